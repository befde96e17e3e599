/*
 * Binds the activity_pre_view layout: a FrameLayout root and eight required children, among them a
 * ShapeBlurView, a TextView and a ViewPager2, plus three ImageViews and a FrameLayout whose ids
 * start with guide_. Inflation produces the unattached root and passes it to bind, which looks up
 * each id in order. bind returns a binding only when all eight are found. The constructor is
 * private, so a binding exists only after those lookups succeed, and its fields never change.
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
import androidx.viewpager2.widget.ViewPager2;

import com.obvinix.ai.art.R;

import net.center.blurview.ShapeBlurView;

public final class ActivityPreViewBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as FrameLayout, the same type bind casts it to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView guideFiger;

  @NonNull
  public final FrameLayout guideLayout;

  @NonNull
  public final ImageView guideLineIcon;

  @NonNull
  public final ImageView guidePointIcon;

  @NonNull
  public final ShapeBlurView mainTitleBg;

  @NonNull
  public final ImageView preBackBtn;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 verticalViewPag;

  /**
   * Arguments map one to one onto the fields in declaration order; nothing is checked here because
   * bind has already found every view.
   */
  private ActivityPreViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView guideFiger,
      @NonNull FrameLayout guideLayout, @NonNull ImageView guideLineIcon,
      @NonNull ImageView guidePointIcon, @NonNull ShapeBlurView mainTitleBg,
      @NonNull ImageView preBackBtn, @NonNull TextView titleText,
      @NonNull ViewPager2 verticalViewPag) {
    this.rootView = rootView;
    this.guideFiger = guideFiger;
    this.guideLayout = guideLayout;
    this.guideLineIcon = guideLineIcon;
    this.guidePointIcon = guidePointIcon;
    this.mainTitleBg = mainTitleBg;
    this.preBackBtn = preBackBtn;
    this.titleText = titleText;
    this.verticalViewPag = verticalViewPag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and the root gets no layout params from
    // its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root; with attach set, inflate would return the
    // parent and bind would receive that instead of this root.
    View root = inflater.inflate(R.layout.activity_pre_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.guide_figer;
      ImageView guideFiger = ViewBindings.findChildViewById(rootView, id);
      if (guideFiger == null) {
        break missingId;
      }

      id = R.id.guide_layout;
      FrameLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.guide_line_icon;
      ImageView guideLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideLineIcon == null) {
        break missingId;
      }

      id = R.id.guide_point_icon;
      ImageView guidePointIcon = ViewBindings.findChildViewById(rootView, id);
      if (guidePointIcon == null) {
        break missingId;
      }

      id = R.id.main_title_bg;
      ShapeBlurView mainTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleBg == null) {
        break missingId;
      }

      id = R.id.pre_back_btn;
      ImageView preBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (preBackBtn == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vertical_view_pag;
      ViewPager2 verticalViewPag = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewPag == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another class fails here with ClassCastException after all
      // eight lookups succeed.
      return new ActivityPreViewBinding((FrameLayout) rootView, guideFiger, guideLayout,
          guideLineIcon, guidePointIcon, mainTitleBg, preBackBtn, titleText, verticalViewPag);
    }
    // With guide_figer and title_text both missing, the first lookup already leaves the block, so
    // the message ends in ":id/guide_figer" and title_text goes unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
