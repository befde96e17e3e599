/*
 * A Dialog that shows baselib's loading layout and lets callers change its tip text and
 * outside-touch cancelling.
 */
package com.obvinix.architecture.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.obvinix.baselib.databinding.BaseDialogLoadingBinding

/**
 * Progress dialog on the baselib layout base_dialog_loading; an empty message hides the tip.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    /**
     * Inflated with the dialog's own inflater at construction, before init sets it as the content.
     */
    private val binding = BaseDialogLoadingBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        // A transparent window background, so only the layout's own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setMessage(msg: String) {
        binding.tvTip.text = msg
        binding.tvTip.visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setCancelOnTouchOutside(cancel: Boolean) {
        setCanceledOnTouchOutside(cancel)
    }
}
