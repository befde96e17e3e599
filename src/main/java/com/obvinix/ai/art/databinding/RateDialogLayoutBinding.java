/*
 * Gives typed access to the three TextView buttons of the rate_dialog_layout resource, whose root
 * is a RelativeLayout. Callers inflate the layout, optionally attaching it to a parent, or hand an
 * existing root to bind. bind resolves complain_btn, not_now_btn and rate_us_btn in that order and
 * returns a binding only when all three exist.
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

public final class RateDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView complainBtn;

  @NonNull
  public final TextView notNowBtn;

  @NonNull
  public final TextView rateUsBtn;

  private RateDialogLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView complainBtn,
      @NonNull TextView notNowBtn, @NonNull TextView rateUsBtn) {
    this.rootView = rootView;
    this.complainBtn = complainBtn;
    this.notNowBtn = notNowBtn;
    this.rateUsBtn = rateUsBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rate_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the ID that was missing. For example, if complain_btn is found but not_now_btn is not,
    // the exception message ends with the full resource name of not_now_btn, and rate_us_btn is
    // never searched.
    missingId: {
      id = R.id.complain_btn;
      TextView complainBtn = ViewBindings.findChildViewById(rootView, id);
      if (complainBtn == null) {
        break missingId;
      }

      id = R.id.not_now_btn;
      TextView notNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (notNowBtn == null) {
        break missingId;
      }

      id = R.id.rate_us_btn;
      TextView rateUsBtn = ViewBindings.findChildViewById(rootView, id);
      if (rateUsBtn == null) {
        break missingId;
      }

      return new RateDialogLayoutBinding((RelativeLayout) rootView, complainBtn, notNowBtn,
          rateUsBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
