/*
 * Binds the activity_login layout: a FrameLayout root plus five required children, two ImageViews,
 * two TextViews and a LinearLayout. inflate creates the view tree and defers to bind, which checks
 * each child by id and stops at the first one absent.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private behind getRoot, which returns it as FrameLayout rather than the plain View
   * declared by ViewBinding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgwebp;

  @NonNull
  public final TextView loginAgreeText;

  @NonNull
  public final LinearLayout loginBtn;

  @NonNull
  public final ImageView loginClose;

  @NonNull
  public final TextView loginPolicyText;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgwebp,
      @NonNull TextView loginAgreeText, @NonNull LinearLayout loginBtn,
      @NonNull ImageView loginClose, @NonNull TextView loginPolicyText) {
    this.rootView = rootView;
    this.bgwebp = bgwebp;
    this.loginAgreeText = loginAgreeText;
    this.loginBtn = loginBtn;
    this.loginClose = loginClose;
    this.loginPolicyText = loginPolicyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): nothing is attached and no parent supplies layout
    // params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached here so that bind receives the layout root; attaching during
    // inflate would return the parent instead.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.bgwebp;
      ImageView bgwebp = ViewBindings.findChildViewById(rootView, id);
      if (bgwebp == null) {
        break missingId;
      }

      id = R.id.login_agree_text;
      TextView loginAgreeText = ViewBindings.findChildViewById(rootView, id);
      if (loginAgreeText == null) {
        break missingId;
      }

      id = R.id.login_btn;
      LinearLayout loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_close;
      ImageView loginClose = ViewBindings.findChildViewById(rootView, id);
      if (loginClose == null) {
        break missingId;
      }

      id = R.id.login_policy_text;
      TextView loginPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (loginPolicyText == null) {
        break missingId;
      }

      // rootView must be a FrameLayout; otherwise the cast throws ClassCastException, after all
      // five lookups have passed.
      return new ActivityLoginBinding((FrameLayout) rootView, bgwebp, loginAgreeText, loginBtn,
          loginClose, loginPolicyText);
    }
    // With login_btn missing, id holds R.id.login_btn when the block is left, so the message ends
    // in ":id/login_btn" and login_close and login_policy_text are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
