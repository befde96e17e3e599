/*
 * Inflates or wraps the fragment_template layout and gives typed access to its refresh container
 * and list. Both inflate overloads end in bind, which looks up each required child by ID in a
 * fixed order and builds the holder only once all are found. The first missing ID becomes a
 * NullPointerException that names that resource. Every field is final and is set once in the
 * private constructor.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayout bodyLayout;

  @NonNull
  public final RecyclerView templateMainList;

  private FragmentTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull SmartRefreshLayout bodyLayout, @NonNull RecyclerView templateMainList) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.templateMainList = templateMainList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params declared on the root in XML are not resolved
    // against a parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so the parent only supplies layout params, and adding is
    // done below on request. A true flag with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each break skips the constructor call and goes to the error path, with id
    // still holding the ID whose lookup failed.
    missingId: {
      id = R.id.body_layout;
      SmartRefreshLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.template_main_list;
      RecyclerView templateMainList = ViewBindings.findChildViewById(rootView, id);
      if (templateMainList == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentTemplateBinding((FrameLayout) rootView, bodyLayout, templateMainList);
    }
    // getResourceName turns the int ID into its full name, in the form package:id/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
