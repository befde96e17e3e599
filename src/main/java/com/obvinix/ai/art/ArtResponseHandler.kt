package com.obvinix.ai.art

import com.obvinix.ai.art.models.netwokparm.AiartResponse
import com.obvinix.ai.art.viewmodels.AiDarwViewModel

/**
 * Passes the number of an AI art response to the view model and stores it on the activity.
 */
class ArtResponseHandler(
    private val model: AiDarwViewModel,
    private val activity: WorksActivity
) : (AiartResponse) -> Unit {

    override fun invoke(response: AiartResponse) {
        // Nothing happens if either number is null. Progress is connected before mNumber
        // changes.
        response.result?.number?.let { num ->
            model.sendConnect(num, activity)
            activity.mNumber = num
        }
    }
}
