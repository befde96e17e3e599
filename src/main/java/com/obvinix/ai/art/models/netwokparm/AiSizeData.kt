package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Field names differ from the keys: token is receipt, goods_id is product_id, and feed_back_type is from_site.
 */
@Keep
class AiSizeData(
    @SerializedName("image_url") private val input_video: String?,
    @SerializedName("upscale")
    private val source_resolution: Int?,
    @SerializedName("receipt")
    private val token: String?,
    @SerializedName("product_id") private val goods_id: String?,
    @SerializedName("from_site") private val feed_back_type: String?
)
