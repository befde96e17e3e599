/*
 * Wraps the new_funtion_layout layout: a RelativeLayout root holding a BannerViewPager from the
 * com.zhpan.bannerview library, two TextViews and a FrameLayout. The inflate overloads build the
 * tree and hand its root to bind. bind looks up new_fun_pager, nextbtn, pag_view and text_title in
 * that order and returns a holder only when all four are found. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.zhpan.bannerview.BannerViewPager;

public final class NewFuntionLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BannerViewPager newFunPager;

  @NonNull
  public final TextView nextbtn;

  @NonNull
  public final FrameLayout pagView;

  @NonNull
  public final TextView textTitle;

  /**
   * Only bind calls this, with the four children in this parameter order.
   */
  private NewFuntionLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull BannerViewPager newFunPager, @NonNull TextView nextbtn,
      @NonNull FrameLayout pagView, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.newFunPager = newFunPager;
    this.nextbtn = nextbtn;
    this.pagView = pagView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewFuntionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewFuntionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the RelativeLayout root itself; any parent only
    // shapes its LayoutParams, and attaching is left to addView, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.new_funtion_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewFuntionLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A missing view breaks out with id still naming it; for example, a missing pag_view means
    // text_title is never checked.
    missingId: {
      id = R.id.new_fun_pager;
      // The found view is assigned as a BannerViewPager, so a view with this id of another class
      // would throw ClassCastException.
      BannerViewPager newFunPager = ViewBindings.findChildViewById(rootView, id);
      if (newFunPager == null) {
        break missingId;
      }

      id = R.id.nextbtn;
      TextView nextbtn = ViewBindings.findChildViewById(rootView, id);
      if (nextbtn == null) {
        break missingId;
      }

      id = R.id.pag_view;
      FrameLayout pagView = ViewBindings.findChildViewById(rootView, id);
      if (pagView == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new NewFuntionLayoutBinding((RelativeLayout) rootView, newFunPager, nextbtn, pagView,
          textTitle);
    }
    // The id of the failed lookup becomes its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
