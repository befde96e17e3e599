/*
 * Holds typed references into the dialog_share_dialog layout: a RelativeLayout root with two
 * ImageViews and two TextViews. inflate builds the tree, optionally adds it to a parent and hands
 * it to bind. bind resolves close_btn, go_btn, my_show_image and share_text in that order and
 * returns an instance only when all four exist.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class DialogShareDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView goBtn;

  @NonNull
  public final ImageView myShowImage;

  @NonNull
  public final TextView shareText;

  private DialogShareDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeBtn, @NonNull TextView goBtn,
      @NonNull ImageView myShowImage, @NonNull TextView shareText) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.goBtn = goBtn;
    this.myShowImage = myShowImage;
    this.shareText = shareText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a tree with no parent; the returned root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareDialogBinding bind(@NonNull View rootView) {
    int id;
    // For example, if my_show_image is missing, closeBtn and goBtn are found and id becomes
    // my_show_image. The break then skips share_text, and the exception names my_show_image.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.go_btn;
      TextView goBtn = ViewBindings.findChildViewById(rootView, id);
      if (goBtn == null) {
        break missingId;
      }

      id = R.id.my_show_image;
      ImageView myShowImage = ViewBindings.findChildViewById(rootView, id);
      if (myShowImage == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      // Casting fixes the root type to RelativeLayout; a root of another class throws
      // ClassCastException here.
      return new DialogShareDialogBinding((RelativeLayout) rootView, closeBtn, goBtn, myShowImage,
          shareText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
