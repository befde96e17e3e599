/*
 * Holds typed references to the cancel and OK TextViews of the update_dailog layout, whose root is
 * a FrameLayout. Callers get an instance from inflate, which inflates and optionally attaches the
 * layout, or from bind on an existing root. bind requires both buttons and throws when either is
 * missing.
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

public final class UpdateDailogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView updateDialogCancelBtn;

  @NonNull
  public final TextView updateDialogOkBtn;

  private UpdateDailogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView updateDialogCancelBtn, @NonNull TextView updateDialogOkBtn) {
    this.rootView = rootView;
    this.updateDialogCancelBtn = updateDialogCancelBtn;
    this.updateDialogOkBtn = updateDialogOkBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDailogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDailogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; when attachToParent is true, the root is added
    // afterwards. This way getRoot returns the inflated FrameLayout in both cases.
    View root = inflater.inflate(R.layout.update_dailog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDailogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.update_dialog_cancel_btn;
      TextView updateDialogCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateDialogCancelBtn == null) {
        break missingId;
      }

      id = R.id.update_dialog_ok_btn;
      TextView updateDialogOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateDialogOkBtn == null) {
        break missingId;
      }

      return new UpdateDailogBinding((FrameLayout) rootView, updateDialogCancelBtn,
          updateDialogOkBtn);
    }
    // Reached only through a break, with id equal to the lookup that failed. getResourceName turns
    // it into the full resource name, such as that of update_dialog_ok_btn when only the cancel
    // button was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
