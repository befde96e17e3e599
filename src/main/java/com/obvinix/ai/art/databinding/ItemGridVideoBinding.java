/*
 * Holds typed references to the views of item_grid_video: two ImageViews, iv and ivBg, and two
 * TextViews, tvCarm and tvDuration, under a FrameLayout root. Both inflate overloads end in bind,
 * which checks the four IDs in declaration order and stops at the first absent one with a
 * NullPointerException naming it. The fields are public and final, so callers read the views
 * directly once binding is done.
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

public final class ItemGridVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvCarm;

  @NonNull
  public final TextView tvDuration;

  private ItemGridVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv,
      @NonNull ImageView ivBg, @NonNull TextView tvCarm, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivBg = ivBg;
    this.tvCarm = tvCarm;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view itself, but the parent still shapes
    // its layout params.
    View root = inflater.inflate(R.layout.item_grid_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridVideoBinding bind(@NonNull View rootView) {
    int id;
    // Any of the four null checks can break out of this block, and after a break no holder is
    // built.
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      // Lookup order decides which ID is reported when several are absent: iv is checked before
      // iv_bg, so a layout missing both reports iv.
      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.tv_carm;
      TextView tvCarm = ViewBindings.findChildViewById(rootView, id);
      if (tvCarm == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // The constructor receives the views in lookup order. The root cast throws
      // ClassCastException if the root is not a FrameLayout.
      return new ItemGridVideoBinding((FrameLayout) rootView, iv, ivBg, tvCarm, tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
