package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * This has the same keys and types as AiImagePram, minus image and strength. Nothing links the two
 * classes, so a change to a shared key has to be made in both.
 */
@Keep
class AiartParm(@SerializedName("prompt") private val inputText: String?,
                @SerializedName("resolution") private val size: IntArray?,
                @SerializedName("batch_size") private val outPutnum: Int?,
                @SerializedName("scale") private val qualityInt: Int?,
                @SerializedName("safe_check") private val safeCheck: Boolean?,
                @SerializedName("hq") private val mHq: Boolean?,
                @SerializedName("language") private val language: String?,
                @SerializedName("from_site") private val mForm: String?,
                @SerializedName("receipt") private val receipt: String?,
                @SerializedName("product_id") private val product_id: String?,
                @SerializedName("model_id") private val modelIndex: Int?,
                @SerializedName("negative_prompt") private val ntext: String?)
