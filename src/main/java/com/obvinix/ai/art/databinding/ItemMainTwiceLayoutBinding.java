/*
 * Holds typed references to the root FrameLayout and the eighteen child views of the
 * item_main_twice_layout layout. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up every child by id in a fixed order, then either builds the holder through
 * the private constructor or throws, naming the first id it could not find. The fields form two
 * parallel sets: each one has a counterpart whose name ends in 2, and mainFrame2 and mainFrame3
 * have mainFrame22 and mainFrame32. All fields are final, so the references never change after
 * construction.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

/**
 * Implementing ViewBinding lets callers treat this holder like any other binding and reach the
 * inflated tree through getRoot.
 */
public final class ItemMainTwiceLayoutBinding implements ViewBinding {
  /**
   * Private, so the root is exposed only through getRoot, typed as FrameLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public view field is non-null once an instance exists, because bind reaches the
   * constructor only after all lookups succeeded, so callers need no null checks.
   */
  @NonNull
  public final ImageView ivFiltterBg;

  @NonNull
  public final ImageView ivFiltterBg2;

  @NonNull
  public final ImageView ivFiltterIcon;

  @NonNull
  public final ImageView ivFiltterIcon2;

  @NonNull
  public final TextView ivFiltterText;

  @NonNull
  public final TextView ivFiltterText2;

  @NonNull
  public final ImageView mainFrame2;

  @NonNull
  public final ImageView mainFrame22;

  @NonNull
  public final ImageView mainFrame3;

  @NonNull
  public final ImageView mainFrame32;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ProgressBar progressLoading2;

  @NonNull
  public final ImageView tagImg;

  @NonNull
  public final ImageView tagImg2;

  @NonNull
  public final LinearLayout templeTagLayout;

  @NonNull
  public final LinearLayout templeTagLayout2;

  @NonNull
  public final TextView templpateTagText;

  @NonNull
  public final TextView templpateTagText2;

  /**
   * Private, so bind is the only way to get an instance; the argument order must match the order
   * in which bind passes the found views.
   */
  private ItemMainTwiceLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFiltterBg,
      @NonNull ImageView ivFiltterBg2, @NonNull ImageView ivFiltterIcon,
      @NonNull ImageView ivFiltterIcon2, @NonNull TextView ivFiltterText,
      @NonNull TextView ivFiltterText2, @NonNull ImageView mainFrame2,
      @NonNull ImageView mainFrame22, @NonNull ImageView mainFrame3, @NonNull ImageView mainFrame32,
      @NonNull ProgressBar progressLoading, @NonNull ProgressBar progressLoading2,
      @NonNull ImageView tagImg, @NonNull ImageView tagImg2,
      @NonNull LinearLayout templeTagLayout, @NonNull LinearLayout templeTagLayout2,
      @NonNull TextView templpateTagText, @NonNull TextView templpateTagText2) {
    this.rootView = rootView;
    this.ivFiltterBg = ivFiltterBg;
    this.ivFiltterBg2 = ivFiltterBg2;
    this.ivFiltterIcon = ivFiltterIcon;
    this.ivFiltterIcon2 = ivFiltterIcon2;
    this.ivFiltterText = ivFiltterText;
    this.ivFiltterText2 = ivFiltterText2;
    this.mainFrame2 = mainFrame2;
    this.mainFrame22 = mainFrame22;
    this.mainFrame3 = mainFrame3;
    this.mainFrame32 = mainFrame32;
    this.progressLoading = progressLoading;
    this.progressLoading2 = progressLoading2;
    this.tagImg = tagImg;
    this.tagImg2 = tagImg2;
    this.templeTagLayout = templeTagLayout;
    this.templeTagLayout2 = templeTagLayout2;
    this.templpateTagText = templpateTagText;
    this.templpateTagText2 = templpateTagText2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the exact View object that was given to bind.
    return rootView;
  }

  @NonNull
  public static ItemMainTwiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent LayoutParams and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainTwiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent; a non-null parent only supplies LayoutParams, and any attaching is done explicitly
    // below.
    View root = inflater.inflate(R.layout.item_main_twice_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainTwiceLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A failed lookup breaks out of this labeled block straight to the throw; id is reassigned
    // before each lookup, so after a break it holds the id that failed.
    missingId: {
      // Lookups run in this order, so if both iv_filtter_bg and tag_img were absent, the error
      // would name iv_filtter_bg, the first one checked.
      id = R.id.iv_filtter_bg;
      ImageView ivFiltterBg = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterBg == null) {
        break missingId;
      }

      id = R.id.iv_filtter_bg2;
      ImageView ivFiltterBg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterBg2 == null) {
        break missingId;
      }

      id = R.id.iv_filtter__icon;
      ImageView ivFiltterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterIcon == null) {
        break missingId;
      }

      id = R.id.iv_filtter__icon2;
      ImageView ivFiltterIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_filtter_text;
      TextView ivFiltterText = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterText == null) {
        break missingId;
      }

      id = R.id.iv_filtter_text2;
      TextView ivFiltterText2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterText2 == null) {
        break missingId;
      }

      id = R.id.main_frame_2;
      ImageView mainFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame2 == null) {
        break missingId;
      }

      id = R.id.main_frame_22;
      ImageView mainFrame22 = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame22 == null) {
        break missingId;
      }

      id = R.id.main_frame_3;
      ImageView mainFrame3 = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame3 == null) {
        break missingId;
      }

      id = R.id.main_frame_32;
      ImageView mainFrame32 = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame32 == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.progress_loading2;
      ProgressBar progressLoading2 = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading2 == null) {
        break missingId;
      }

      id = R.id.tag_img;
      ImageView tagImg = ViewBindings.findChildViewById(rootView, id);
      if (tagImg == null) {
        break missingId;
      }

      id = R.id.tag_img2;
      ImageView tagImg2 = ViewBindings.findChildViewById(rootView, id);
      if (tagImg2 == null) {
        break missingId;
      }

      id = R.id.temple_tag_layout;
      LinearLayout templeTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (templeTagLayout == null) {
        break missingId;
      }

      id = R.id.temple_tag_layout2;
      LinearLayout templeTagLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (templeTagLayout2 == null) {
        break missingId;
      }

      id = R.id.templpate_tag_text;
      TextView templpateTagText = ViewBindings.findChildViewById(rootView, id);
      if (templpateTagText == null) {
        break missingId;
      }

      id = R.id.templpate_tag_text2;
      TextView templpateTagText2 = ViewBindings.findChildViewById(rootView, id);
      if (templpateTagText2 == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null; the cast throws
      // ClassCastException if bind was given a root that is not a FrameLayout.
      return new ItemMainTwiceLayoutBinding((FrameLayout) rootView, ivFiltterBg, ivFiltterBg2,
          ivFiltterIcon, ivFiltterIcon2, ivFiltterText, ivFiltterText2, mainFrame2, mainFrame22,
          mainFrame3, mainFrame32, progressLoading, progressLoading2, tagImg, tagImg2,
          templeTagLayout, templeTagLayout2, templpateTagText, templpateTagText2);
    }
    // getResourceName turns the failed numeric id into its package:type/entry name, so the
    // exception message names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
