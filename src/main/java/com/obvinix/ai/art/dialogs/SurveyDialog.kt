/*
 * Shows a full-screen survey with four toggleable choices, a free-text field that appears with the
 * fourth choice, and submit and close buttons. Each choice click flips that choice's flag and
 * redraws all four choice images from the flags, so the images match the flags after every click.
 * Answers leave the dialog in two ways: onSubmit carries only the text field, and the caller reads
 * the flags through the isChoiceNSelected getters. The listener comes from setMyBtnClickListener
 * or, when initView runs, from the host activity if it implements SurveyListener.
 */
package com.obvinix.ai.art.dialogs

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.obvinix.ai.art.R
import com.obvinix.ai.art.databinding.DialogSurveyLayoutBinding
import com.obvinix.architecture.page.BaseVMDialog

class SurveyDialog : BaseVMDialog<DialogSurveyLayoutBinding>() {
    /**
     * Receives submit and close callbacks. While it is null, submit does nothing and close only
     * dismisses.
     */
    private var listener: SurveyListener? = null
    /**
     * Selection flags for the four choices. All start false, change only by toggling in the click
     * handlers, and are the dialog's only record of the answers.
     */
    private var choice1Selected: Boolean = false
    private var choice2Selected: Boolean = false
    private var choice3Selected: Boolean = false
    private var choice4Selected: Boolean = false

    override fun initView() {
        // Drawn before the listeners are attached, so all four images start in the unselected
        // state.
        updateChoiceImages()
        binding.surveyChoice1.setOnClickListener(this::onChoice1Click)
        binding.surveyChoice2.setOnClickListener(this::onChoice2Click)
        binding.surveyChoice3.setOnClickListener(this::onChoice3Click)
        binding.surveyChoice4.setOnClickListener(this::onChoice4Click)
        binding.surveyDilogSubmit.setOnClickListener(this::onSubmitClick)
        binding.closeBtn.setOnClickListener(this::onCloseClick)
        try {
            val hostActivity = requireActivity()
            // A host activity implementing SurveyListener replaces any listener passed to
            // setMyBtnClickListener before this point; a later setMyBtnClickListener call replaces
            // it again.
            if (hostActivity is SurveyListener) {
                listener = hostActivity
            }
        } finally {
        }
    }

    private fun onChoice1Click(view: View) {
        choice1Selected = !choice1Selected
        updateChoiceImages()
    }

    private fun onChoice2Click(view: View) {
        choice2Selected = !choice2Selected
        updateChoiceImages()
    }

    private fun onChoice3Click(view: View) {
        choice3Selected = !choice3Selected
        updateChoiceImages()
    }

    private fun onChoice4Click(view: View) {
        choice4Selected = !choice4Selected
        // The free-text field shows only while choice 4 is selected, and GONE removes it from the
        // layout. Hiding it does not clear its text, so a later submit still sends what was typed.
        if (choice4Selected)
            binding.surveyInput.visibility = View.VISIBLE
        else
            binding.surveyInput.visibility = View.GONE
        updateChoiceImages()
    }

    private fun onSubmitClick(view: View) {
        // Sends only the text field's contents, even when choice 4 is off and the field is hidden.
        // The dialog stays open.
        listener?.onSubmit(binding.surveyInput.text.toString())
    }

    private fun onCloseClick(view: View) {
        // Dismisses first and then notifies, so onClose runs after dismissal has been requested.
        dismiss()
        listener?.onClose()
    }


    /**
     * Sets each choice image's background to the selected or unselected mipmap according to its
     * flag. When the dialog has no activity, activity?.getDrawable yields null and the background
     * is cleared.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateChoiceImages() {
        if (choice1Selected) {
            binding.surveyChoiceImg1.background =
                activity?.getDrawable(R.mipmap.score_select)
        } else {
            binding.surveyChoiceImg1.background =
                activity?.getDrawable(R.mipmap.score_unselect)
        }
        if (choice2Selected) {
            binding.surveyChoiceImg2.background =
                activity?.getDrawable(R.mipmap.score_select)
        } else {
            binding.surveyChoiceImg2.background =
                activity?.getDrawable(R.mipmap.score_unselect)
        }
        if (choice3Selected) {
            binding.surveyChoiceImg3.background =
                activity?.getDrawable(R.mipmap.score_select)
        } else {
            binding.surveyChoiceImg3.background =
                activity?.getDrawable(R.mipmap.score_unselect)
        }
        if (choice4Selected) {
            binding.surveyChoiceImg4.background =
                activity?.getDrawable(R.mipmap.score_select)
        } else {
            binding.surveyChoiceImg4.background =
                activity?.getDrawable(R.mipmap.score_unselect)
        }
    }


    override fun onStart() {
        super.onStart()
        getDialog()?.let {
            // Runs after super.onStart, so the dialog window is set up. MATCH_PARENT in both
            // directions makes the survey cover the screen.
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }


    fun setMyBtnClickListener(listener: SurveyListener?) {
        this.listener = listener
    }

    /**
     * The four getters are the only way to read the choice answers, since onSubmit does not carry
     * them.
     */
    fun isChoice4Selected(): Boolean {
        return choice4Selected
    }

    fun isChoice1Selected(): Boolean {
        return choice1Selected
    }

    fun isChoice3Selected(): Boolean {
        return choice3Selected
    }

    fun isChoice2Selected(): Boolean {
        return choice2Selected
    }

    /**
     * onSubmit receives the free-text field's contents. onClose follows a close click, after
     * dismiss has been called.
     */
    interface SurveyListener {
        fun onSubmit(otherTxt: String)
        fun onClose()

    }
}
