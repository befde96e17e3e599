/*
 * Binds all_tumb_list_layout, a LinearLayout root that holds one TumbListView. The binding is
 * built by bind, either after inflate or from an existing root.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.TumbListView;

public final class AllTumbListLayoutBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so it must be the layout's root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TumbListView mainVideoTrack;

  private AllTumbListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TumbListView mainVideoTrack) {
    this.rootView = rootView;
    this.mainVideoTrack = mainVideoTrack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllTumbListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllTumbListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, so bind receives the root itself.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.all_tumb_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllTumbListLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // findChildViewById searches below rootView, so main_video_track must be a descendant of it.
    // If it is absent, the exception names main_video_track.
    missingId: {
      TumbListView mainVideoTrack = ViewBindings.findChildViewById(rootView, id = R.id.main_video_track);
      if (mainVideoTrack == null) {
        break missingId;
      }

      return new AllTumbListLayoutBinding((LinearLayout) rootView, mainVideoTrack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
