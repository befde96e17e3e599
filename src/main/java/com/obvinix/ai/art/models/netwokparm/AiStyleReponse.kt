package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiStyleReponse {
    /**
     * The quota arrives under stylize_limit but is exposed as draw_limit.
     */
    @SerializedName("stylize_limit")
    val draw_limit: DrawLimit? = null

    @SerializedName("result")
    val number: ResultWebMessage? = null
}
