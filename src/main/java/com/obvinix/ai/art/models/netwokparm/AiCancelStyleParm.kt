package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only jobId is a property, so jobID is the one key serialized here.
 */
@Keep
class AiCancelStyleParm(
    @SerializedName("jobID")
    private val jobId: String?,type: String
) {
}
