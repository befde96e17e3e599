/*
 * Wraps the dialog_title_sure_layout view tree in an object with one typed field per required
 * child view. Both inflate methods build the tree and then hand its root to bind, and bind can
 * also take a root inflated elsewhere. bind finds each child by id and calls the private
 * constructor only when all four are present; otherwise it throws, so a returned binding never
 * holds a null view.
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

public final class DialogTitleSureLayoutBinding implements ViewBinding {
    /**
     * bind casts the root to RelativeLayout, so a layout whose root tag is another type fails
     * there with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView closeBtn;

    @NonNull
    public final TextView conent;

    @NonNull
    public final TextView nextbtn;

    @NonNull
    public final TextView titleDialog;

    private DialogTitleSureLayoutBinding(@NonNull RelativeLayout rootView,
                                         @NonNull ImageView closeBtn, @NonNull TextView conent, @NonNull TextView nextbtn,
                                         @NonNull TextView titleDialog) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.conent = conent;
        this.nextbtn = nextbtn;
        this.titleDialog = titleDialog;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTitleSureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and stays detached until the
        // caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTitleSureLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout root rather than
        // parent, and attaching is done by hand below. With attachToParent true, parent must be
        // non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_title_sure_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTitleSureLayoutBinding bind(@NonNull View rootView) {
        // id keeps the first view id that could not be found, for the error message.
        int id;
        // id is set before each lookup, so a break leaves id naming the first missing child in
        // this order; e.g. if close_btn is found but conent is not, id stays R.id.conent and
        // nextbtn is never looked up.
        missingId: {
            id = R.id.close_btn;
            ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.conent;
            TextView conent = ViewBindings.findChildViewById(rootView, id);
            if (conent == null) {
                break missingId;
            }

            id = R.id.nextbtn;
            TextView nextbtn = ViewBindings.findChildViewById(rootView, id);
            if (nextbtn == null) {
                break missingId;
            }

            id = R.id.title_dialog;
            TextView titleDialog = ViewBindings.findChildViewById(rootView, id);
            if (titleDialog == null) {
                break missingId;
            }

            return new DialogTitleSureLayoutBinding((RelativeLayout) rootView, closeBtn, conent,
                    nextbtn, titleDialog);
        }
        // getResourceName turns the int id into a readable name of the form package:id/entry for
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
