/*
 * Shows a confirmation dialog with OK and Cancel buttons and passes each tap to a BackListener.
 * onCreateDialog inflates the layout and wires the buttons, onCreateView clears the window
 * background, and onStart stretches the window to fill the screen. Neither button dismisses the
 * dialog here, so closing it is left to the listener.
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

class BackDialog : AppCompatDialogFragment() {

    var listener: BackListener? = null

    @SuppressLint("CutPasteId")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val view = inflater?.inflate(R.layout.back_dialog_layout, null)
        val cancel=view?.findViewById<TextView>(R.id.cancel_btn)
        val ok=view?.findViewById<TextView>(R.id.ok_btn)
        // The listener is read when a button is clicked, so it can be set after the dialog is
        // built. With no listener set, taps do nothing.
        ok?.setOnClickListener {
            listener?.onOk()
        }
        cancel?.setOnClickListener {
            listener?.onCancel()
        }
        builder.setView(view)
        return builder.create()
    }

    interface BackListener {
        fun onOk()
        fun onCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateDialog has already run by this point, so the dialog exists and its window
        // background can be cleared, leaving only the inflated layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun setMyBtnClickListener(listener: BackListener?) {
        this.listener = listener
    }
}
