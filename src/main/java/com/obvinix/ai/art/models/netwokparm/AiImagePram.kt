package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each JSON key is given by SerializedName, so a field can be renamed without changing the key.
 * resolution is sent as a JSON array. With Gson's default settings, null fields are left out of
 * the body.
 */
@Keep
class AiImagePram(
    @SerializedName("prompt")
    private val inputText: String?,
    @SerializedName("resolution")
    private val size: IntArray?,
    @SerializedName("batch_size")
    private val outPutnum: Int?,
    @SerializedName("scale")
    private val qualityInt: Int?,
    @SerializedName("safe_check")
    private val safeCheck: Boolean?,
    @SerializedName("hq") private val mHq: Boolean?,
    @SerializedName("language") private val language: String?,
    @SerializedName("from_site") private val mForm: String?,
    @SerializedName("image") private val image: String?,
    @SerializedName("strength") private val strength: Float?,
    @SerializedName("receipt") private val receipt: String?,
    @SerializedName("product_id") private val product_id: String?,
    @SerializedName("model_id") private val modelIndex: Int?,
    @SerializedName("negative_prompt") private val ntext: String?,
) {

}
