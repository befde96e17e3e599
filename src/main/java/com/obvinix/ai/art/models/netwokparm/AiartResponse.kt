package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiartResponse {
    /**
     * The quota arrives under draw_limit, and result is read as in the other responses.
     */
    @SerializedName("draw_limit") val drawLimit: DrawLimit? = null
    @SerializedName("result")
    val result: ResultWebMessage? = null
}
