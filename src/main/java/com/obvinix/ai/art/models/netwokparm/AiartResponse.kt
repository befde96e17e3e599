package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiartResponse {
    /**
     * The quota arrives under draw_limit, and result maps to number, as in the other responses.
     */
    @SerializedName("draw_limit") val drawLimit: DrawLimit? = null
    @SerializedName("result")
    val number: ResultWebMessage? = null
}
