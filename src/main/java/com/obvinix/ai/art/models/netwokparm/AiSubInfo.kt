/*
 * Request body carrying receipt, from_site and product_id, each nullable and each sent under its
 * same-named key.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiSubInfo(
    @SerializedName("receipt") private val receipt: String?,
    @SerializedName("from_site") private val from_site: String?,
    @SerializedName("product_id") private val product_id: String?
)
