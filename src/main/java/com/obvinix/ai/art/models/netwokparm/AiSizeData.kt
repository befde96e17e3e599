package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only two field names differ from their keys: token is receipt and goods_id is product_id.
 */
@Keep
class AiSizeData(
    @SerializedName("image_url") private val image_url: String?,
    @SerializedName("upscale")
    private val upscale: Int?,
    @SerializedName("receipt")
    private val token: String?,
    @SerializedName("product_id") private val goods_id: String?,
    @SerializedName("from_site") private val from_site: String?
)
