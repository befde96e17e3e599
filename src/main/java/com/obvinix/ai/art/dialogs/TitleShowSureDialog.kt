/*
 * Shows a confirm dialog whose title, content and button text can be replaced through setters
 * before its view is built. initView applies the custom texts only when a title was set, and in
 * that case it also hides the close button. Neither button dismisses the dialog; both only forward
 * to the SureListener.
 */
package com.obvinix.ai.art.dialogs

import android.view.View
import com.obvinix.ai.art.databinding.DialogTitleSureLayoutBinding
import com.obvinix.architecture.page.BaseVMDialog

class TitleShowSureDialog : BaseVMDialog<DialogTitleSureLayoutBinding>() {
    private var listener: SureListener? = null

    /**
     * Read only in initView, so the setters must be called before the view is built; later calls
     * do not change the shown text.
     */
    private var nextText: String? = null
    private var title: String? = null
    private var content: String? = null

    override fun initView() {
        binding.nextbtn.setOnClickListener(this::onNextClick)
        binding.closeBtn.setOnClickListener(this::onCloseClick)
        // title is the switch. With it set, a null content or nextText still overwrites the
        // layout's text with empty text, and INVISIBLE keeps the close button's space in the
        // layout.
        if (title != null) {
            binding.titleDialog.text = title
            binding.conent.text = content
            binding.nextbtn.text = nextText
            binding.closeBtn.visibility = View.INVISIBLE
        }
    }

    private fun onNextClick(view: View) {
        listener?.onConfirm()

    }

    private fun onCloseClick(view: View) {
        listener?.onCancel()
    }


    fun setMyBtnClickListener(listener: SureListener?) {
        this.listener = listener
    }

    fun setContent(cont: String?) {
        this.content = cont
    }

    fun setNextText(text: String?) {
        this.nextText = text
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    interface SureListener {
        fun onConfirm()
        fun onCancel()
    }
}
