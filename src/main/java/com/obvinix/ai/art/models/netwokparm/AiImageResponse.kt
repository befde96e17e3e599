package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiImageResponse {
    @SerializedName("img2art_limit") private val limit: DrawLimit? = null
    /**
     * result has its own number field, so the value sits at result.number.
     */
    @SerializedName("result")
    val result: ResultWebMessage? = null
}
