/*
 * Request body whose url, from_site and style keys come from the field names. Only receipt and
 * product_id are named explicitly.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiStyleParm(private val url: String?, private val from_site: String?, private val style: String?,@SerializedName("receipt") private val receipt: String?, @SerializedName("product_id") private val product_id: String?
)
