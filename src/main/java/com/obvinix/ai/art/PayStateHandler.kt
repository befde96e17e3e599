/*
 * On each pay state change, refreshes order info and sets unlock display in the adapter from the
 * VIP flag. It then reloads image paths from the intent extras "path", "normolpath" and
 * "originalpath", each split on '*'.
 */
package com.obvinix.ai.art

import com.obvinix.ai.art.models.pay.PayState
import com.obvinix.ai.art.viewmodels.SubscribeViewModel

/** Handles PayState changes. */
class PayStateHandler(
    private val model: SubscribeViewModel,
    private val activity: WorksActivity
) : (PayState) -> Unit {

    override fun invoke(state: PayState) {
        onPayStateChanged(state)
    }

    fun onPayStateChanged(state: PayState) {
        model.getorderInfo(false)
        activity.mAdapter?.showUnlock = state.isVip
        // Only items 0 and 1 are redrawn.
        activity.mAdapter?.notifyItemRangeChanged(0, 2)

        activity.intent.getStringExtra("path")?.let { path ->
            activity.mUrlDataList = path.split("*") as MutableList<String>
            activity.showImages(activity.mUrlDataList, 0)
        }
        activity.intent.getStringExtra("normolpath")?.let { path ->
            activity.mNormolUrlDataList = path.split("*") as MutableList<String>
        }
        activity.intent.getStringExtra("originalpath")?.let { op ->
            val opsp = op.split("*")
            // The originals are set only when there are exactly two parts. "a*b" sets both, while
            // "a" or "a*b*c" leaves them unchanged.
            if (opsp.size == 2) {
                activity.pathOriginalString1 = opsp[0]
                activity.pathOriginalString2 = opsp[1]
            }
        }
    }
}
