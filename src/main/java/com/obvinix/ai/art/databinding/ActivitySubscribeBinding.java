/*
 * Binds the subscription layout to typed references for twenty-one required child views under a
 * FrameLayout root. These include two ScrollView sections, buy_layout and not_buy, a MyRadioGroup
 * and week and month RadioButtons, plus text and image views. inflate loads
 * R.layout.activity_subscribe and hands the root to bind. bind fetches every ID in field order and
 * either builds the binding or throws a NullPointerException naming the first absent view.
 * Choosing which section to show and reacting to the radio buttons is not done here; the class
 * only exposes the views.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.MyRadioGroup;

public final class ActivitySubscribeBinding implements ViewBinding {
  /**
   * Root cast to FrameLayout in bind; a differently typed root fails with a ClassCastException
   * there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgBackground;

  /**
   * buyLayout and notBuy are both ScrollViews and both required, so the layout must contain both
   * sections at once even if only one is visible.
   */
  @NonNull
  public final ScrollView buyLayout;

  @NonNull
  public final TextView monthPerText;

  /**
   * monthRadiobutton and weekRadiobutton are found from the root, not through payTypeGroup, so
   * they resolve wherever they sit in the tree, including inside that group.
   */
  @NonNull
  public final RadioButton monthRadiobutton;

  @NonNull
  public final ScrollView notBuy;

  @NonNull
  public final ImageView notbuyTitle;

  @NonNull
  public final TextView openTitile;

  @NonNull
  public final TextView payAgreeText;

  @NonNull
  public final TextView payAgreeText2;

  @NonNull
  public final TextView payBtn;

  @NonNull
  public final TextView payPolicyText;

  @NonNull
  public final TextView payPolicyText2;

  /**
   * Typed as the app's own MyRadioGroup; the lookup's generic cast fails if the layout declares
   * that ID on another class.
   */
  @NonNull
  public final MyRadioGroup payTypeGroup;

  @NonNull
  public final TextView savePercent;

  @NonNull
  public final ImageView subBg3;

  @NonNull
  public final ImageView subBg4;

  @NonNull
  public final TextView subExpOntext;

  @NonNull
  public final ImageView subTitleImg;

  @NonNull
  public final ImageView subscribeClose;

  @NonNull
  public final RadioButton weekRadiobutton;

  @NonNull
  public final TextView yearText;

  /**
   * Only bind calls this, after every view has been found, so no field can be null.
   */
  private ActivitySubscribeBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgBackground,
      @NonNull ScrollView buyLayout, @NonNull TextView monthPerText,
      @NonNull RadioButton monthRadiobutton, @NonNull ScrollView notBuy,
      @NonNull ImageView notbuyTitle, @NonNull TextView openTitile, @NonNull TextView payAgreeText,
      @NonNull TextView payAgreeText2, @NonNull TextView payBtn, @NonNull TextView payPolicyText,
      @NonNull TextView payPolicyText2, @NonNull MyRadioGroup payTypeGroup,
      @NonNull TextView savePercent, @NonNull ImageView subBg3, @NonNull ImageView subBg4,
      @NonNull TextView subExpOntext, @NonNull ImageView subTitleImg,
      @NonNull ImageView subscribeClose, @NonNull RadioButton weekRadiobutton,
      @NonNull TextView yearText) {
    this.rootView = rootView;
    this.bgBackground = bgBackground;
    this.buyLayout = buyLayout;
    this.monthPerText = monthPerText;
    this.monthRadiobutton = monthRadiobutton;
    this.notBuy = notBuy;
    this.notbuyTitle = notbuyTitle;
    this.openTitile = openTitile;
    this.payAgreeText = payAgreeText;
    this.payAgreeText2 = payAgreeText2;
    this.payBtn = payBtn;
    this.payPolicyText = payPolicyText;
    this.payPolicyText2 = payPolicyText2;
    this.payTypeGroup = payTypeGroup;
    this.savePercent = savePercent;
    this.subBg3 = subBg3;
    this.subBg4 = subBg4;
    this.subExpOntext = subExpOntext;
    this.subTitleImg = subTitleImg;
    this.subscribeClose = subscribeClose;
    this.weekRadiobutton = weekRadiobutton;
    this.yearText = yearText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches; the manual addView below runs only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind means a layout lacking any required ID fails at inflation time rather
    // than later on field access.
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Order matters for error reporting: with bg_background present but buy_layout absent, the
      // second check breaks out and the message names buy_layout, whatever else is missing after
      // it.
      id = R.id.bg_background;
      ImageView bgBackground = ViewBindings.findChildViewById(rootView, id);
      if (bgBackground == null) {
        break missingId;
      }

      id = R.id.buy_layout;
      ScrollView buyLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyLayout == null) {
        break missingId;
      }

      id = R.id.month_per_text;
      TextView monthPerText = ViewBindings.findChildViewById(rootView, id);
      if (monthPerText == null) {
        break missingId;
      }

      id = R.id.month_radiobutton;
      RadioButton monthRadiobutton = ViewBindings.findChildViewById(rootView, id);
      if (monthRadiobutton == null) {
        break missingId;
      }

      id = R.id.not_buy;
      ScrollView notBuy = ViewBindings.findChildViewById(rootView, id);
      if (notBuy == null) {
        break missingId;
      }

      id = R.id.notbuy_title;
      ImageView notbuyTitle = ViewBindings.findChildViewById(rootView, id);
      if (notbuyTitle == null) {
        break missingId;
      }

      id = R.id.open_titile;
      TextView openTitile = ViewBindings.findChildViewById(rootView, id);
      if (openTitile == null) {
        break missingId;
      }

      id = R.id.pay_agree_text;
      TextView payAgreeText = ViewBindings.findChildViewById(rootView, id);
      if (payAgreeText == null) {
        break missingId;
      }

      id = R.id.pay_agree_text2;
      TextView payAgreeText2 = ViewBindings.findChildViewById(rootView, id);
      if (payAgreeText2 == null) {
        break missingId;
      }

      id = R.id.pay_btn;
      TextView payBtn = ViewBindings.findChildViewById(rootView, id);
      if (payBtn == null) {
        break missingId;
      }

      id = R.id.pay_policy_text;
      TextView payPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (payPolicyText == null) {
        break missingId;
      }

      id = R.id.pay_policy_text2;
      TextView payPolicyText2 = ViewBindings.findChildViewById(rootView, id);
      if (payPolicyText2 == null) {
        break missingId;
      }

      id = R.id.pay_type_group;
      // Assigning to MyRadioGroup performs the cast from the generic lookup result.
      MyRadioGroup payTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (payTypeGroup == null) {
        break missingId;
      }

      id = R.id.save_percent;
      TextView savePercent = ViewBindings.findChildViewById(rootView, id);
      if (savePercent == null) {
        break missingId;
      }

      id = R.id.sub_bg3;
      ImageView subBg3 = ViewBindings.findChildViewById(rootView, id);
      if (subBg3 == null) {
        break missingId;
      }

      id = R.id.sub_bg4;
      ImageView subBg4 = ViewBindings.findChildViewById(rootView, id);
      if (subBg4 == null) {
        break missingId;
      }

      id = R.id.sub_exp_ontext;
      TextView subExpOntext = ViewBindings.findChildViewById(rootView, id);
      if (subExpOntext == null) {
        break missingId;
      }

      id = R.id.sub_title_img;
      ImageView subTitleImg = ViewBindings.findChildViewById(rootView, id);
      if (subTitleImg == null) {
        break missingId;
      }

      id = R.id.subscribe_close;
      ImageView subscribeClose = ViewBindings.findChildViewById(rootView, id);
      if (subscribeClose == null) {
        break missingId;
      }

      id = R.id.week_radiobutton;
      RadioButton weekRadiobutton = ViewBindings.findChildViewById(rootView, id);
      if (weekRadiobutton == null) {
        break missingId;
      }

      id = R.id.year_text;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned views.
      return new ActivitySubscribeBinding((FrameLayout) rootView, bgBackground, buyLayout,
          monthPerText, monthRadiobutton, notBuy, notbuyTitle, openTitile, payAgreeText,
          payAgreeText2, payBtn, payPolicyText, payPolicyText2, payTypeGroup, savePercent, subBg3,
          subBg4, subExpOntext, subTitleImg, subscribeClose, weekRadiobutton, yearText);
    }
    // Converts the ID left by the failed check into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked exception, so callers get no compile-time prompt; a layout missing a required view
    // fails here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
