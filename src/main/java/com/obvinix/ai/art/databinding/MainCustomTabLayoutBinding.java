/*
 * Wraps the main_custom_tab_layout layout, a FrameLayout root with the single required TextView
 * tabTitleText. The inflate overloads create the tree and call bind, which returns a holder only
 * if that TextView is found and otherwise throws, naming its id.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class MainCustomTabLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tabTitleText;

  /**
   * Private, so bind is the only path to an instance.
   */
  private MainCustomTabLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tabTitleText) {
    this.rootView = rootView;
    this.tabTitleText = tabTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainCustomTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainCustomTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned View as this layout's root; attaching is done by
    // addView afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.main_custom_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainCustomTabLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // With one lookup, a break here always leaves id at tab_title_text.
    missingId: {
      id = R.id.tab_title_text;
      TextView tabTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tabTitleText == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new MainCustomTabLayoutBinding((FrameLayout) rootView, tabTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
