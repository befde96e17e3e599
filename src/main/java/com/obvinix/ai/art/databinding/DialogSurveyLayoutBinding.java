/*
 * Binds the dialog_survey_layout tree and exposes its RelativeLayout root. The children are a
 * close image, four choice rows, four choice images, an input field, a submit frame, a main frame
 * and a title. Either inflate overload produces the tree and passes it to bind, which looks up all
 * thirteen children in a fixed order. bind returns an instance only when every lookup succeeds;
 * otherwise it throws naming the first absent id, so callers never receive a partly bound dialog.
 */
package com.obvinix.ai.art.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvinix.ai.art.R;

public final class DialogSurveyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  /**
   * The surveyChoice rows are numbered 1 to 4 alongside the surveyChoiceImg fields. This class
   * keeps no index or collection relating them, so callers address each one by its field name.
   */
  @NonNull
  public final LinearLayout surveyChoice1;

  @NonNull
  public final LinearLayout surveyChoice2;

  @NonNull
  public final LinearLayout surveyChoice3;

  @NonNull
  public final LinearLayout surveyChoice4;

  @NonNull
  public final ImageView surveyChoiceImg1;

  @NonNull
  public final ImageView surveyChoiceImg2;

  @NonNull
  public final ImageView surveyChoiceImg3;

  @NonNull
  public final ImageView surveyChoiceImg4;

  @NonNull
  public final FrameLayout surveyDilogSubmit;

  @NonNull
  public final EditText surveyInput;

  @NonNull
  public final FrameLayout surveyMainLayout;

  @NonNull
  public final TextView suveyDialogTitle;

  /**
   * The constructor is private, so only bind creates instances. Arguments must follow the field
   * order. Because many parameters share a type, a swapped pair of LinearLayouts or ImageViews
   * would still compile and bind the wrong views.
   */
  private DialogSurveyLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeBtn,
      @NonNull LinearLayout surveyChoice1, @NonNull LinearLayout surveyChoice2,
      @NonNull LinearLayout surveyChoice3, @NonNull LinearLayout surveyChoice4,
      @NonNull ImageView surveyChoiceImg1, @NonNull ImageView surveyChoiceImg2,
      @NonNull ImageView surveyChoiceImg3, @NonNull ImageView surveyChoiceImg4,
      @NonNull FrameLayout surveyDilogSubmit, @NonNull EditText surveyInput,
      @NonNull FrameLayout surveyMainLayout, @NonNull TextView suveyDialogTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.surveyChoice1 = surveyChoice1;
    this.surveyChoice2 = surveyChoice2;
    this.surveyChoice3 = surveyChoice3;
    this.surveyChoice4 = surveyChoice4;
    this.surveyChoiceImg1 = surveyChoiceImg1;
    this.surveyChoiceImg2 = surveyChoiceImg2;
    this.surveyChoiceImg3 = surveyChoiceImg3;
    this.surveyChoiceImg4 = surveyChoiceImg4;
    this.surveyDilogSubmit = surveyDilogSubmit;
    this.surveyInput = surveyInput;
    this.surveyMainLayout = surveyMainLayout;
    this.suveyDialogTitle = suveyDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSurveyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSurveyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters to the inflated root. Attachment happens
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_survey_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSurveyLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so on any break it names the view that was not found.
    // With thirteen checks, the order (close_btn, choices, choice images, submit, input, main
    // layout, title) decides which id is reported when several are missing.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.survey_choice1;
      LinearLayout surveyChoice1 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoice1 == null) {
        break missingId;
      }

      id = R.id.survey_choice2;
      LinearLayout surveyChoice2 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoice2 == null) {
        break missingId;
      }

      id = R.id.survey_choice3;
      LinearLayout surveyChoice3 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoice3 == null) {
        break missingId;
      }

      id = R.id.survey_choice4;
      LinearLayout surveyChoice4 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoice4 == null) {
        break missingId;
      }

      id = R.id.survey_choice_img1;
      ImageView surveyChoiceImg1 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoiceImg1 == null) {
        break missingId;
      }

      id = R.id.survey_choice_img2;
      ImageView surveyChoiceImg2 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoiceImg2 == null) {
        break missingId;
      }

      id = R.id.survey_choice_img3;
      ImageView surveyChoiceImg3 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoiceImg3 == null) {
        break missingId;
      }

      id = R.id.survey_choice_img4;
      ImageView surveyChoiceImg4 = ViewBindings.findChildViewById(rootView, id);
      if (surveyChoiceImg4 == null) {
        break missingId;
      }

      id = R.id.survey_dilog_submit;
      // survey_dilog_submit is bound as a FrameLayout. The assignment casts the found view, so a
      // different widget class with this id throws ClassCastException.
      FrameLayout surveyDilogSubmit = ViewBindings.findChildViewById(rootView, id);
      if (surveyDilogSubmit == null) {
        break missingId;
      }

      id = R.id.survey_input;
      // surveyInput must be an EditText. A plain TextView carrying survey_input would fail the
      // cast on assignment rather than return null.
      EditText surveyInput = ViewBindings.findChildViewById(rootView, id);
      if (surveyInput == null) {
        break missingId;
      }

      id = R.id.survey_main_layout;
      FrameLayout surveyMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (surveyMainLayout == null) {
        break missingId;
      }

      id = R.id.suvey_dialog_title;
      TextView suveyDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (suveyDialogTitle == null) {
        break missingId;
      }

      return new DialogSurveyLayoutBinding((RelativeLayout) rootView, closeBtn, surveyChoice1,
          surveyChoice2, surveyChoice3, surveyChoice4, surveyChoiceImg1, surveyChoiceImg2,
          surveyChoiceImg3, surveyChoiceImg4, surveyDilogSubmit, surveyInput, surveyMainLayout,
          suveyDialogTitle);
    }
    // For example, a layout with everything except survey_main_layout passes eleven checks and
    // breaks at the twelfth. The message then carries that id's resource name from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
