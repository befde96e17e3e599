/*
 * Decodes a token reply. Only authorization is readable; anonymous defaults to false and user_id
 * defaults to null.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiTokenResponse {
    @SerializedName("anonymous")
    private val mAnonymous = false
    @SerializedName("user_id")
    private val userId: String? = null
    @SerializedName("authorization")
    val authorization: String? = null
}
