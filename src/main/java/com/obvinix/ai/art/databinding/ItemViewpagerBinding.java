/*
 * Wraps the item_viewpager layout, whose root is a LinearLayout holding two TextViews and a
 * RoundImageView from the app's views package. The inflate overloads create the tree and pass its
 * root to bind. bind finds pre_share_btn, pre_work_img and work_text in that order and returns a
 * holder only when all three are present. Otherwise it throws, naming the first one missing.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.RoundImageView;

public final class ItemViewpagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView preShareBtn;

  @NonNull
  public final RoundImageView preWorkImg;

  @NonNull
  public final TextView workText;

  /**
   * Private, so instances only come from bind, which passes the views in this parameter order.
   */
  private ItemViewpagerBinding(@NonNull LinearLayout rootView, @NonNull TextView preShareBtn,
      @NonNull RoundImageView preWorkImg, @NonNull TextView workText) {
    this.rootView = rootView;
    this.preShareBtn = preShareBtn;
    this.preWorkImg = preWorkImg;
    this.workText = workText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned View as the layout root; a non-null parent only
    // contributes LayoutParams, and attaching happens through addView, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewpagerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.pre_share_btn;
      TextView preShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (preShareBtn == null) {
        break missingId;
      }

      id = R.id.pre_work_img;
      // The found view is assigned as a RoundImageView, so a view with this id of another class
      // would throw ClassCastException.
      RoundImageView preWorkImg = ViewBindings.findChildViewById(rootView, id);
      if (preWorkImg == null) {
        break missingId;
      }

      id = R.id.work_text;
      TextView workText = ViewBindings.findChildViewById(rootView, id);
      if (workText == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast requires a LinearLayout root.
      return new ItemViewpagerBinding((LinearLayout) rootView, preShareBtn, preWorkImg, workText);
    }
    // The id left from the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
