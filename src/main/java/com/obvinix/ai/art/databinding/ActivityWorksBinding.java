/*
 * Binds the activity_works layout, a FrameLayout root, to thirteen typed view fields, among them a
 * BannerViewPager, a ShapeBlurView and a Space. Both inflate overloads end in bind, which checks
 * the views one by one in declaration order and builds the binding only if none is missing. A
 * missing view stops the search at once, and a NullPointerException names its id, so the views
 * after it are never looked up. Every field is final and non-null once the binding exists.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.zhpan.bannerview.BannerViewPager;

import net.center.blurview.ShapeBlurView;

public final class ActivityWorksBinding implements ViewBinding {
  /**
   * Must be a FrameLayout, because bind casts the view it receives to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ShapeBlurView mainTitleBg;

  @NonNull
  public final FrameLayout reCreatBtn;

  @NonNull
  public final FrameLayout saveBtn;

  @NonNull
  public final TextView sgBg;

  @NonNull
  public final FrameLayout shareBtn;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView swtichBtn;

  @NonNull
  public final LinearLayout swtichLayout;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final BannerViewPager workImgPager;

  @NonNull
  public final TextView workText;

  /**
   * Private, so only bind calls it, after every lookup has succeeded.
   */
  private ActivityWorksBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn,
      @NonNull LinearLayout bottomLayout, @NonNull ShapeBlurView mainTitleBg,
      @NonNull FrameLayout reCreatBtn, @NonNull FrameLayout saveBtn, @NonNull TextView sgBg,
      @NonNull FrameLayout shareBtn, @NonNull Space spacer, @NonNull ImageView swtichBtn,
      @NonNull LinearLayout swtichLayout, @NonNull FrameLayout topLayout,
      @NonNull BannerViewPager workImgPager, @NonNull TextView workText) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomLayout = bottomLayout;
    this.mainTitleBg = mainTitleBg;
    this.reCreatBtn = reCreatBtn;
    this.saveBtn = saveBtn;
    this.sgBg = sgBg;
    this.shareBtn = shareBtn;
    this.spacer = spacer;
    this.swtichBtn = swtichBtn;
    this.swtichLayout = swtichLayout;
    this.topLayout = topLayout;
    this.workImgPager = workImgPager;
    this.workText = workText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no layout params from any
   * parent.
   */
  @NonNull
  public static ActivityWorksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent only for layout params and attaches by hand afterwards, so bind always gets the
   * inflated root. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorksBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Each lookup assigns id inline before searching, so at any break id holds the view that was
    // not found. For example, a layout missing only spacer fails after seven successful lookups,
    // and the message names spacer.
    missingId: {
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id = R.id.back_btn);
      if (backBtn == null) {
        break missingId;
      }

      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id = R.id.bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      ShapeBlurView mainTitleBg = ViewBindings.findChildViewById(rootView, id = R.id.main_title_bg);
      if (mainTitleBg == null) {
        break missingId;
      }

      FrameLayout reCreatBtn = ViewBindings.findChildViewById(rootView, id = R.id.re_creat_btn);
      if (reCreatBtn == null) {
        break missingId;
      }

      FrameLayout saveBtn = ViewBindings.findChildViewById(rootView, id = R.id.save_btn);
      if (saveBtn == null) {
        break missingId;
      }

      TextView sgBg = ViewBindings.findChildViewById(rootView, id = R.id.sg_bg);
      if (sgBg == null) {
        break missingId;
      }

      FrameLayout shareBtn = ViewBindings.findChildViewById(rootView, id = R.id.share_btn);
      if (shareBtn == null) {
        break missingId;
      }

      // Space is looked up like every other view, so even this blank spacer must exist in the
      // layout.
      Space spacer = ViewBindings.findChildViewById(rootView, id = R.id.spacer);
      if (spacer == null) {
        break missingId;
      }

      ImageView swtichBtn = ViewBindings.findChildViewById(rootView, id = R.id.swtich_btn);
      if (swtichBtn == null) {
        break missingId;
      }

      LinearLayout swtichLayout = ViewBindings.findChildViewById(rootView, id = R.id.swtich_layout);
      if (swtichLayout == null) {
        break missingId;
      }

      FrameLayout topLayout = ViewBindings.findChildViewById(rootView, id = R.id.top_layout);
      if (topLayout == null) {
        break missingId;
      }

      BannerViewPager workImgPager = ViewBindings.findChildViewById(rootView, id = R.id.work_img_pager);
      if (workImgPager == null) {
        break missingId;
      }

      TextView workText = ViewBindings.findChildViewById(rootView, id = R.id.work_text);
      if (workText == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is the layout's root FrameLayout. Any other type
      // throws ClassCastException.
      return new ActivityWorksBinding((FrameLayout) rootView, backBtn, bottomLayout, mainTitleBg,
          reCreatBtn, saveBtn, sgBg, shareBtn, spacer, swtichBtn, swtichLayout, topLayout,
          workImgPager, workText);
    }
    // Turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
