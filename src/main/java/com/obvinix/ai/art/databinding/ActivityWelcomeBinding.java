/*
 * Binds the activity_welcome layout, a FrameLayout root with one required ImageView. Inflating or
 * binding either returns a ready binding or fails with a NullPointerException naming the missing
 * id.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  /**
   * bind casts the view it receives to FrameLayout, so it must be this layout's root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView loadingImg;

  private ActivityWelcomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView loadingImg) {
    this.rootView = rootView;
    this.loadingImg = loadingImg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, so bind receives the root itself.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // There is a single lookup, so the throw below can only ever name loading_img.
    missingId: {
      ImageView loadingImg = ViewBindings.findChildViewById(rootView, id = R.id.loading_img);
      if (loadingImg == null) {
        break missingId;
      }

      return new ActivityWelcomeBinding((FrameLayout) rootView, loadingImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
