/*
 * Wraps the dialog_title_layout tree, a FrameLayout root holding a single back_btn ImageView. It
 * offers inflate and bind entry points that all end in bind.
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

public final class DialogTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  private DialogTitleLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the explicit addView does the attaching, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.dialog_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labeled block has one exit: a null back_btn breaks out, and the
    // exception names back_btn.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, which throws ClassCastException for any other root class.
      return new DialogTitleLayoutBinding((FrameLayout) rootView, backBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
