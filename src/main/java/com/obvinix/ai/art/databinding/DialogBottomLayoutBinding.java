/*
 * Gives typed access to the dialog_bottom_layout tree: a FrameLayout root with three image views
 * and three text views. The inflate overloads create the tree and pass it to bind. bind resolves
 * the six children in field order and either returns a fully populated instance or throws on the
 * first one it cannot find.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class DialogBottomLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bottomicon1;

  @NonNull
  public final ImageView bottomicon2;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView k2Btn;

  @NonNull
  public final TextView k4Btn;

  @NonNull
  public final TextView normolBtn;

  private DialogBottomLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView bottomicon1,
      @NonNull ImageView bottomicon2, @NonNull ImageView closeBtn, @NonNull TextView k2Btn,
      @NonNull TextView k4Btn, @NonNull TextView normolBtn) {
    this.rootView = rootView;
    this.bottomicon1 = bottomicon1;
    this.bottomicon2 = bottomicon2;
    this.closeBtn = closeBtn;
    this.k2Btn = k2Btn;
    this.k4Btn = k4Btn;
    this.normolBtn = normolBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachment happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order bottomicon1, bottomicon2, close_btn, k2_btn, k4_btn, normol_btn.
    // The first null breaks out with id still set, so if both k2_btn and normol_btn are missing,
    // only k2_btn is reported.
    missingId: {
      id = R.id.bottomicon1;
      // The generic result of findChildViewById is cast to the local's type on assignment. A view
      // with this id but a different class therefore fails with ClassCastException rather than
      // null.
      ImageView bottomicon1 = ViewBindings.findChildViewById(rootView, id);
      if (bottomicon1 == null) {
        break missingId;
      }

      id = R.id.bottomicon2;
      ImageView bottomicon2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomicon2 == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.k2_btn;
      TextView k2Btn = ViewBindings.findChildViewById(rootView, id);
      if (k2Btn == null) {
        break missingId;
      }

      id = R.id.k4_btn;
      TextView k4Btn = ViewBindings.findChildViewById(rootView, id);
      if (k4Btn == null) {
        break missingId;
      }

      id = R.id.normol_btn;
      TextView normolBtn = ViewBindings.findChildViewById(rootView, id);
      if (normolBtn == null) {
        break missingId;
      }

      return new DialogBottomLayoutBinding((FrameLayout) rootView, bottomicon1, bottomicon2,
          closeBtn, k2Btn, k4Btn, normolBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
