/*
 * Binds three views of the fragment_new_template layout, a SmartRefreshLayout, a TabLayout and a
 * ViewPager2, under a FrameLayout root. Both inflate methods end in bind, which looks the views up
 * in order and throws a NullPointerException naming the first missing id, so a returned binding
 * has every field set.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.ai.art.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentNewTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayout bodyLayout;

  @NonNull
  public final TabLayout templatelistTablayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind. The three view parameters all have different types,
   * so an argument swap in bind fails to compile.
   */
  private FragmentNewTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull SmartRefreshLayout bodyLayout, @NonNull TabLayout templatelistTablayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.templatelistTablayout = templatelistTablayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root; parent only supplies layout
    // params for it.
    View root = inflater.inflate(R.layout.fragment_new_template, parent, false);
    // parent must be non-null here when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block to the throw below, with id naming the view that
    // was not found.
    missingId: {
      id = R.id.body_layout;
      SmartRefreshLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.templatelist_tablayout;
      TabLayout templatelistTablayout = ViewBindings.findChildViewById(rootView, id);
      if (templatelistTablayout == null) {
        break missingId;
      }

      // view_pager is checked last. When several ids are missing, the message names only the first
      // of body_layout, templatelist_tablayout and view_pager that fails.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs the layout root to be a FrameLayout, or it throws ClassCastException after
      // all three lookups succeed.
      return new FragmentNewTemplateBinding((FrameLayout) rootView, bodyLayout, templatelistTablayout,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
