/*
 * Binds the views of the activity_choice_image layout. inflate builds the layout and hands its
 * root to bind, which looks up the back button, the label and the RecyclerView and wraps them
 * together with the root. Instances come only from bind, so one always holds all three views.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

/**
 * Views of activity_choice_image: the back button, the "photos" tab label and the photo grid.
 */
public final class ActivityChoiceImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView choiceImage;

  @NonNull
  public final RecyclerView imageRecyclerView;

  /**
   * Private: bind is the only caller, and it calls this only after every view has been found.
   */
  private ActivityChoiceImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull TextView choiceImage, @NonNull RecyclerView imageRecyclerView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.choiceImage = choiceImage;
    this.imageRecyclerView = imageRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoiceImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoiceImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_choice_image, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoiceImageBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that finds nothing breaks out of this block with id still naming that view, so the
    // constructor call is skipped.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.choice_image;
      TextView choiceImage = ViewBindings.findChildViewById(rootView, id);
      if (choiceImage == null) {
        break missingId;
      }

      id = R.id.image_recycler_view;
      RecyclerView imageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imageRecyclerView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ActivityChoiceImageBinding((LinearLayout) rootView, backBtn, choiceImage,
          imageRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
