/*
 * Wraps the item_toast_bg layout: a FrameLayout root with one required TextView, tostTitle. The
 * inflate overloads build the tree and call bind, which returns a holder only if tostTitle is
 * found and otherwise throws a NullPointerException naming the missing id.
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

public final class ItemToastBgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tostTitle;

  private ItemToastBgBinding(@NonNull FrameLayout rootView, @NonNull TextView tostTitle) {
    this.rootView = rootView;
    this.tostTitle = tostTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToastBgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToastBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root; attaching, when asked, is done
    // by the addView below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_toast_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToastBgBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The only lookup is tost_title, so this block either returns a holder or breaks with id
    // pointing at that view.
    missingId: {
      id = R.id.tost_title;
      TextView tostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tostTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ItemToastBgBinding((FrameLayout) rootView, tostTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
