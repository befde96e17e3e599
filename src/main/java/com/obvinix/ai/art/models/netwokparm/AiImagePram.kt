/*
 * Request body that sends a prompt together with an input image, under the key image, and a
 * strength value. Gson serializes its private constructor fields under their SerializedName keys.
 * Every parameter is nullable.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Several keys differ from their field names: negPrompt is sent as receipt, promptId as
 * product_id, picPropNumber as model_id, fromClient as from_site and fileUrl as image. Renaming a
 * field leaves the JSON unchanged, but editing an annotation changes it.
 */
@Keep
class AiImagePram(
    @SerializedName("prompt")
    private val prompt: String?,
    @SerializedName("resolution")
    private val size: IntArray?,
    @SerializedName("batch_size")
    private val num: Int?,
    @SerializedName("scale")
    private val scale: Int?,
    @SerializedName("safe_check")
    private val safeCheck: Boolean?,
    @SerializedName("hq") private val hq: Boolean?,
    @SerializedName("language") private val language: String?,
    @SerializedName("from_site") private val fromClient: String?,
    @SerializedName("image") private val fileUrl: String?,
    @SerializedName("strength") private val fstrength: Float?,
    @SerializedName("receipt") private val negPrompt: String?,
    @SerializedName("product_id") private val promptId: String?,
    @SerializedName("model_id") private val picPropNumber: Int?,
    @SerializedName("negative_prompt") private val negativePrompt: String?,
) {

}
