/*
 * Request body for generation from a prompt alone. It has the same keys as AiImagePram except
 * image and strength, and here receipt comes from apiHost rather than a prompt field.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Key mapping: platform is sent as from_site, apiHost as receipt, modelUid as product_id,
 * styleIndex as model_id, size as resolution and num as batch_size.
 */
@Keep
class AiartParm(@SerializedName("prompt") private val prompt: String?,
                @SerializedName("resolution") private val size: IntArray?,
                @SerializedName("batch_size") private val num: Int?,
                @SerializedName("scale") private val scale: Int?,
                @SerializedName("safe_check") private val safeCheck: Boolean?,
                @SerializedName("hq") private val hq: Boolean?,
                @SerializedName("language") private val language: String?,
                @SerializedName("from_site") private val platform: String?,
                @SerializedName("receipt") private val apiHost: String?,
                @SerializedName("product_id") private val modelUid: String?,
                @SerializedName("model_id") private val styleIndex: Int?,
                @SerializedName("negative_prompt") private val negativePrompt: String?)
