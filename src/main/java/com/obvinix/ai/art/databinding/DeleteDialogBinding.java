/*
 * Inflates or binds the delete_dialog layout and exposes its RelativeLayout root with the cancel
 * and ok TextViews as final fields. bind checks cancel_btn first and ok_btn second, and an object
 * only exists once both were found.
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

public final class DeleteDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView okBtn;

  private DeleteDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelBtn,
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
  public static DeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards keeps the parent's layout parameters
    // while leaving attachment to the caller's flag. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.delete_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      return new DeleteDialogBinding((RelativeLayout) rootView, cancelBtn, okBtn);
    }
    // This is reached only through a break, and id still holds the lookup that failed.
    // getResourceName turns that id into its full resource name for the message, so a layout
    // lacking ok_btn reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
