/*
 * Binds item_main_temple_gif. Unlike the other bindings here, its root is a RelativeLayout, so
 * getRoot() and the root cast in bind use that type. The root must contain three ImageViews and a
 * FrameLayout, my_item_mainlayout, each found by ID. bind checks iv_item_templpate, iv_typeicon,
 * iv_vipicon and my_item_mainlayout in that order and throws a NullPointerException naming the
 * first one missing.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class ItemMainTempleGifBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItemTemplpate;

  @NonNull
  public final ImageView ivTypeicon;

  @NonNull
  public final ImageView ivVipicon;

  /**
   * A nested FrameLayout found by lookup among the root's descendants, so it is a separate view
   * from getRoot(), unlike historItemMainlayout in HistoryItemBinding.
   */
  @NonNull
  public final FrameLayout myItemMainlayout;

  private ItemMainTempleGifBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivItemTemplpate, @NonNull ImageView ivTypeicon,
      @NonNull ImageView ivVipicon, @NonNull FrameLayout myItemMainlayout) {
    this.rootView = rootView;
    this.ivItemTemplpate = ivItemTemplpate;
    this.ivTypeicon = ivTypeicon;
    this.ivVipicon = ivVipicon;
    this.myItemMainlayout = myItemMainlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainTempleGifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainTempleGifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The view is added below when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_main_temple_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainTempleGifBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_item_templpate;
      ImageView ivItemTemplpate = ViewBindings.findChildViewById(rootView, id);
      if (ivItemTemplpate == null) {
        break missingId;
      }

      id = R.id.iv_typeicon;
      ImageView ivTypeicon = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeicon == null) {
        break missingId;
      }

      id = R.id.iv_vipicon;
      ImageView ivVipicon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipicon == null) {
        break missingId;
      }

      id = R.id.my_item_mainlayout;
      // Typed FrameLayout; a view of another type carrying this ID causes ClassCastException on
      // assignment.
      FrameLayout myItemMainlayout = ViewBindings.findChildViewById(rootView, id);
      if (myItemMainlayout == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, even after all four
      // lookups succeed.
      return new ItemMainTempleGifBinding((RelativeLayout) rootView, ivItemTemplpate, ivTypeicon,
          ivVipicon, myItemMainlayout);
    }
    // Reached only through a break, with id naming the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
