/*
 * Binds item_main_layout, which requires nine children under a FrameLayout root: five ImageViews,
 * two TextViews, a ProgressBar and a LinearLayout. Inflation passes through bind, which resolves
 * the nine IDs one after another and builds the holder only when all of them succeed. A lookup
 * that returns null ends the block at once, and the NullPointerException names only that ID. So a
 * layout missing several views reports only the earliest one in lookup order.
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

public final class ItemMainLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFiltterBg;

  @NonNull
  public final ImageView ivFiltterIcon;

  /**
   * Typed as TextView, unlike the two ImageView fields declared before it; bind's assignment
   * enforces this type.
   */
  @NonNull
  public final TextView ivFiltterText;

  @NonNull
  public final ImageView mainFrame2;

  @NonNull
  public final ImageView mainFrame3;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ImageView tagImg;

  @NonNull
  public final LinearLayout templeTagLayout;

  @NonNull
  public final TextView templpateTagText;

  /**
   * Private; instances come only from bind, which passes only non-null views.
   */
  private ItemMainLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFiltterBg,
      @NonNull ImageView ivFiltterIcon, @NonNull TextView ivFiltterText,
      @NonNull ImageView mainFrame2, @NonNull ImageView mainFrame3,
      @NonNull ProgressBar progressLoading, @NonNull ImageView tagImg,
      @NonNull LinearLayout templeTagLayout, @NonNull TextView templpateTagText) {
    this.rootView = rootView;
    this.ivFiltterBg = ivFiltterBg;
    this.ivFiltterIcon = ivFiltterIcon;
    this.ivFiltterText = ivFiltterText;
    this.mainFrame2 = mainFrame2;
    this.mainFrame3 = mainFrame3;
    this.progressLoading = progressLoading;
    this.tagImg = tagImg;
    this.templeTagLayout = templeTagLayout;
    this.templpateTagText = templpateTagText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so the inflater uses the parent only for layout params. Passing true
    // for attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.item_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each of the nine lookups below follows the same pattern: set id, look up the view, break on
    // null.
    missingId: {
      id = R.id.iv_filtter_bg;
      ImageView ivFiltterBg = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterBg == null) {
        break missingId;
      }

      id = R.id.iv_filtter__icon;
      ImageView ivFiltterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterIcon == null) {
        break missingId;
      }

      id = R.id.iv_filtter_text;
      TextView ivFiltterText = ViewBindings.findChildViewById(rootView, id);
      if (ivFiltterText == null) {
        break missingId;
      }

      id = R.id.main_frame_2;
      ImageView mainFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame2 == null) {
        break missingId;
      }

      id = R.id.main_frame_3;
      ImageView mainFrame3 = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame3 == null) {
        break missingId;
      }

      // The ProgressBar's type is checked only by the cast on assignment, which throws
      // ClassCastException if another kind of view carries this ID.
      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.tag_img;
      ImageView tagImg = ViewBindings.findChildViewById(rootView, id);
      if (tagImg == null) {
        break missingId;
      }

      id = R.id.temple_tag_layout;
      LinearLayout templeTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (templeTagLayout == null) {
        break missingId;
      }

      // This is the last check; reaching the return below means all nine views exist.
      id = R.id.templpate_tag_text;
      TextView templpateTagText = ViewBindings.findChildViewById(rootView, id);
      if (templpateTagText == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the field
      // declarations.
      return new ItemMainLayoutBinding((FrameLayout) rootView, ivFiltterBg, ivFiltterIcon,
          ivFiltterText, mainFrame2, mainFrame3, progressLoading, tagImg, templeTagLayout,
          templpateTagText);
    }
    // Example: if progress_loading is absent, id holds R.id.progress_loading when the break lands
    // here, and the message ends with that resource name. Later IDs such as tag_img are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
