/*
 * Binds activity_history. inflate builds the layout, and bind resolves ten required children under
 * its FrameLayout root into final fields, throwing with the first id it cannot find. The result
 * gives the owning screen direct access to the works RecyclerView, the empty-state FrameLayout,
 * the account row views and the action buttons, with no later findViewById calls.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

/**
 * Views of activity_history: the works grid, its empty state, the account row and the edit-mode buttons.
 */
public final class ActivityHistoryBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is typed FrameLayout to match the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final ImageView hisBack;

  @NonNull
  public final ImageView hisDeleteBtn;

  @NonNull
  public final TextView hisGoBtn;

  @NonNull
  public final RecyclerView hisList;

  @NonNull
  public final ImageView hisSettingg;

  @NonNull
  public final FrameLayout notWorkLayout;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final ImageView userIcon;

  /**
   * Private: instances come only from bind, after every argument was found non-null.
   */
  private ActivityHistoryBinding(@NonNull FrameLayout rootView, @NonNull TextView cancelBtn,
      @NonNull TextView emailText, @NonNull ImageView hisBack, @NonNull ImageView hisDeleteBtn,
      @NonNull TextView hisGoBtn, @NonNull RecyclerView hisList, @NonNull ImageView hisSettingg,
      @NonNull FrameLayout notWorkLayout, @NonNull TextView okBtn, @NonNull ImageView userIcon) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.emailText = emailText;
    this.hisBack = hisBack;
    this.hisDeleteBtn = hisDeleteBtn;
    this.hisGoBtn = hisGoBtn;
    this.hisList = hisList;
    this.hisSettingg = hisSettingg;
    this.notWorkLayout = notWorkLayout;
    this.okBtn = okBtn;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so no layout params from a container are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return the parent instead of
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // id keeps the first view id that could not be found, for the error message.
    int id;
    // Labelled block: a break jumps past the return to the error path, with id holding the view
    // that was not found.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.his_back;
      ImageView hisBack = ViewBindings.findChildViewById(rootView, id);
      if (hisBack == null) {
        break missingId;
      }

      id = R.id.his_delete_btn;
      ImageView hisDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (hisDeleteBtn == null) {
        break missingId;
      }

      id = R.id.his_go_btn;
      TextView hisGoBtn = ViewBindings.findChildViewById(rootView, id);
      if (hisGoBtn == null) {
        break missingId;
      }

      // Lookups follow alphabetical order of the ids, so his_list is checked only after the five
      // ids before it were found.
      id = R.id.his_list;
      RecyclerView hisList = ViewBindings.findChildViewById(rootView, id);
      if (hisList == null) {
        break missingId;
      }

      id = R.id.his_settingg;
      ImageView hisSettingg = ViewBindings.findChildViewById(rootView, id);
      if (hisSettingg == null) {
        break missingId;
      }

      id = R.id.not_work_layout;
      FrameLayout notWorkLayout = ViewBindings.findChildViewById(rootView, id);
      if (notWorkLayout == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; a different root type throws
      // ClassCastException here.
      return new ActivityHistoryBinding((FrameLayout) rootView, cancelBtn, emailText, hisBack,
          hisDeleteBtn, hisGoBtn, hisList, hisSettingg, notWorkLayout, okBtn, userIcon);
    }
    // The name comes from resources, so the message shows a readable package:type/entry id rather
    // than the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
