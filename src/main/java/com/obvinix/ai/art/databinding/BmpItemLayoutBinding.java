/*
 * Binds bmp_item_layout, a ConstraintLayout root with eight required views: a ShapeBlurView, two
 * RoundImageViews, two ImageViews and three TextViews. inflate creates the root and hands it to
 * bind, which looks the views up in declaration order. The binding is created only when all eight
 * are present. The first missing view aborts with a NullPointerException naming its id. Fields are
 * final and set once by the private constructor.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.RoundImageView;

import net.center.blurview.ShapeBlurView;

public final class BmpItemLayoutBinding implements ViewBinding {
  /**
   * bind casts the view it receives to ConstraintLayout, so it must be this layout's root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeBlurView bmpBg;

  @NonNull
  public final RoundImageView bmpImg;

  @NonNull
  public final RoundImageView bmpImgOrg;

  @NonNull
  public final ImageView compare;

  @NonNull
  public final TextView nsfw;

  @NonNull
  public final ImageView nsfwImage;

  @NonNull
  public final TextView titileText;

  @NonNull
  public final TextView unlockBtn;

  /**
   * Private, so it runs only from bind, after all eight lookups have returned non-null views.
   */
  private BmpItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeBlurView bmpBg,
      @NonNull RoundImageView bmpImg, @NonNull RoundImageView bmpImgOrg, @NonNull ImageView compare,
      @NonNull TextView nsfw, @NonNull ImageView nsfwImage, @NonNull TextView titileText,
      @NonNull TextView unlockBtn) {
    this.rootView = rootView;
    this.bmpBg = bmpBg;
    this.bmpImg = bmpImg;
    this.bmpImgOrg = bmpImgOrg;
    this.compare = compare;
    this.nsfw = nsfw;
    this.nsfwImage = nsfwImage;
    this.titileText = titileText;
    this.unlockBtn = unlockBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root gets no parent-specific layout
   * params.
   */
  @NonNull
  public static BmpItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach false still gives the root layout params for that parent. The
   * explicit addView then attaches it while keeping the returned view as the root. A true flag
   * needs a non-null parent.
   */
  @NonNull
  public static BmpItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bmp_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BmpItemLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null. For example, if nsfw_image is missing, the first five
    // lookups succeed and the message names nsfw_image.
    missingId: {
      ShapeBlurView bmpBg = ViewBindings.findChildViewById(rootView, id = R.id.bmp_bg);
      if (bmpBg == null) {
        break missingId;
      }

      RoundImageView bmpImg = ViewBindings.findChildViewById(rootView, id = R.id.bmp_img);
      if (bmpImg == null) {
        break missingId;
      }

      RoundImageView bmpImgOrg = ViewBindings.findChildViewById(rootView, id = R.id.bmp_img_org);
      if (bmpImgOrg == null) {
        break missingId;
      }

      ImageView compare = ViewBindings.findChildViewById(rootView, id = R.id.compare);
      if (compare == null) {
        break missingId;
      }

      TextView nsfw = ViewBindings.findChildViewById(rootView, id = R.id.nsfw);
      if (nsfw == null) {
        break missingId;
      }

      ImageView nsfwImage = ViewBindings.findChildViewById(rootView, id = R.id.nsfw_image);
      if (nsfwImage == null) {
        break missingId;
      }

      TextView titileText = ViewBindings.findChildViewById(rootView, id = R.id.titile_text);
      if (titileText == null) {
        break missingId;
      }

      TextView unlockBtn = ViewBindings.findChildViewById(rootView, id = R.id.unlock_btn);
      if (unlockBtn == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. The cast fails with ClassCastException if
      // rootView is not a ConstraintLayout.
      return new BmpItemLayoutBinding((ConstraintLayout) rootView, bmpBg, bmpImg, bmpImgOrg,
          compare, nsfw, nsfwImage, titileText, unlockBtn);
    }
    // Turns the numeric id held in id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
