/*
 * Binds the activity_main layout: a FrameLayout root, seven required views including a TabLayout
 * and a ViewPager2, and one included layout exposed as its own NotNetworkLayoutBinding. inflate
 * hands the unattached root to bind, which resolves ids in order and throws on the first absent
 * one. The included layout is found like any other child and then passed to
 * NotNetworkLayoutBinding.bind, so its children are reached through mainNotNetworkLayout.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.ai.art.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView mainDisBtn;

  @NonNull
  public final FrameLayout mainLayout;

  /**
   * Holds a binding, not a view; the included layout's own children are reached through it.
   */
  @NonNull
  public final NotNetworkLayoutBinding mainNotNetworkLayout;

  @NonNull
  public final ImageView mainSettingBtn;

  @NonNull
  public final TabLayout mainTablayout;

  @NonNull
  public final FrameLayout mainTopLayout;

  @NonNull
  public final ImageView mainVipBtn;

  @NonNull
  public final ViewPager2 viewpager;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull ImageView mainDisBtn,
      @NonNull FrameLayout mainLayout, @NonNull NotNetworkLayoutBinding mainNotNetworkLayout,
      @NonNull ImageView mainSettingBtn, @NonNull TabLayout mainTablayout,
      @NonNull FrameLayout mainTopLayout, @NonNull ImageView mainVipBtn,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.mainDisBtn = mainDisBtn;
    this.mainLayout = mainLayout;
    this.mainNotNetworkLayout = mainNotNetworkLayout;
    this.mainSettingBtn = mainSettingBtn;
    this.mainTablayout = mainTablayout;
    this.mainTopLayout = mainTopLayout;
    this.mainVipBtn = mainVipBtn;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout_ attributes produce no
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the layout root that bind needs; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.main_dis_btn;
      ImageView mainDisBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainDisBtn == null) {
        break missingId;
      }

      id = R.id.main_layout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.main_not_network_layout;
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from the nested binding built next.
      View mainNotNetworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainNotNetworkLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as the included view is found, before main_setting_btn
      // and the later ids are checked, so anything it throws surfaces ahead of a missing-view
      // error for those later ids.
      NotNetworkLayoutBinding binding_mainNotNetworkLayout = NotNetworkLayoutBinding.bind(mainNotNetworkLayout);

      id = R.id.main_setting_btn;
      ImageView mainSettingBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainSettingBtn == null) {
        break missingId;
      }

      id = R.id.main_tablayout;
      TabLayout mainTablayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTablayout == null) {
        break missingId;
      }

      id = R.id.main_top_layout;
      FrameLayout mainTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTopLayout == null) {
        break missingId;
      }

      id = R.id.main_vip_btn;
      ImageView mainVipBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainVipBtn == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, and the nested binding is passed in place of the raw
      // included view.
      return new ActivityMainBinding((FrameLayout) rootView, mainDisBtn, mainLayout,
          binding_mainNotNetworkLayout, mainSettingBtn, mainTablayout, mainTopLayout, mainVipBtn,
          viewpager);
    }
    // If viewpager alone is missing, every earlier lookup succeeds and the message ends in
    // ":id/viewpager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
