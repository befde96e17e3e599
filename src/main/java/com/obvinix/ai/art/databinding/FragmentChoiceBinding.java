/*
 * Binds the fragment_choice layout: a FrameLayout root holding a TabLayout, a ViewPager2 and a
 * ShapeBlurView, each exposed as a public final field. inflate builds the view tree and passes its
 * root to bind, and bind can also take a root inflated elsewhere. An instance exists only after
 * bind has found all three children, so none of the fields is ever null.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.ai.art.R;

import net.center.blurview.ShapeBlurView;

public final class FragmentChoiceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TabLayout choiceTablayout;

    @NonNull
    public final ViewPager2 funViewPager;

    @NonNull
    public final ShapeBlurView mainTitleBg;

    /**
     * Private, so bind is the only way to build an instance and its lookups guarantee every
     * argument is non-null.
     */
    private FragmentChoiceBinding(@NonNull FrameLayout rootView,
                                  @NonNull TabLayout choiceTablayout, @NonNull ViewPager2 funViewPager,
                                  @NonNull ShapeBlurView mainTitleBg) {
        this.rootView = rootView;
        this.choiceTablayout = choiceTablayout;
        this.funViewPager = funViewPager;
        this.mainTitleBg = mainTitleBg;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChoiceBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater, so root is always the layout root rather
        // than parent; if attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChoiceBinding bind(@NonNull View rootView) {
        // id keeps the first view id that could not be found, for the error message.
        int id;
        // Each lookup sets id first, so a break leaves id on the first missing child; e.g. if
        // choice_tablayout and fun_view_pager are found but main_title_bg is not, the block ends
        // with id equal to R.id.main_title_bg.
        missingId: {
            id = R.id.choice_tablayout;
            TabLayout choiceTablayout = ViewBindings.findChildViewById(rootView, id);
            if (choiceTablayout == null) {
                break missingId;
            }

            id = R.id.fun_view_pager;
            ViewPager2 funViewPager = ViewBindings.findChildViewById(rootView, id);
            if (funViewPager == null) {
                break missingId;
            }

            id = R.id.main_title_bg;
            ShapeBlurView mainTitleBg = ViewBindings.findChildViewById(rootView, id);
            if (mainTitleBg == null) {
                break missingId;
            }

            // The cast needs a FrameLayout root. The tab layout and the pager are handed over as
            // found; nothing in this class connects them.
            return new FragmentChoiceBinding((FrameLayout) rootView, choiceTablayout, funViewPager,
                    mainTitleBg);
        }
        // getResourceName gives the id's name in the form package:id/entry, so the message names
        // the missing view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
