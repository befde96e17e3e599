/*
 * Binds the fragment_history layout, a FrameLayout root with nine required children: text and
 * image buttons, a RecyclerView list, a blur background, a nested FrameLayout and a Space. Both
 * inflate methods funnel into bind, which finds every child by id and builds the binding through
 * the private constructor only once all nine are present. A missing child makes bind throw a
 * NullPointerException naming that id, so callers can use the fields without null checks.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

import net.center.blurview.ShapeBlurView;

public final class FragmentHistoryBinding implements ViewBinding {
    /**
     * Returned by getRoot; this is the view to place on screen, and every field below points to a
     * descendant of it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final TextView hisGoBtn;

    @NonNull
    public final RecyclerView hisList;

    @NonNull
    public final ImageView mainIcon;

    @NonNull
    public final ShapeBlurView mainTitleBg;

    @NonNull
    public final FrameLayout notWorkLayout;

    @NonNull
    public final ImageView okBtn;

    @NonNull
    public final TextView selectBtn;

    /**
     * The Space is required like every other child, so removing it from the layout makes bind fail
     * even though it only takes up room.
     */
    @NonNull
    public final Space spacer;

    /**
     * Private: callers go through bind, which passes only views it has already found, so no
     * argument is null.
     */
    private FragmentHistoryBinding(@NonNull FrameLayout rootView, @NonNull TextView cancelBtn,
                                   @NonNull TextView hisGoBtn, @NonNull RecyclerView hisList, @NonNull ImageView mainIcon,
                                   @NonNull ShapeBlurView mainTitleBg, @NonNull FrameLayout notWorkLayout,
                                   @NonNull ImageView okBtn, @NonNull TextView selectBtn, @NonNull Space spacer) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.hisGoBtn = hisGoBtn;
        this.hisList = hisList;
        this.mainIcon = mainIcon;
        this.mainTitleBg = mainTitleBg;
        this.notWorkLayout = notWorkLayout;
        this.okBtn = okBtn;
        this.selectBtn = selectBtn;
        this.spacer = spacer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attaching; the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so root is always the layout root and not parent,
        // while a given parent still supplies layout params. If attachToParent is true, parent
        // must be non-null, else addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHistoryBinding bind(@NonNull View rootView) {
        // id keeps the first view id that could not be found, for the error message.
        int id;
        // Lookups run in field order, and the first null breaks out with id still set to that
        // child; e.g. a layout without his_list stops at the third lookup, reports his_list, and
        // skips the six lookups after it.
        missingId: {
            id = R.id.cancel_btn;
            TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.his_go_btn;
            TextView hisGoBtn = ViewBindings.findChildViewById(rootView, id);
            if (hisGoBtn == null) {
                break missingId;
            }

            id = R.id.his_list;
            RecyclerView hisList = ViewBindings.findChildViewById(rootView, id);
            if (hisList == null) {
                break missingId;
            }

            id = R.id.main_icon;
            ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
            if (mainIcon == null) {
                break missingId;
            }

            id = R.id.main_title_bg;
            ShapeBlurView mainTitleBg = ViewBindings.findChildViewById(rootView, id);
            if (mainTitleBg == null) {
                break missingId;
            }

            id = R.id.not_work_layout;
            FrameLayout notWorkLayout = ViewBindings.findChildViewById(rootView, id);
            if (notWorkLayout == null) {
                break missingId;
            }

            id = R.id.ok_btn;
            ImageView okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }

            id = R.id.select_btn;
            TextView selectBtn = ViewBindings.findChildViewById(rootView, id);
            if (selectBtn == null) {
                break missingId;
            }

            id = R.id.spacer;
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded; the cast needs the root to be a
            // FrameLayout or throws ClassCastException.
            return new FragmentHistoryBinding((FrameLayout) rootView, cancelBtn, hisGoBtn, hisList,
                    mainIcon, mainTitleBg, notWorkLayout, okBtn, selectBtn, spacer);
        }
        // getResourceName turns the int back into package:id/entry form, so a missing ok_btn gives
        // a message ending in id/ok_btn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
