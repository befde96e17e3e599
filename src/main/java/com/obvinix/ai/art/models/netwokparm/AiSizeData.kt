package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Field names differ from the keys: token is receipt, googid is product_id, and type is from_site.
 */
@Keep
class AiSizeData(
    @SerializedName("image_url") private val url: String?,
    @SerializedName("upscale")
    private val size: Int?,
    @SerializedName("receipt")
    private val token: String?,
    @SerializedName("product_id") private val googid: String?,
    @SerializedName("from_site") private val type: String?
)
