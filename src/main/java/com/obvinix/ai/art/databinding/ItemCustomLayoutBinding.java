/*
 * Wraps the item_custom_layout view tree, a FrameLayout holding two TextViews and an ImageView, in
 * one holder that cannot be changed after construction. Callers get it from inflate, which
 * inflates the view detached and can attach it, or from bind on a view that is already inflated.
 * bind resolves guide_title, guide_videp_view and text_title in that order and throws a
 * NullPointerException naming the first one it does not find.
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

public final class ItemCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView guideTitle;

  /**
   * Typed as ImageView, so the view carrying guide_videp_view must be an ImageView or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView guideVidepView;

  @NonNull
  public final TextView textTitle;

  private ItemCustomLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView guideTitle,
      @NonNull ImageView guideVidepView, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.guideTitle = guideTitle;
    this.guideVidepView = guideVidepView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and cannot be attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the error message always names the lookup that
    // returned null.
    missingId: {
      id = R.id.guide_title;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      id = R.id.guide_videp_view;
      ImageView guideVidepView = ViewBindings.findChildViewById(rootView, id);
      if (guideVidepView == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ItemCustomLayoutBinding((FrameLayout) rootView, guideTitle, guideVidepView,
          textTitle);
    }
    // Example: a layout without text_title passes the first two checks, breaks with id =
    // R.id.text_title, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
