/*
 * Gives typed access to the views of the not_network_layout resource: the FrameLayout root, a
 * SmartRefreshLayout body and a retry TextView. Both inflate methods end in bind, which can also
 * wrap a root that is already inflated. bind builds the instance only when every required child is
 * found, and otherwise throws naming the first missing ID.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class NotNetworkLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same view as rootView, because bind casts the root instead of looking it up by
   * ID.
   */
  @NonNull
  public final FrameLayout notNetworkLayout;

  @NonNull
  public final SmartRefreshLayout notNetworkLayoutBody;

  @NonNull
  public final TextView retryBtn;

  private NotNetworkLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout notNetworkLayout, @NonNull SmartRefreshLayout notNetworkLayoutBody,
      @NonNull TextView retryBtn) {
    this.rootView = rootView;
    this.notNetworkLayout = notNetworkLayout;
    this.notNetworkLayoutBody = notNetworkLayoutBody;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotNetworkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotNetworkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent's layout params while leaving the add to the next line, so
    // bind always gets the inflated root. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.not_network_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotNetworkLayoutBinding bind(@NonNull View rootView) {
    // This cast runs before the lookups, so a root that is not a FrameLayout fails with
    // ClassCastException before any ID is checked.
    FrameLayout notNetworkLayout = (FrameLayout) rootView;
    int id;
    missingId: {
      id = R.id.not_network_layout_body;
      SmartRefreshLayout notNetworkLayoutBody = ViewBindings.findChildViewById(rootView, id);
      if (notNetworkLayoutBody == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      TextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      return new NotNetworkLayoutBinding((FrameLayout) rootView, notNetworkLayout,
          notNetworkLayoutBody, retryBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
