/*
 * Reads the is_legal flag into isLegal, which is null when the key is absent.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiCheckData {
    @SerializedName("is_legal") val isLegal: Boolean? = null
}
