/*
 * Binds the settings layout to typed view references. inflate builds the tree from
 * R.layout.activity_settings and hands its root to bind. bind finds each of the eighteen required
 * child views by ID and passes them, with the root cast to FrameLayout, to the private
 * constructor. Callers either inflate fresh views or bind an already inflated tree, then use
 * getRoot and the public final fields. Lookups run in field order and stop at the first ID not
 * found, which is reported as a NullPointerException.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

/**
 * Holds one reference per required view; every field is final and set once in the constructor, so
 * an instance stays tied to the single tree it was bound from.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView buyNowBtn;

  @NonNull
  public final ImageView facebookBtn;

  @NonNull
  public final ImageView insBtn;

  /**
   * Both notVipLayout and vipLayout are required and bound together; this class never changes
   * their visibility.
   */
  @NonNull
  public final LinearLayout notVipLayout;

  @NonNull
  public final RelativeLayout rateBtn;

  @NonNull
  public final RelativeLayout settingAgBtn;

  @NonNull
  public final ImageView settingBack;

  @NonNull
  public final RelativeLayout settingFeedBackBtn;

  @NonNull
  public final RelativeLayout settingPrBtn;

  @NonNull
  public final RelativeLayout settingShareBtn;

  @NonNull
  public final TextView settingSignout;

  @NonNull
  public final RelativeLayout settingVsersionBtn;

  @NonNull
  public final TextView settingVsersionName;

  @NonNull
  public final ImageView tiktokBtn;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView tiwticBtn;

  @NonNull
  public final LinearLayout vipLayout;

  @NonNull
  public final ImageView youtubeBtn;

  /**
   * Private so instances come only from bind, which has already null-checked every argument.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull TextView buyNowBtn,
      @NonNull ImageView facebookBtn, @NonNull ImageView insBtn,
      @NonNull LinearLayout notVipLayout, @NonNull RelativeLayout rateBtn,
      @NonNull RelativeLayout settingAgBtn, @NonNull ImageView settingBack,
      @NonNull RelativeLayout settingFeedBackBtn, @NonNull RelativeLayout settingPrBtn,
      @NonNull RelativeLayout settingShareBtn, @NonNull TextView settingSignout,
      @NonNull RelativeLayout settingVsersionBtn, @NonNull TextView settingVsersionName,
      @NonNull ImageView tiktokBtn, @NonNull TextView timeText, @NonNull ImageView tiwticBtn,
      @NonNull LinearLayout vipLayout, @NonNull ImageView youtubeBtn) {
    this.rootView = rootView;
    this.buyNowBtn = buyNowBtn;
    this.facebookBtn = facebookBtn;
    this.insBtn = insBtn;
    this.notVipLayout = notVipLayout;
    this.rateBtn = rateBtn;
    this.settingAgBtn = settingAgBtn;
    this.settingBack = settingBack;
    this.settingFeedBackBtn = settingFeedBackBtn;
    this.settingPrBtn = settingPrBtn;
    this.settingShareBtn = settingShareBtn;
    this.settingSignout = settingSignout;
    this.settingVsersionBtn = settingVsersionBtn;
    this.settingVsersionName = settingVsersionName;
    this.tiktokBtn = tiktokBtn;
    this.timeText = timeText;
    this.tiwticBtn = tiwticBtn;
    this.vipLayout = vipLayout;
    this.youtubeBtn = youtubeBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows the View return type of ViewBinding to FrameLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-based layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater.inflate so parent only supplies layout params, then adds the
   * root itself; when attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so inflated and existing trees get the same missing-view
    // check.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step writes its ID into id before searching, so a break leaves id naming that view.
      // If buy_now_btn, facebook_btn and ins_btn are found but not_vip_layout is not, the fourth
      // check breaks out; later IDs are never searched.
      id = R.id.buy_now_btn;
      TextView buyNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyNowBtn == null) {
        break missingId;
      }

      id = R.id.facebook_btn;
      ImageView facebookBtn = ViewBindings.findChildViewById(rootView, id);
      if (facebookBtn == null) {
        break missingId;
      }

      id = R.id.ins_btn;
      ImageView insBtn = ViewBindings.findChildViewById(rootView, id);
      if (insBtn == null) {
        break missingId;
      }

      id = R.id.not_vip_layout;
      LinearLayout notVipLayout = ViewBindings.findChildViewById(rootView, id);
      if (notVipLayout == null) {
        break missingId;
      }

      id = R.id.rate_btn;
      RelativeLayout rateBtn = ViewBindings.findChildViewById(rootView, id);
      if (rateBtn == null) {
        break missingId;
      }

      id = R.id.setting_ag_btn;
      RelativeLayout settingAgBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingAgBtn == null) {
        break missingId;
      }

      id = R.id.setting_back;
      ImageView settingBack = ViewBindings.findChildViewById(rootView, id);
      if (settingBack == null) {
        break missingId;
      }

      id = R.id.setting_feed_back_btn;
      RelativeLayout settingFeedBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedBackBtn == null) {
        break missingId;
      }

      id = R.id.setting_pr_btn;
      RelativeLayout settingPrBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingPrBtn == null) {
        break missingId;
      }

      id = R.id.setting_share_btn;
      RelativeLayout settingShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingShareBtn == null) {
        break missingId;
      }

      id = R.id.setting_signout;
      TextView settingSignout = ViewBindings.findChildViewById(rootView, id);
      if (settingSignout == null) {
        break missingId;
      }

      id = R.id.setting_vsersion_btn;
      RelativeLayout settingVsersionBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingVsersionBtn == null) {
        break missingId;
      }

      id = R.id.setting_vsersion_name;
      TextView settingVsersionName = ViewBindings.findChildViewById(rootView, id);
      if (settingVsersionName == null) {
        break missingId;
      }

      id = R.id.tiktok_btn;
      ImageView tiktokBtn = ViewBindings.findChildViewById(rootView, id);
      if (tiktokBtn == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tiwtic_btn;
      ImageView tiwticBtn = ViewBindings.findChildViewById(rootView, id);
      if (tiwticBtn == null) {
        break missingId;
      }

      id = R.id.vip_layout;
      LinearLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      id = R.id.youtube_btn;
      ImageView youtubeBtn = ViewBindings.findChildViewById(rootView, id);
      if (youtubeBtn == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((FrameLayout) rootView, buyNowBtn, facebookBtn, insBtn,
          notVipLayout, rateBtn, settingAgBtn, settingBack, settingFeedBackBtn, settingPrBtn,
          settingShareBtn, settingSignout, settingVsersionBtn, settingVsersionName, tiktokBtn,
          timeText, tiwticBtn, vipLayout, youtubeBtn);
    }
    // Turns the integer ID into its resource name, so the message is readable rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
