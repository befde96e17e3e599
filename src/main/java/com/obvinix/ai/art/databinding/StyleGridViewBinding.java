/*
 * Gives typed access to the views of the style_grid_view resource: two ImageViews and a name
 * TextView inside a FrameLayout root. The inflate methods build the view tree and pass it to bind.
 * bind finds bg_farm, suroce_img and text_name among the root's descendants and returns a binding
 * holding them, or throws if any is absent.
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

import com.obvinix.ai.art.R;

public final class StyleGridViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgFarm;

  @NonNull
  public final ImageView suroceImg;

  @NonNull
  public final TextView textName;

  private StyleGridViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgFarm,
      @NonNull ImageView suroceImg, @NonNull TextView textName) {
    this.rootView = rootView;
    this.bgFarm = bgFarm;
    this.suroceImg = suroceImg;
    this.textName = textName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StyleGridViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StyleGridViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the root; parent only supplies layout params, and the
    // explicit addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.style_grid_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleGridViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_farm;
      ImageView bgFarm = ViewBindings.findChildViewById(rootView, id);
      if (bgFarm == null) {
        break missingId;
      }

      id = R.id.suroce_img;
      ImageView suroceImg = ViewBindings.findChildViewById(rootView, id);
      if (suroceImg == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root that is not a FrameLayout
      // but has every child present throws ClassCastException here rather than the missing-view
      // error.
      return new StyleGridViewBinding((FrameLayout) rootView, bgFarm, suroceImg, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
