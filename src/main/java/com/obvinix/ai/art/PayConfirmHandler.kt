package com.obvinix.ai.art

import com.obvinix.ai.art.viewmodels.AiResizeViewModel

/** After a successful payment, submits the result file with the order's token and goods id. */
class PayConfirmHandler(
    private val model: AiResizeViewModel,
    private val activity: WorksActivity
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        onPayConfirmed(success)
    }

    fun onPayConfirmed(success: Boolean) {
        if (!success) return
        // First response file without its query string
        val resultFile = model.urlData.value?.responseFile?.get(0)?.let { url ->
            // Keeps the text before the first '?', e.g. "f.jpg?sig=1" becomes "f.jpg". A URL
            // without one is kept whole.
            url.substringBefore("?")
        }
        val orderInfo = activity.subViewModel.myOrder.value
        val orderInfoStr = orderInfo?.info?.goodsId
        val token = orderInfo?.info?.token
        // Nothing is submitted unless token, goods id and file are all present.
        if (token != null && orderInfoStr != null && resultFile != null) {
            // mType 1 sends type 2. Any other work type sends 4.
            model.sendResize(
                resultFile,
                if (activity.mType == 1) 2 else 4,
                token,
                orderInfoStr
            )
        }
    }
}
