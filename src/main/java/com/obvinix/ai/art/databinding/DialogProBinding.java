/*
 * Binds the dialog_pro layout, holding its RelativeLayout root plus backBtn, caneclDiaText and
 * loadinAnnimatebg. Callers either use one of the two inflate methods or bind an already inflated
 * view. Both paths end in bind, which throws rather than returning a partly filled object.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class DialogProBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView caneclDiaText;

  @NonNull
  public final ImageView loadinAnnimatebg;

  private DialogProBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull TextView caneclDiaText, @NonNull ImageView loadinAnnimatebg) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.caneclDiaText = caneclDiaText;
    this.loadinAnnimatebg = loadinAnnimatebg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups run in declaration order. A null from any of them breaks to the error path
    // with id left on that view's id.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.canecl_dia_text;
      TextView caneclDiaText = ViewBindings.findChildViewById(rootView, id);
      if (caneclDiaText == null) {
        break missingId;
      }

      id = R.id.loadin_annimatebg;
      ImageView loadinAnnimatebg = ViewBindings.findChildViewById(rootView, id);
      if (loadinAnnimatebg == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise the cast throws ClassCastException, even when
      // all three children were found.
      return new DialogProBinding((RelativeLayout) rootView, backBtn, caneclDiaText,
          loadinAnnimatebg);
    }
    // getResourceName renders the failing id as its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
