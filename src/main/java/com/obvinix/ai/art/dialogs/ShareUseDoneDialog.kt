/*
 * Reuses the share layout as a plain notice. The text and go button get the share_max and ok
 * strings, no image is loaded, and both buttons just dismiss. As in ShareDialog, onCreateView
 * clears the window background and onStart fills the screen.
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
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.obvinix.ai.art.R

/**
 * Has no listener, so the host gets no callback from either button.
 */
class ShareUseDoneDialog : AppCompatDialogFragment() {

    fun onCloseClick(view: View) {
        dismiss()
    }


    fun onOkClick(view: View) {
        dismiss()
    }


    @SuppressLint("CutPasteId")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = activity?.layoutInflater
        val dialogView = inflater?.inflate(R.layout.dialog_share_dialog, null)
          val closeButton = dialogView?.findViewById<ImageView>(R.id.close_btn)
        val goButton = dialogView?.findViewById<TextView>(R.id.go_btn)
        val shareText = dialogView?.findViewById<TextView>(R.id.share_text)
        // Both texts are replaced only when the view was inflated and a context is attached;
        // otherwise the layout's own text stays.
        shareText?.text = context?.getString(R.string.share_max)

        goButton?.text = context?.getString(R.string.ok)




        closeButton?.setOnClickListener(View.OnClickListener { v ->
            onCloseClick(v)
        })
        goButton?.setOnClickListener(View.OnClickListener { v ->
            onOkClick(v)
        })

        builder.setView(dialogView)
        return builder.create()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With the window background transparent, only what the layout draws is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Full-screen window, MATCH_PARENT for both sides. It is applied in onStart,
        // after the dialog is created.
        dialog?.let { it.window!!.setLayout(MATCH_PARENT, MATCH_PARENT) }
    }

}
