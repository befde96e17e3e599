/*
 * Shows a rating prompt with three buttons. Each button first dismisses the dialog, then either
 * logs a close event or forwards the tap to the RateListener given to setMyBtnClickListener.
 */
package com.obvinix.ai.art.dialogs

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.obvinix.ai.art.databinding.RateDialogLayoutBinding
import com.obvinix.architecture.page.BaseVMDialog
import unnamed.Analytics

class RateDialog : BaseVMDialog<RateDialogLayoutBinding>() {

    /**
     * Null until setMyBtnClickListener is called, and until then the rate and complain buttons
     * only dismiss.
     */
    private var listener: RateListener? = null

    interface RateListener {
        fun onRateUs()

        fun onComplain()
    }

    private fun onCloseClick(view: View) {
        this.dismiss()
        // Logging needs an activity. If none is attached, only the dismiss happens.
        this.activity?.let { Analytics.logEvent(it, "Rate_close", "1") }

    }

    private fun onComplainClick(view: View) {
        this.dismiss()
        listener?.onComplain()


    }

    private fun onRateClick(view: View) {
        this.dismiss()
        listener?.onRateUs()
    }

    override fun initView() {
        binding.notNowBtn.setOnClickListener {
            onCloseClick(
                it
            )
        }
        binding.complainBtn.setOnClickListener {
            onComplainClick(
                it
            )
        }
        binding.rateUsBtn.setOnClickListener {
            onRateClick(
                it
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // MATCH_PARENT for both width and height. This is set in onStart, once the dialog
        // window exists.
        dialog?.let { it.window!!.setLayout(MATCH_PARENT, MATCH_PARENT) }
    }

    fun setMyBtnClickListener(listener: RateListener) {
        this.listener = listener
    }


}
