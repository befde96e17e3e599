package com.obvinix.ai.art

import com.obvinix.ai.art.models.netwokparm.ResultWebMessage
import com.obvinix.ai.art.viewmodels.AiResizeViewModel

/**
 * Passes the number of a resize result message to the view model.
 */
class ResizeResultHandler(
    private val model: AiResizeViewModel,
    private val activity: WorksActivity
) : (ResultWebMessage) -> Unit {

    override fun invoke(message: ResultWebMessage) {
        // A message without a number is ignored and no progress query runs.
        message.number?.let { num ->
            model.sendConnect(num, activity)
        }
    }
}
