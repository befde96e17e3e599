/*
 * Binds back_dialog_layout, a RelativeLayout root, exposing its cancel and ok TextViews as final
 * fields. Both inflate overloads hand the inflated root to bind, which fails with a
 * NullPointerException if either view is missing.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class BackDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView okBtn;

  private BackDialogLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelBtn,
      @NonNull TextView okBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. It must be non-null when attachToParent is true, because
    // it is added to by hand afterwards.
    View root = inflater.inflate(R.layout.back_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackDialogLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // cancel_btn is checked before ok_btn, so when both are missing only cancel_btn appears in the
    // message.
    missingId: {
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id = R.id.cancel_btn);
      if (cancelBtn == null) {
        break missingId;
      }

      TextView okBtn = ViewBindings.findChildViewById(rootView, id = R.id.ok_btn);
      if (okBtn == null) {
        break missingId;
      }

      // The cast requires rootView to be the RelativeLayout root of this layout.
      return new BackDialogLayoutBinding((RelativeLayout) rootView, cancelBtn, okBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
