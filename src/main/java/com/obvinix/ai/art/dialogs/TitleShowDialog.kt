/*
 * Shows a dialog whose back button notifies the optional CancelListener and then dismisses; with
 * no listener set, the button only dismisses.
 */
package com.obvinix.ai.art.dialogs

import android.view.View
import com.obvinix.ai.art.databinding.DialogTitleLayoutBinding
import com.obvinix.architecture.page.BaseVMDialog

class TitleShowDialog : BaseVMDialog<DialogTitleLayoutBinding>() {
    private var listener: CancelListener? = null

    override fun initView() {
        binding.backBtn.setOnClickListener(this::onBackClick)
    }

    private fun onBackClick(view: View) {
        // The listener runs before dismiss, so it sees the dialog still showing.
        listener?.onCancel()
        dismiss()
    }


    fun setMyBtnClickListener(listener: CancelListener?) {
        this.listener = listener
    }

    interface CancelListener {
        fun onCancel()
    }
}
