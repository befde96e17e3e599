/*
 * Binds the fragment_image_to_image layout: a FrameLayout root and 29 required child views, among
 * them a SmartRefreshLayout, a RoundImageView, a CardView, a RecyclerView and groups of numbered
 * text and size controls, each held in a public final field. The two inflate methods create the
 * view tree and pass its root to bind, and bind may also be given a root inflated elsewhere. bind
 * resolves the children one by one in a fixed order and calls the private constructor only after
 * all 29 are found, so code holding a binding can read any field without a null check.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.RoundImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentImageToImageBinding implements ViewBinding {
    /**
     * The top of the tree returned by getRoot; all 29 fields below point to descendants of it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Declared as SmartRefreshLayout from the smart refresh library, so the layout's body_layout
     * tag has to be that class or a subclass, or bind fails with ClassCastException.
     */
    @NonNull
    public final SmartRefreshLayout bodyLayout;

    @NonNull
    public final ImageView btnAnimationBg;

    /**
     * RoundImageView is this app's own view class, so the layout must use it for choice_image for
     * the assignment in bind to succeed.
     */
    @NonNull
    public final RoundImageView choiceImage;

    @NonNull
    public final LinearLayout expandLayout;

    @NonNull
    public final ImageView ivCancel1;

    @NonNull
    public final TextView resolutionBtn;

    /**
     * saturationBtn and saturationBtn1 to saturationBtn3 are four separate TextView fields, each
     * bound to its own id, and none of them is optional.
     */
    @NonNull
    public final TextView saturationBtn;

    @NonNull
    public final TextView saturationBtn1;

    @NonNull
    public final TextView saturationBtn2;

    @NonNull
    public final TextView saturationBtn3;

    @NonNull
    public final FrameLayout selectBtn;

    /**
     * sizeBtn and sizeBtn1 are LinearLayouts while sizeBtn2 to sizeBtn5 are FrameLayouts; each
     * field's type mirrors the tag used for that id, so changing a tag in the layout means
     * changing the type here too.
     */
    @NonNull
    public final LinearLayout sizeBtn;

    @NonNull
    public final LinearLayout sizeBtn1;

    @NonNull
    public final FrameLayout sizeBtn2;

    @NonNull
    public final FrameLayout sizeBtn3;

    @NonNull
    public final FrameLayout sizeBtn4;

    @NonNull
    public final FrameLayout sizeBtn5;

    /**
     * Six TextViews, sizeText and sizeText1 to sizeText5, bound by the ids size_text to
     * size_text5.
     */
    @NonNull
    public final TextView sizeText;

    @NonNull
    public final TextView sizeText1;

    @NonNull
    public final TextView sizeText2;

    @NonNull
    public final TextView sizeText3;

    @NonNull
    public final TextView sizeText4;

    @NonNull
    public final TextView sizeText5;

    @NonNull
    public final CardView startBtn;

    @NonNull
    public final RecyclerView styleList;

    @NonNull
    public final FrameLayout unExpandLayout;

    @NonNull
    public final TextView userCountText;

    @NonNull
    public final ImageView vipicon3;

    @NonNull
    public final ImageView vipicon4;

    /**
     * Private, so bind is the only way to build an instance. Twelve parameters are TextViews, six
     * besides the root are FrameLayouts, four are ImageViews and three are LinearLayouts, so
     * swapping two of the same type would still compile and wire the wrong views; the argument
     * list in bind must keep this exact order.
     */
    private FragmentImageToImageBinding(@NonNull FrameLayout rootView,
                                        @NonNull SmartRefreshLayout bodyLayout, @NonNull ImageView btnAnimationBg,
                                        @NonNull RoundImageView choiceImage, @NonNull LinearLayout expandLayout,
                                        @NonNull ImageView ivCancel1, @NonNull TextView resolutionBtn,
                                        @NonNull TextView saturationBtn, @NonNull TextView saturationBtn1,
                                        @NonNull TextView saturationBtn2, @NonNull TextView saturationBtn3,
                                        @NonNull FrameLayout selectBtn, @NonNull LinearLayout sizeBtn,
                                        @NonNull LinearLayout sizeBtn1, @NonNull FrameLayout sizeBtn2,
                                        @NonNull FrameLayout sizeBtn3, @NonNull FrameLayout sizeBtn4,
                                        @NonNull FrameLayout sizeBtn5, @NonNull TextView sizeText,
                                        @NonNull TextView sizeText1, @NonNull TextView sizeText2,
                                        @NonNull TextView sizeText3, @NonNull TextView sizeText4,
                                        @NonNull TextView sizeText5, @NonNull CardView startBtn,
                                        @NonNull RecyclerView styleList, @NonNull FrameLayout unExpandLayout,
                                        @NonNull TextView userCountText, @NonNull ImageView vipicon3,
                                        @NonNull ImageView vipicon4) {
        this.rootView = rootView;
        this.bodyLayout = bodyLayout;
        this.btnAnimationBg = btnAnimationBg;
        this.choiceImage = choiceImage;
        this.expandLayout = expandLayout;
        this.ivCancel1 = ivCancel1;
        this.resolutionBtn = resolutionBtn;
        this.saturationBtn = saturationBtn;
        this.saturationBtn1 = saturationBtn1;
        this.saturationBtn2 = saturationBtn2;
        this.saturationBtn3 = saturationBtn3;
        this.selectBtn = selectBtn;
        this.sizeBtn = sizeBtn;
        this.sizeBtn1 = sizeBtn1;
        this.sizeBtn2 = sizeBtn2;
        this.sizeBtn3 = sizeBtn3;
        this.sizeBtn4 = sizeBtn4;
        this.sizeBtn5 = sizeBtn5;
        this.sizeText = sizeText;
        this.sizeText1 = sizeText1;
        this.sizeText2 = sizeText2;
        this.sizeText3 = sizeText3;
        this.sizeText4 = sizeText4;
        this.sizeText5 = sizeText5;
        this.startBtn = startBtn;
        this.styleList = styleList;
        this.unExpandLayout = unExpandLayout;
        this.userCountText = userCountText;
        this.vipicon3 = vipicon3;
        this.vipicon4 = vipicon4;
    }

    /**
     * Returns the same view bind received, now typed as FrameLayout.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentImageToImageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root gets no container layout params and stays detached until the caller
        // adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImageToImageBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the call returns the layout root, not parent, while
        // a given parent still supplies layout params. attachToParent true with a null parent
        // fails in addView with NullPointerException.
        View root = inflater.inflate(R.layout.fragment_image_to_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImageToImageBinding bind(@NonNull View rootView) {
        // id keeps the first view id that could not be found, for the error message.
        int id;
        // id is set before each lookup, so when a lookup returns null and breaks out, id names
        // that child. Only the first missing id is ever reported: with 29 lookups in a fixed
        // order, a missing vipicon4 is detected only after the 28 before it succeed.
        missingId: {
            // findChildViewById searches the children of rootView, so a root that is not a
            // ViewGroup finds nothing and the very first lookup breaks out, reporting body_layout.
            id = R.id.body_layout;
            SmartRefreshLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = R.id.btn_animation_bg;
            ImageView btnAnimationBg = ViewBindings.findChildViewById(rootView, id);
            if (btnAnimationBg == null) {
                break missingId;
            }

            id = R.id.choice_image;
            RoundImageView choiceImage = ViewBindings.findChildViewById(rootView, id);
            if (choiceImage == null) {
                break missingId;
            }

            id = R.id.expand_layout;
            LinearLayout expandLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandLayout == null) {
                break missingId;
            }

            id = R.id.iv_cancel1;
            ImageView ivCancel1 = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel1 == null) {
                break missingId;
            }

            id = R.id.resolution_btn;
            TextView resolutionBtn = ViewBindings.findChildViewById(rootView, id);
            if (resolutionBtn == null) {
                break missingId;
            }

            id = R.id.saturation_btn;
            TextView saturationBtn = ViewBindings.findChildViewById(rootView, id);
            if (saturationBtn == null) {
                break missingId;
            }

            id = R.id.saturation_btn1;
            TextView saturationBtn1 = ViewBindings.findChildViewById(rootView, id);
            if (saturationBtn1 == null) {
                break missingId;
            }

            id = R.id.saturation_btn2;
            TextView saturationBtn2 = ViewBindings.findChildViewById(rootView, id);
            if (saturationBtn2 == null) {
                break missingId;
            }

            id = R.id.saturation_btn3;
            TextView saturationBtn3 = ViewBindings.findChildViewById(rootView, id);
            if (saturationBtn3 == null) {
                break missingId;
            }

            id = R.id.select_btn;
            FrameLayout selectBtn = ViewBindings.findChildViewById(rootView, id);
            if (selectBtn == null) {
                break missingId;
            }

            id = R.id.size_btn;
            LinearLayout sizeBtn = ViewBindings.findChildViewById(rootView, id);
            if (sizeBtn == null) {
                break missingId;
            }

            // findChildViewById is generic, so the cast to LinearLayout happens at this
            // assignment; if size_btn1 were a FrameLayout in the layout, bind would throw
            // ClassCastException here instead of reporting a missing view.
            id = R.id.size_btn1;
            LinearLayout sizeBtn1 = ViewBindings.findChildViewById(rootView, id);
            if (sizeBtn1 == null) {
                break missingId;
            }

            id = R.id.size_btn2;
            FrameLayout sizeBtn2 = ViewBindings.findChildViewById(rootView, id);
            if (sizeBtn2 == null) {
                break missingId;
            }

            id = R.id.size_btn3;
            FrameLayout sizeBtn3 = ViewBindings.findChildViewById(rootView, id);
            if (sizeBtn3 == null) {
                break missingId;
            }

            id = R.id.size_btn4;
            FrameLayout sizeBtn4 = ViewBindings.findChildViewById(rootView, id);
            if (sizeBtn4 == null) {
                break missingId;
            }

            id = R.id.size_btn5;
            FrameLayout sizeBtn5 = ViewBindings.findChildViewById(rootView, id);
            if (sizeBtn5 == null) {
                break missingId;
            }

            id = R.id.size_text;
            TextView sizeText = ViewBindings.findChildViewById(rootView, id);
            if (sizeText == null) {
                break missingId;
            }

            id = R.id.size_text1;
            TextView sizeText1 = ViewBindings.findChildViewById(rootView, id);
            if (sizeText1 == null) {
                break missingId;
            }

            id = R.id.size_text2;
            TextView sizeText2 = ViewBindings.findChildViewById(rootView, id);
            if (sizeText2 == null) {
                break missingId;
            }

            id = R.id.size_text3;
            TextView sizeText3 = ViewBindings.findChildViewById(rootView, id);
            if (sizeText3 == null) {
                break missingId;
            }

            id = R.id.size_text4;
            TextView sizeText4 = ViewBindings.findChildViewById(rootView, id);
            if (sizeText4 == null) {
                break missingId;
            }

            id = R.id.size_text5;
            TextView sizeText5 = ViewBindings.findChildViewById(rootView, id);
            if (sizeText5 == null) {
                break missingId;
            }

            id = R.id.start_btn;
            CardView startBtn = ViewBindings.findChildViewById(rootView, id);
            if (startBtn == null) {
                break missingId;
            }

            id = R.id.style_list;
            RecyclerView styleList = ViewBindings.findChildViewById(rootView, id);
            if (styleList == null) {
                break missingId;
            }

            id = R.id.un_expand_layout;
            FrameLayout unExpandLayout = ViewBindings.findChildViewById(rootView, id);
            if (unExpandLayout == null) {
                break missingId;
            }

            id = R.id.user_count_text;
            TextView userCountText = ViewBindings.findChildViewById(rootView, id);
            if (userCountText == null) {
                break missingId;
            }

            id = R.id.vipicon3;
            ImageView vipicon3 = ViewBindings.findChildViewById(rootView, id);
            if (vipicon3 == null) {
                break missingId;
            }

            id = R.id.vipicon4;
            ImageView vipicon4 = ViewBindings.findChildViewById(rootView, id);
            if (vipicon4 == null) {
                break missingId;
            }

            // Reached only when every lookup above found its view; the cast of rootView to
            // FrameLayout throws ClassCastException if the layout's root tag is another type.
            return new FragmentImageToImageBinding((FrameLayout) rootView, bodyLayout,
                    btnAnimationBg, choiceImage, expandLayout, ivCancel1, resolutionBtn, saturationBtn,
                    saturationBtn1, saturationBtn2, saturationBtn3, selectBtn, sizeBtn, sizeBtn1,
                    sizeBtn2, sizeBtn3, sizeBtn4, sizeBtn5, sizeText, sizeText1, sizeText2, sizeText3,
                    sizeText4, sizeText5, startBtn, styleList, unExpandLayout, userCountText, vipicon3,
                    vipicon4);
        }
        // getResourceName turns the int back into a name of the form package:id/entry; e.g. a
        // missing size_text3 gives a message ending in id/size_text3.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
