/*
 * Presents a bottom sheet for choosing one of three types and reports the choice to a
 * TypeChoiceListener as 0, 1 or 2. onCreate applies the sheet style, and onCreateDialog inflates
 * the content and calls bindViews. bindViews wires the buttons and sets both icons' visibility
 * from iconSwapped. Because the flag is read only while the dialog is being created, it must be
 * set before the dialog is shown to have any effect.
 */
package com.obvinix.ai.art.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obvinix.ai.art.R

class BottomTypeChoiceDialog : BottomSheetDialogFragment() {

    var listener: TypeChoiceListener? = null
    var icon1: ImageView? = null
    var icon2: ImageView? = null
    /**
     * When true, bindViews hides both icons. Changing it after binding does not update icons
     * already shown.
     */
    var iconSwapped: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, for the
        // BottomSheetDialog theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_layout, null)
        dialog.setContentView(view)
        bindViews(view)
        return dialog
    }

    interface TypeChoiceListener {
        fun onTypeSelected(type: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun setMyBtnClickListener(listener: TypeChoiceListener?) {
        this.listener = listener
    }

    fun bindViews(view: View) {
        val closeBtn = view.findViewById<ImageView>(R.id.close_btn)
        val normal = view.findViewById<TextView>(R.id.normol_btn)
        val k2 = view.findViewById<TextView>(R.id.k2_btn)
        val k4 = view.findViewById<TextView>(R.id.k4_btn)
        icon1 = view.findViewById<ImageView>(R.id.bottomicon1)
        icon2 = view.findViewById<ImageView>(R.id.bottomicon2)

        // Set click listeners
        closeBtn.setOnClickListener { dismiss() }
        // The normal and 4K handlers dismiss first and then report, while the 2K handler reports
        // first. The listener lives in a field, so it can still be reached after dismiss in every
        // case. The close button only dismisses and reports nothing.
        normal.setOnClickListener { dismiss()
            listener?.onTypeSelected(0)}
        k2.setOnClickListener { 
            listener?.onTypeSelected(1) 
            dismiss()
        }
        k4.setOnClickListener { dismiss()
            listener?.onTypeSelected(2)}

        // Both icons are hidden when the flag is set
        icon1?.visibility = if (iconSwapped) View.GONE else View.VISIBLE
        icon2?.visibility = if (iconSwapped) View.GONE else View.VISIBLE
    }

}
