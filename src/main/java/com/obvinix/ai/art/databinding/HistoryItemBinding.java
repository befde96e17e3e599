/*
 * Binds the history_item layout: a FrameLayout root with three required ImageViews. bind looks
 * them up in a fixed order (choice, history, history background) and stops at the first one that
 * is absent, throwing a NullPointerException that names it. The root is exposed twice, through
 * getRoot() and through historItemMainlayout, and both refer to the same object.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class HistoryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView; it is taken from the cast in bind, not from an ID lookup.
   */
  @NonNull
  public final FrameLayout historItemMainlayout;

  @NonNull
  public final ImageView ivItemChoice;

  @NonNull
  public final ImageView ivItemHistory;

  @NonNull
  public final ImageView ivItemHistoryBg;

  private HistoryItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout historItemMainlayout, @NonNull ImageView ivItemChoice,
      @NonNull ImageView ivItemHistory, @NonNull ImageView ivItemHistoryBg) {
    this.rootView = rootView;
    this.historItemMainlayout = historItemMainlayout;
    this.ivItemChoice = ivItemChoice;
    this.ivItemHistory = ivItemHistory;
    this.ivItemHistoryBg = ivItemHistoryBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done below when requested and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // A break sends control to the error path with id holding the failed lookup. For example, if
    // iv_item_history is absent, the message names iv_item_history even though iv_item_choice was
    // found.
    missingId: {
      // The root view itself is the main layout
      FrameLayout historItemMainlayout = (FrameLayout) rootView;

      id = R.id.iv_item_choice;
      ImageView ivItemChoice = ViewBindings.findChildViewById(rootView, id);
      if (ivItemChoice == null) {
        break missingId;
      }

      id = R.id.iv_item_history;
      ImageView ivItemHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivItemHistory == null) {
        break missingId;
      }

      id = R.id.iv_item_history_bg;
      ImageView ivItemHistoryBg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemHistoryBg == null) {
        break missingId;
      }

      // The cast root is passed as the first two arguments, which makes getRoot() and
      // historItemMainlayout the same view.
      return new HistoryItemBinding((FrameLayout) rootView, historItemMainlayout, ivItemChoice,
          ivItemHistory, ivItemHistoryBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
