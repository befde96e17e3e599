/*
 * Binds six views of the fragment_style layout, two images, a CardView, a RecyclerView and two
 * text views, to final fields under a FrameLayout root. The inflate methods end in bind, which
 * looks each view up in order and throws a NullPointerException naming the first id with no view,
 * so a returned binding has every field set. btn_animation_bg and user_count_text are also ids
 * bound by FragmentMainBinding, but each bind searches only below the root it is given.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

/**
 * Instances cannot change after construction and come only from bind, since the constructor is
 * private.
 */
public final class FragmentStyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnAnimationBg;

  @NonNull
  public final CardView mainStyleBtn;

  @NonNull
  public final RecyclerView mainTypeList;

  @NonNull
  public final ImageView styleTestImg;

  @NonNull
  public final TextView titleColor;

  @NonNull
  public final TextView userCountText;

  /**
   * Two parameters are ImageView and two, titleColor and userCountText, are adjacent TextViews.
   * Swapping same-typed arguments in the call from bind would compile but bind the wrong views, so
   * the argument order must match this parameter order.
   */
  private FragmentStyleBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnAnimationBg,
      @NonNull CardView mainStyleBtn, @NonNull RecyclerView mainTypeList,
      @NonNull ImageView styleTestImg, @NonNull TextView titleColor,
      @NonNull TextView userCountText) {
    this.rootView = rootView;
    this.btnAnimationBg = btnAnimationBg;
    this.mainStyleBtn = mainStyleBtn;
    this.mainTypeList = mainTypeList;
    this.styleTestImg = styleTestImg;
    this.titleColor = titleColor;
    this.userCountText = userCountText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, while parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_style, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStyleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the return, leaving id set to the view
    // that was not found.
    missingId: {
      // Order matters for the error: if both btn_animation_bg and title_color are missing, only
      // btn_animation_bg is reported.
      id = R.id.btn_animation_bg;
      ImageView btnAnimationBg = ViewBindings.findChildViewById(rootView, id);
      if (btnAnimationBg == null) {
        break missingId;
      }

      id = R.id.main_style_btn;
      CardView mainStyleBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainStyleBtn == null) {
        break missingId;
      }

      id = R.id.main_type_list;
      RecyclerView mainTypeList = ViewBindings.findChildViewById(rootView, id);
      if (mainTypeList == null) {
        break missingId;
      }

      id = R.id.style_test_img;
      ImageView styleTestImg = ViewBindings.findChildViewById(rootView, id);
      if (styleTestImg == null) {
        break missingId;
      }

      id = R.id.title_color;
      TextView titleColor = ViewBindings.findChildViewById(rootView, id);
      if (titleColor == null) {
        break missingId;
      }

      id = R.id.user_count_text;
      TextView userCountText = ViewBindings.findChildViewById(rootView, id);
      if (userCountText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a different root throws
      // ClassCastException even though all six children were found.
      return new FragmentStyleBinding((FrameLayout) rootView, btnAnimationBg, mainStyleBtn,
          mainTypeList, styleTestImg, titleColor, userCountText);
    }
    // Converts the failing id to its package:type/entry name so the thrown message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
