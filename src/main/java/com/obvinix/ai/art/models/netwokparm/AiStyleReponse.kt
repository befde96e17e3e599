package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiStyleReponse {
    /**
     * The quota arrives under stylize_limit but is exposed as drawLimit.
     */
    @SerializedName("stylize_limit")
    val drawLimit: DrawLimit? = null

    @SerializedName("result")
    val result: ResultWebMessage? = null
}
