/*
 * Gives typed access to the base_dialog_loading resource: a LinearLayout root holding a
 * ProgressBar and a tip TextView. Both inflate methods finish in bind, which also accepts an
 * existing root. bind checks for progress_loading and tv_tip and returns a binding only when both
 * are present.
 */
package com.obvinix.baselib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.baselib.R;

public final class BaseDialogLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same LinearLayout as rootView, because bind fills it from the root itself rather
   * than from an ID lookup.
   */
  @NonNull
  public final LinearLayout dialogLoadingView;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final TextView tvTip;

  private BaseDialogLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogLoadingView, @NonNull ProgressBar progressLoading,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.dialogLoadingView = dialogLoadingView;
    this.progressLoading = progressLoading;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast sits inside the block but before any lookup, so a root of another type throws
      // ClassCastException instead of reaching the missing-view path.
      LinearLayout dialogLoadingView = (LinearLayout) rootView;
      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new BaseDialogLoadingBinding((LinearLayout) rootView, dialogLoadingView,
          progressLoading, tvTip);
    }
    // The NullPointerException names the first absent ID. If progress_loading is missing, tv_tip
    // is never searched, and the message carries the resource name of progress_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
