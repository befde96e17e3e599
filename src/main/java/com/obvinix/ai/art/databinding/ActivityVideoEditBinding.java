/*
 * Binds the views of the activity_video_edit layout, whose root is a LinearLayout, to typed public
 * fields so callers can use them without their own lookups. Callers either use one of the inflate
 * overloads, which always finish by calling bind, or pass an already inflated root straight to
 * bind. bind looks up ten views in a fixed order and builds the binding only when all of them are
 * found. Otherwise it throws a NullPointerException naming the first missing id. All fields are
 * final and set once in the private constructor.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.TumbScorllView;

public final class ActivityVideoEditBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so that view must be the
   * layout's root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView editPlay;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final View tempSpace;

  @NonNull
  public final FrameLayout templeEditCancelBtn;

  @NonNull
  public final FrameLayout templeEditOkBtn;

  @NonNull
  public final ImageView timeLine;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final FrameLayout timelineLayout;

  @NonNull
  public final TumbScorllView tumbListView;

  @NonNull
  public final ImageView videoEditFrameLayout;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityVideoEditBinding(@NonNull LinearLayout rootView, @NonNull ImageView editPlay,
      @NonNull PlayerView playerView, @NonNull View tempSpace,
      @NonNull FrameLayout templeEditCancelBtn, @NonNull FrameLayout templeEditOkBtn,
      @NonNull ImageView timeLine, @NonNull TextView timeText, @NonNull FrameLayout timelineLayout,
      @NonNull TumbScorllView tumbListView, @NonNull ImageView videoEditFrameLayout) {
    this.rootView = rootView;
    this.editPlay = editPlay;
    this.playerView = playerView;
    this.tempSpace = tempSpace;
    this.templeEditCancelBtn = templeEditCancelBtn;
    this.templeEditOkBtn = templeEditOkBtn;
    this.timeLine = timeLine;
    this.timeText = timeText;
    this.timelineLayout = timelineLayout;
    this.tumbListView = tumbListView;
    this.videoEditFrameLayout = videoEditFrameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false), so the root has no parent and gets no layout params
   * from one.
   */
  @NonNull
  public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater.inflate only so the root gets layout params made for that
   * parent. Attaching is done separately so that inflate returns the layout root rather than the
   * parent, which is what bind needs.
   */
  @NonNull
  public static ActivityVideoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_edit, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoEditBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // Each step stores its id before searching, and any miss breaks out of this labeled block to
    // the throw below. Only the first missing view in this order is reported: if time_line and
    // time_text were both absent, the message names time_line.
    missingId: {
      id = R.id.edit_play;
      ImageView editPlay = ViewBindings.findChildViewById(rootView, id);
      if (editPlay == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.temp_space;
      View tempSpace = ViewBindings.findChildViewById(rootView, id);
      if (tempSpace == null) {
        break missingId;
      }

      id = R.id.temple_edit_cancel_btn;
      FrameLayout templeEditCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (templeEditCancelBtn == null) {
        break missingId;
      }

      id = R.id.temple_edit_ok_btn;
      FrameLayout templeEditOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (templeEditOkBtn == null) {
        break missingId;
      }

      id = R.id.time_line;
      ImageView timeLine = ViewBindings.findChildViewById(rootView, id);
      if (timeLine == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.timeline_layout;
      FrameLayout timelineLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelineLayout == null) {
        break missingId;
      }

      id = R.id.tumb_list_view;
      TumbScorllView tumbListView = ViewBindings.findChildViewById(rootView, id);
      if (tumbListView == null) {
        break missingId;
      }

      id = R.id.video_edit_frame_layout;
      ImageView videoEditFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoEditFrameLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityVideoEditBinding((LinearLayout) rootView, editPlay, playerView, tempSpace,
          templeEditCancelBtn, templeEditOkBtn, timeLine, timeText, timelineLayout, tumbListView,
          videoEditFrameLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
