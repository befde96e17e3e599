/*
 * Wraps the list_template_data layout: a LinearLayout root holding the itemName TextView and the
 * templateItemList RecyclerView. inflate builds the tree and calls bind, which looks up both
 * children in that order. bind returns a holder when both exist and otherwise throws a
 * NullPointerException naming the first missing id. The RecyclerView reference is handed out as
 * is, with no adapter or layout manager set.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class ListTemplateDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final RecyclerView templateItemList;

  /**
   * Only bind calls this, passing the two children in this order.
   */
  private ListTemplateDataBinding(@NonNull LinearLayout rootView, @NonNull TextView itemName,
      @NonNull RecyclerView templateItemList) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.templateItemList = templateItemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTemplateDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root with no parent and no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTemplateDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root; a non-null parent supplies
    // LayoutParams, and a true attachToParent requires parent to be non-null for the addView call.
    View root = inflater.inflate(R.layout.list_template_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTemplateDataBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // If item_name is missing, the break leaves id at item_name and template_item_list is never
    // looked up.
    missingId: {
      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.template_item_list;
      RecyclerView templateItemList = ViewBindings.findChildViewById(rootView, id);
      if (templateItemList == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout.
      return new ListTemplateDataBinding((LinearLayout) rootView, itemName, templateItemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
