/*
 * Decodes an img2art_limit quota as the public limit, and a result whose number stays private.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiImg2ArtResponse {
    @SerializedName("img2art_limit") val limit: DrawLimit? = null
    @SerializedName("result") private val result: ResultWebMessage? = null
}
