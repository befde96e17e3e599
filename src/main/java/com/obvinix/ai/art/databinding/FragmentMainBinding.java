/*
 * Binds the views of the fragment_main layout to typed fields so callers reach them without
 * repeated lookups. A caller can inflate the layout through either inflate method, or pass an
 * already inflated root to bind. Both paths end in bind, which looks up thirty-nine child views by
 * id in a fixed order and only then calls the private constructor. The first id with no view stops
 * the lookups and raises a NullPointerException naming that id, so a returned binding has every
 * field set. The root must be a FrameLayout, because bind casts it to one.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obvinix.ai.art.R;
import com.obvinix.ai.art.views.RoundImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.center.blurview.ShapeBlurView;

/**
 * Holds one final reference per bound view. Instances cannot change after construction, and
 * because the constructor is private they come only from bind.
 */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot. It is the view passed to bind, not the result of
   * a lookup.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Callers read the public final fields directly. Each holds the descendant whose id is its name
   * in snake case, for example artistList from R.id.artist_list.
   */
  @NonNull
  public final RecyclerView artistList;

  @NonNull
  public final SmartRefreshLayout bodyLayout;

  @NonNull
  public final ImageView btnAnimationBg;

  /**
   * Typed as the project's RoundImageView, so the view with id choice_image must be that class or
   * a subclass. Otherwise the assignment in bind throws ClassCastException instead of reporting a
   * missing view.
   */
  @NonNull
  public final RoundImageView choiceImage;

  @NonNull
  public final EditText diaTextInput;

  @NonNull
  public final LinearLayout expandLayout;

  @NonNull
  public final FrameLayout imageMark;

  @NonNull
  public final ImageView imageMarkImage;

  @NonNull
  public final ImageView inputFrame;

  @NonNull
  public final ImageView ivCancel1;

  @NonNull
  public final ImageView mainClearBtn;

  @NonNull
  public final ImageView mainRefreshBtn;

  @NonNull
  public final ShapeBlurView mainTitleBg;

  @NonNull
  public final TextView resolutionBtn;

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
   * sizeBtn and sizeBtn1 are LinearLayout, while sizeBtn2 to sizeBtn5 are FrameLayout. Changing
   * one of these containers in the layout means changing the field, the constructor parameter and
   * the local in bind together.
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
  public final TabLayout textChoiceTablayout;

  @NonNull
  public final ViewPager2 textViewPager;

  @NonNull
  public final FrameLayout unExpandLayout;

  @NonNull
  public final TextView userCountText;

  @NonNull
  public final ImageView vipicon3;

  @NonNull
  public final ImageView vipicon4;

  /**
   * Private, so a binding can only be built by bind, which has already rejected every null view.
   * Many neighbouring parameters share a type: ImageView runs from imageMarkImage to
   * mainRefreshBtn, and TextView runs from resolutionBtn to saturationBtn3 and from sizeText to
   * sizeText5. Swapping two of them in the call from bind would still compile but would bind the
   * wrong views, so the argument order there must follow this parameter order exactly.
   */
  private FragmentMainBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView artistList,
      @NonNull SmartRefreshLayout bodyLayout, @NonNull ImageView btnAnimationBg,
      @NonNull RoundImageView choiceImage, @NonNull EditText diaTextInput,
      @NonNull LinearLayout expandLayout, @NonNull FrameLayout imageMark,
      @NonNull ImageView imageMarkImage, @NonNull ImageView inputFrame, @NonNull ImageView ivCancel1,
      @NonNull ImageView mainClearBtn, @NonNull ImageView mainRefreshBtn,
      @NonNull ShapeBlurView mainTitleBg, @NonNull TextView resolutionBtn,
      @NonNull TextView saturationBtn, @NonNull TextView saturationBtn1,
      @NonNull TextView saturationBtn2, @NonNull TextView saturationBtn3,
      @NonNull FrameLayout selectBtn, @NonNull LinearLayout sizeBtn,
      @NonNull LinearLayout sizeBtn1, @NonNull FrameLayout sizeBtn2, @NonNull FrameLayout sizeBtn3,
      @NonNull FrameLayout sizeBtn4, @NonNull FrameLayout sizeBtn5, @NonNull TextView sizeText,
      @NonNull TextView sizeText1, @NonNull TextView sizeText2, @NonNull TextView sizeText3,
      @NonNull TextView sizeText4, @NonNull TextView sizeText5, @NonNull CardView startBtn,
      @NonNull RecyclerView styleList, @NonNull TabLayout textChoiceTablayout,
      @NonNull ViewPager2 textViewPager, @NonNull FrameLayout unExpandLayout,
      @NonNull TextView userCountText, @NonNull ImageView vipicon3, @NonNull ImageView vipicon4) {
    this.rootView = rootView;
    this.artistList = artistList;
    this.bodyLayout = bodyLayout;
    this.btnAnimationBg = btnAnimationBg;
    this.choiceImage = choiceImage;
    this.diaTextInput = diaTextInput;
    this.expandLayout = expandLayout;
    this.imageMark = imageMark;
    this.imageMarkImage = imageMarkImage;
    this.inputFrame = inputFrame;
    this.ivCancel1 = ivCancel1;
    this.mainClearBtn = mainClearBtn;
    this.mainRefreshBtn = mainRefreshBtn;
    this.mainTitleBg = mainTitleBg;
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
    this.textChoiceTablayout = textChoiceTablayout;
    this.textViewPager = textViewPager;
    this.unExpandLayout = unExpandLayout;
    this.userCountText = userCountText;
    this.vipicon3 = vipicon3;
    this.vipicon4 = vipicon4;
  }

  /**
   * Returns the FrameLayout given to bind, narrowing the View return type of the ViewBinding
   * method so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere. It is the same as calling the three-argument form with null and false.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since it is
   * dereferenced for addView. With false, parent may be null.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent without attaching it. The inflater then returns the layout's own root rather
    // than parent, and that root is what bind expects.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // Attaching here, after inflation, keeps root as the inflated layout in both cases. addView
    // with one argument appends it after parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root that was just added to parent stays attached.
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup one exit. break missingId skips the return and
    // falls through to the throw, with id still holding the id that failed.
    missingId: {
      // Lookups run in field order and stop at the first miss. For example, if artist_list is
      // found but body_layout is not, checking ends at the second step and the message names
      // body_layout, even if later ids are also absent.
      id = R.id.artist_list;
      // findChildViewById searches the descendants of rootView. Its generic result is cast on
      // assignment, so a view of the wrong class throws ClassCastException here rather than
      // yielding null.
      RecyclerView artistList = ViewBindings.findChildViewById(rootView, id);
      if (artistList == null) {
        break missingId;
      }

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

      id = R.id.dia_text_input;
      EditText diaTextInput = ViewBindings.findChildViewById(rootView, id);
      if (diaTextInput == null) {
        break missingId;
      }

      id = R.id.expand_layout;
      LinearLayout expandLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandLayout == null) {
        break missingId;
      }

      id = R.id.image_mark;
      FrameLayout imageMark = ViewBindings.findChildViewById(rootView, id);
      if (imageMark == null) {
        break missingId;
      }

      id = R.id.image_mark_image;
      ImageView imageMarkImage = ViewBindings.findChildViewById(rootView, id);
      if (imageMarkImage == null) {
        break missingId;
      }

      id = R.id.input_frame;
      ImageView inputFrame = ViewBindings.findChildViewById(rootView, id);
      if (inputFrame == null) {
        break missingId;
      }

      id = R.id.iv_cancel1;
      ImageView ivCancel1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel1 == null) {
        break missingId;
      }

      id = R.id.main_clear_btn;
      ImageView mainClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainClearBtn == null) {
        break missingId;
      }

      id = R.id.main_refresh_btn;
      ImageView mainRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainRefreshBtn == null) {
        break missingId;
      }

      id = R.id.main_title_bg;
      ShapeBlurView mainTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (mainTitleBg == null) {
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

      // start_btn must be a CardView (or subclass) in the layout for this assignment to succeed.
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

      id = R.id.text_choice_tablayout;
      TabLayout textChoiceTablayout = ViewBindings.findChildViewById(rootView, id);
      if (textChoiceTablayout == null) {
        break missingId;
      }

      id = R.id.text_view_pager;
      ViewPager2 textViewPager = ViewBindings.findChildViewById(rootView, id);
      if (textViewPager == null) {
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

      // The ids vipicon3 and vipicon4 carry no underscores, so they match the field names exactly.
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

      // Reached only after all thirty-nine lookups succeed. The cast requires the layout root to
      // be a FrameLayout; any other root throws ClassCastException here after every child was
      // found.
      return new FragmentMainBinding((FrameLayout) rootView, artistList, bodyLayout, btnAnimationBg,
          choiceImage, diaTextInput, expandLayout, imageMark, imageMarkImage, inputFrame, ivCancel1,
          mainClearBtn, mainRefreshBtn, mainTitleBg, resolutionBtn, saturationBtn, saturationBtn1,
          saturationBtn2, saturationBtn3, selectBtn, sizeBtn, sizeBtn1, sizeBtn2, sizeBtn3,
          sizeBtn4, sizeBtn5, sizeText, sizeText1, sizeText2, sizeText3, sizeText4, sizeText5,
          startBtn, styleList, textChoiceTablayout, textViewPager, unExpandLayout, userCountText,
          vipicon3, vipicon4);
    }
    // getResourceName turns the failing integer id into its full package:type/entry name, so the
    // message identifies the view without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind never yields a partial binding. Callers see
    // the missing view as a NullPointerException carrying the resource name built just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
