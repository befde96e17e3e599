/*
 * Gives typed access to the fragment_text layout: a FrameLayout root holding one RecyclerView,
 * recyList. It inflates and binds the same way as the other bindings, and bind throws a
 * NullPointerException naming the missing ID.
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

public final class FragmentTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyList;

  private FragmentTextBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyList) {
    this.rootView = rootView;
    this.recyList = recyList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is not attached and has no parent for its
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the root's children and their subtrees, not the root itself;
      // null means the layout has no view with this ID.
      id = R.id.recy_list;
      RecyclerView recyList = ViewBindings.findChildViewById(rootView, id);
      if (recyList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when bind is given a view that is not a
      // FrameLayout.
      return new FragmentTextBinding((FrameLayout) rootView, recyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
