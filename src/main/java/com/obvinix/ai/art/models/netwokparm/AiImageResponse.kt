package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiImageResponse {
    @SerializedName("img2art_limit") private val draw_limit: DrawLimit? = null
    /**
     * result maps onto number, which has its own number field, so the value sits at result.number.
     */
    @SerializedName("result")
    val number: ResultWebMessage? = null
}
