/*
 * Asks the user to confirm a delete. A tap on OK goes to onConfirm and a tap on Cancel goes to
 * onCancel of a DeleteListener. onCreateDialog builds an AlertDialog around the delete layout,
 * onCreateView makes the window background transparent, and onStart sizes the window to the full
 * screen. The buttons do not dismiss the dialog themselves, so the listener decides when it
 * closes.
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

class DeleteDialog : AppCompatDialogFragment() {

    var listener: DeleteListener? = null
    @SuppressLint("CutPasteId")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        val view = inflater?.inflate(R.layout.delete_dialog, null)

        val cancel=view?.findViewById<TextView>(R.id.cancel_btn)
        val ok=view?.findViewById<TextView>(R.id.ok_btn)
        // Taps do nothing until setMyBtnClickListener has supplied a listener, because the field
        // is read only at click time.
        ok?.setOnClickListener {
           listener?.onConfirm()
        }

        cancel?.setOnClickListener {
           listener?.onCancel()
        }
        builder.setView(view)


        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Matching the parent in both directions lets the inflated layout, rather than the
            // default dialog frame, control where the content sits over the transparent window.
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun setMyBtnClickListener(listener: DeleteListener?) {
        this.listener = listener
    }

    interface DeleteListener {
        fun onConfirm()
        fun onCancel()
    }

}
