/*
 * Binds custom_table_layout, a FrameLayout root with a single ImageView, either by inflating the
 * layout or by wrapping an existing root through bind.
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

import com.obvinix.ai.art.R;

public final class CustomTableLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tabIcon;

  private CustomTableLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabIcon) {
    this.rootView = rootView;
    this.tabIcon = tabIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation so bind receives the root itself. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_table_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTableLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be named in the exception.
    int id;
    // There is a single lookup, so a failure here always reports tab_icon.
    missingId: {
      ImageView tabIcon = ViewBindings.findChildViewById(rootView, id = R.id.tab_icon);
      if (tabIcon == null) {
        break missingId;
      }

      return new CustomTableLayoutBinding((FrameLayout) rootView, tabIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
