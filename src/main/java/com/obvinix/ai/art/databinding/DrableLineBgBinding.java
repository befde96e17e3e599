/*
 * Wraps the drable_line_bg layout, whose root is a ConstraintLayout with no child views the
 * binding needs, so the binding holds only the root; both inflate methods end in bind.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obvinix.ai.art.R;

import java.util.Objects;

public final class DrableLineBgBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private DrableLineBgBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrableLineBgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrableLineBgBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root; with attachToParent true,
        // parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.drable_line_bg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrableLineBgBinding bind(@NonNull View rootView) {
        // No child ids are checked, so a null root, rejected here with the message rootView, and a
        // non-ConstraintLayout root, failing the cast below, are the only failures.
        Objects.requireNonNull(rootView, "rootView");

        return new DrableLineBgBinding((ConstraintLayout) rootView);
    }
}
