/*
 * Binds the activity_image_edit layout to typed fields: its FrameLayout root and six required
 * child views, among them a SeekBar and a UCropView. Both inflate overloads inflate the layout
 * without attaching it and pass the result to bind. bind finds each child by id and builds the
 * binding only if every one is present. The constructor is private, so bind is the only way to get
 * an instance and every field is non-null once it exists.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.dalnonia.transform.view.UCropView;

public final class ActivityImageEditBinding implements ViewBinding {
  /**
   * Kept private behind getRoot, which returns it as FrameLayout rather than the plain View
   * declared by ViewBinding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout editTopLayout;

  @NonNull
  public final ImageView editpictureBackBtn;

  @NonNull
  public final ImageView editpictureOk;

  @NonNull
  public final SeekBar seekbarBtn;

  @NonNull
  public final TextView textSeek;

  @NonNull
  public final UCropView ucrop;

  private ActivityImageEditBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout editTopLayout, @NonNull ImageView editpictureBackBtn,
      @NonNull ImageView editpictureOk, @NonNull SeekBar seekbarBtn, @NonNull TextView textSeek,
      @NonNull UCropView ucrop) {
    this.rootView = rootView;
    this.editTopLayout = editTopLayout;
    this.editpictureBackBtn = editpictureBackBtn;
    this.editpictureOk = editpictureOk;
    this.seekbarBtn = seekbarBtn;
    this.textSeek = textSeek;
    this.ucrop = ucrop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand below, because inflating attached
    // returns the parent rather than the layout root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.activity_image_edit, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.edit_top_layout;
      FrameLayout editTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (editTopLayout == null) {
        break missingId;
      }

      id = R.id.editpicture_back_btn;
      ImageView editpictureBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (editpictureBackBtn == null) {
        break missingId;
      }

      id = R.id.editpicture_ok;
      ImageView editpictureOk = ViewBindings.findChildViewById(rootView, id);
      if (editpictureOk == null) {
        break missingId;
      }

      id = R.id.seekbar_btn;
      SeekBar seekbarBtn = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBtn == null) {
        break missingId;
      }

      id = R.id.text_seek;
      TextView textSeek = ViewBindings.findChildViewById(rootView, id);
      if (textSeek == null) {
        break missingId;
      }

      id = R.id.ucrop;
      UCropView ucrop = ViewBindings.findChildViewById(rootView, id);
      if (ucrop == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so binding a view of another class throws
      // ClassCastException.
      return new ActivityImageEditBinding((FrameLayout) rootView, editTopLayout, editpictureBackBtn,
          editpictureOk, seekbarBtn, textSeek, ucrop);
    }
    // id still holds the last id tried, so only the first missing view is reported even when
    // several are absent; if ucrop alone were missing, the message would end in ":id/ucrop".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
