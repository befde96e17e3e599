/*
 * Wraps the text_view_layout resource, whose FrameLayout root contains a single title TextView.
 * Both inflate methods delegate to bind, which checks for that TextView and either returns the
 * binding or throws.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class TextViewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView titleTextview;

  private TextViewLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView titleTextview) {
    this.rootView = rootView;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is null, as the one-argument inflate passes, the inflated root gets no layout
    // params from a parent.
    View root = inflater.inflate(R.layout.text_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_textview;
      // Searches only the root's descendants. If title_textview is absent, the lookup returns null
      // and control falls to the code after the block, where id still names title_textview for the
      // exception message.
      TextView titleTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleTextview == null) {
        break missingId;
      }

      return new TextViewLayoutBinding((FrameLayout) rootView, titleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
