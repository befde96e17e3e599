/*
 * Wraps the custom_view_layout view tree and gives typed access to its two position and duration
 * texts, its play and pause images and its DefaultTimeBar. Both inflate overloads end in bind,
 * which looks up each child once and either builds the object or throws. A returned instance
 * therefore holds all five views, and its final fields are set only by the private constructor.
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

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.obvinix.ai.art.R;

public final class CustomViewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoPause;

  @NonNull
  public final ImageView exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  private CustomViewLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView exoDuration,
      @NonNull ImageView exoPause, @NonNull ImageView exoPlay, @NonNull TextView exoPosition,
      @NonNull DefaultTimeBar exoProgress) {
    this.rootView = rootView;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root gets layout parameters suited to it.
    // The addView below does the attaching, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.custom_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a break leaves the block, id names the
    // first missing view. For example, if exo_play is absent, duration and pause are found, id
    // stays exo_play, and exo_position and exo_progress are never searched.
    missingId: {
      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageView exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageView exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout. Any other root class raises
      // ClassCastException instead of the missing-view error.
      return new CustomViewLayoutBinding((FrameLayout) rootView, exoDuration, exoPause, exoPlay,
          exoPosition, exoProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
