/*
 * Builds an alert dialog from the update_dailog layout with OK and cancel buttons, which forward
 * to the listener given in the constructor. onCreateDialog inflates the view, wires the buttons
 * and turns off cancelling, so back presses and outside taps do not close the dialog. onCreateView
 * then makes the window background transparent. Neither button dismisses the dialog: each passes
 * this instance to the listener, which decides whether to call dismiss.
 */
package com.obvinix.ai.art.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.obvinix.ai.art.R

class UpdateDialog(
    var listener: UpdateClickListener
) : AppCompatDialogFragment() {
    interface UpdateClickListener { // 创建监听回调方法
        fun onCancel(dialog: UpdateDialog)
        fun onOk(dialog: UpdateDialog)
    }


    /**
     * Looked up from the inflated layout. They stay null if there is no activity or the ids are
     * missing, and the ?. calls then skip wiring the clicks.
     */
    private var okButton: TextView? = null
    private var cancelButton: TextView? = null

    @SuppressLint("CutPasteId")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater// 加载内容View
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        val dialogView = inflater?.inflate(R.layout.update_dailog, null)
        // 获取控件
        okButton = dialogView?.findViewById(R.id.update_dialog_ok_btn)
        cancelButton = dialogView?.findViewById(R.id.update_dialog_cancel_btn)
        // 设置内容View
        builder.setView(dialogView)
        // 是否允许关闭弹框
        this.isCancelable = false
        // 设置按钮点击监听，监听回调传给外部
        okButton?.setOnClickListener(this::onOkClick)
        cancelButton?.setOnClickListener(this::onCancelClick)
        return builder.create()
    }

    /**
     * DialogFragment creates the dialog before it asks for a view, so dialog is already set here.
     * The content still comes from the builder's view, not from this method.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun onOkClick(view: View) {
        listener.onOk(this)
    }

    private fun onCancelClick(view: View) {
        listener.onCancel(this)
    }
}
