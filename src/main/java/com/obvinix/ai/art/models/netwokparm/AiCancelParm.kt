package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The job id is sent under the JSON key jobID, not under the field name jobId.
 */
@Keep
class AiCancelParm(
    @SerializedName("jobID")
    private val jobId: String?
)
