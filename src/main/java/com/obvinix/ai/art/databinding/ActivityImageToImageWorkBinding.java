/*
 * Binds the activity_image_to_image_work layout, whose root is a ConstraintLayout, to twelve
 * required child views, among them a ShapeBlurView and a BannerViewPager. Inflation goes through
 * the three-argument inflate, which hands the unattached root to bind. bind resolves the children
 * in order and either returns a fully populated binding or throws, naming the first id it could
 * not find. Fields are final and set once in the private constructor, so a binding never changes
 * which views it points to.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.zhpan.bannerview.BannerViewPager;

import net.center.blurview.ShapeBlurView;

public final class ActivityImageToImageWorkBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind; getRoot returns it with that narrower
   * type, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final ImageView swtichBtn;

  @NonNull
  public final LinearLayout swtichLayout;

  @NonNull
  public final FrameLayout toolbar;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final BannerViewPager workImgPager;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; arguments
   * arrive in the same order as the fields.
   */
  private ActivityImageToImageWorkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backBtn, @NonNull LinearLayout bottomLayout,
      @NonNull ShapeBlurView mainTitleBg, @NonNull FrameLayout reCreatBtn,
      @NonNull FrameLayout saveBtn, @NonNull TextView sgBg, @NonNull FrameLayout shareBtn,
      @NonNull ImageView swtichBtn, @NonNull LinearLayout swtichLayout,
      @NonNull FrameLayout toolbar, @NonNull FrameLayout topLayout,
      @NonNull BannerViewPager workImgPager) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomLayout = bottomLayout;
    this.mainTitleBg = mainTitleBg;
    this.reCreatBtn = reCreatBtn;
    this.saveBtn = saveBtn;
    this.sgBg = sgBg;
    this.shareBtn = shareBtn;
    this.swtichBtn = swtichBtn;
    this.swtichLayout = swtichLayout;
    this.toolbar = toolbar;
    this.topLayout = topLayout;
    this.workImgPager = workImgPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageToImageWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the root's layout_ attributes are then
    // not turned into layout params, because there is no parent to create them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageToImageWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root even when a parent is given,
    // which is the view bind expects; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_image_to_image_work, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageToImageWorkBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      // Lookups run in the listed order, so that order decides which id is reported when more than
      // one view is absent: with both back_btn and toolbar missing, the message names back_btn.
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.main_title_bg;
      ShapeBlurView mainTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleBg == null) {
        break missingId;
      }

      id = R.id.re_creat_btn;
      FrameLayout reCreatBtn = ViewBindings.findChildViewById(rootView, id);
      if (reCreatBtn == null) {
        break missingId;
      }

      id = R.id.save_btn;
      FrameLayout saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.sg_bg;
      TextView sgBg = ViewBindings.findChildViewById(rootView, id);
      if (sgBg == null) {
        break missingId;
      }

      id = R.id.share_btn;
      FrameLayout shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.swtich_btn;
      ImageView swtichBtn = ViewBindings.findChildViewById(rootView, id);
      if (swtichBtn == null) {
        break missingId;
      }

      id = R.id.swtich_layout;
      LinearLayout swtichLayout = ViewBindings.findChildViewById(rootView, id);
      if (swtichLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_layout;
      FrameLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.work_img_pager;
      BannerViewPager workImgPager = ViewBindings.findChildViewById(rootView, id);
      if (workImgPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root class
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityImageToImageWorkBinding((ConstraintLayout) rootView, backBtn, bottomLayout,
          mainTitleBg, reCreatBtn, saveBtn, sgBg, shareBtn, swtichBtn, swtichLayout, toolbar,
          topLayout, workImgPager);
    }
    // getResourceName yields the package-qualified name, so a missing work_img_pager is reported
    // in a message ending in ":id/work_img_pager"; the exception type is NullPointerException even
    // though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
