/*
 * Holds typed references to the root FrameLayout and six child views of the item_template_layout
 * layout. The inflate overloads create the tree and pass its root to bind, which finds each child
 * by id in a fixed order and returns a holder only when all six exist. The first missing id ends
 * the lookups and is reported by resource name in a NullPointerException.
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

public final class ItemTemplateLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tagImg;

  @NonNull
  public final ImageView temIvFiltterBg;

  @NonNull
  public final ImageView temIvFiltterIcon;

  @NonNull
  public final ProgressBar temProgressLoading;

  @NonNull
  public final LinearLayout templeTagLayout;

  @NonNull
  public final TextView templpateTagText;

  /**
   * Callable only from bind, which passes the six views in exactly this parameter order.
   */
  private ItemTemplateLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView tagImg,
      @NonNull ImageView temIvFiltterBg, @NonNull ImageView temIvFiltterIcon,
      @NonNull ProgressBar temProgressLoading, @NonNull LinearLayout templeTagLayout,
      @NonNull TextView templpateTagText) {
    this.rootView = rootView;
    this.tagImg = tagImg;
    this.temIvFiltterBg = temIvFiltterBg;
    this.temIvFiltterIcon = temIvFiltterIcon;
    this.temProgressLoading = temProgressLoading;
    this.templeTagLayout = templeTagLayout;
    this.templpateTagText = templpateTagText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form leaves the root detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned View as this layout's own root, which
    // bind needs; parent, if given, only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.item_template_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is invoked on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks here with id still set to the view that was not found; for
    // example, a missing tem_progress_loading stops the checks before temple_tag_layout is looked
    // at.
    missingId: {
      id = R.id.tag_img;
      ImageView tagImg = ViewBindings.findChildViewById(rootView, id);
      if (tagImg == null) {
        break missingId;
      }

      id = R.id.tem_iv_filtter_bg;
      ImageView temIvFiltterBg = ViewBindings.findChildViewById(rootView, id);
      if (temIvFiltterBg == null) {
        break missingId;
      }

      id = R.id.tem_iv_filtter__icon;
      ImageView temIvFiltterIcon = ViewBindings.findChildViewById(rootView, id);
      if (temIvFiltterIcon == null) {
        break missingId;
      }

      id = R.id.tem_progress_loading;
      ProgressBar temProgressLoading = ViewBindings.findChildViewById(rootView, id);
      if (temProgressLoading == null) {
        break missingId;
      }

      id = R.id.temple_tag_layout;
      LinearLayout templeTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (templeTagLayout == null) {
        break missingId;
      }

      id = R.id.templpate_tag_text;
      TextView templpateTagText = ViewBindings.findChildViewById(rootView, id);
      if (templpateTagText == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if the root came from a layout with a
      // different root class.
      return new ItemTemplateLayoutBinding((FrameLayout) rootView, tagImg, temIvFiltterBg,
          temIvFiltterIcon, temProgressLoading, templeTagLayout, templpateTagText);
    }
    // The numeric id becomes a package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
