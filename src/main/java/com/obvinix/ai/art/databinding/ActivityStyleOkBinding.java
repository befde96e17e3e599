/*
 * Binds the result screen layout, whose root is a ScrollView, to typed references for thirteen
 * child views. These include an ExoPlayer PlayerView with its SeekBar and the time and play
 * controls around it, a ScannerBarView and a RecyclerView. inflate loads
 * R.layout.activity_style_ok and delegates to bind, which looks up each ID in field order. bind
 * aborts with a NullPointerException naming the first one it cannot find. Nothing here configures
 * a player, adapter or listener; the fields only expose the views.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.ScannerBarView;

public final class ActivityStyleOkBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backBtn;

  /**
   * findChildViewById is generic, so the cast to ScannerBarView happens at assignment in bind; an
   * ID declared on another view class fails there with a ClassCastException.
   */
  @NonNull
  public final ScannerBarView loadingImg;

  @NonNull
  public final TextView myDuration;

  @NonNull
  public final ImageView myPlay;

  @NonNull
  public final LinearLayout myPlayLayout;

  /**
   * The binding only finds this view; no player is attached to it here.
   */
  @NonNull
  public final PlayerView myPlayerView;

  @NonNull
  public final TextView myPosition;

  @NonNull
  public final SeekBar myProgress;

  @NonNull
  public final CardView playLayout;

  @NonNull
  public final ImageView saveBtn;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final ImageView styleImg;

  @NonNull
  public final RecyclerView typeList;

  /**
   * Receives views that bind has already checked, in the same order as the lookups.
   */
  private ActivityStyleOkBinding(@NonNull ScrollView rootView, @NonNull ImageView backBtn,
      @NonNull ScannerBarView loadingImg, @NonNull TextView myDuration, @NonNull ImageView myPlay,
      @NonNull LinearLayout myPlayLayout, @NonNull PlayerView myPlayerView,
      @NonNull TextView myPosition, @NonNull SeekBar myProgress, @NonNull CardView playLayout,
      @NonNull ImageView saveBtn, @NonNull TextView shareBtn, @NonNull ImageView styleImg,
      @NonNull RecyclerView typeList) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.loadingImg = loadingImg;
    this.myDuration = myDuration;
    this.myPlay = myPlay;
    this.myPlayLayout = myPlayLayout;
    this.myPlayerView = myPlayerView;
    this.myPosition = myPosition;
    this.myProgress = myProgress;
    this.playLayout = playLayout;
    this.saveBtn = saveBtn;
    this.shareBtn = shareBtn;
    this.styleImg = styleImg;
    this.typeList = typeList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStyleOkBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, the form used when the root becomes the whole
    // content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStyleOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; attaching is done below only on
    // request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_style_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStyleOkBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The first lookup that returns null ends the block with id still holding that view's ID.
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.loading_img;
      ScannerBarView loadingImg = ViewBindings.findChildViewById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.my_duration;
      TextView myDuration = ViewBindings.findChildViewById(rootView, id);
      if (myDuration == null) {
        break missingId;
      }

      id = R.id.my_play;
      ImageView myPlay = ViewBindings.findChildViewById(rootView, id);
      if (myPlay == null) {
        break missingId;
      }

      id = R.id.my_play_layout;
      LinearLayout myPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (myPlayLayout == null) {
        break missingId;
      }

      id = R.id.my_player_view;
      PlayerView myPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (myPlayerView == null) {
        break missingId;
      }

      id = R.id.my_position;
      TextView myPosition = ViewBindings.findChildViewById(rootView, id);
      if (myPosition == null) {
        break missingId;
      }

      id = R.id.my_progress;
      SeekBar myProgress = ViewBindings.findChildViewById(rootView, id);
      if (myProgress == null) {
        break missingId;
      }

      id = R.id.play_layout;
      CardView playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.save_btn;
      ImageView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.style_img;
      ImageView styleImg = ViewBindings.findChildViewById(rootView, id);
      if (styleImg == null) {
        break missingId;
      }

      id = R.id.type_list;
      RecyclerView typeList = ViewBindings.findChildViewById(rootView, id);
      if (typeList == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded.
      return new ActivityStyleOkBinding((ScrollView) rootView, backBtn, loadingImg, myDuration,
          myPlay, myPlayLayout, myPlayerView, myPosition, myProgress, playLayout, saveBtn, shareBtn,
          styleImg, typeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A single missing view aborts binding entirely; there is no partial binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
