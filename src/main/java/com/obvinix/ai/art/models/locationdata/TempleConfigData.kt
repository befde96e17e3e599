/*
 * Receives a config object whose JSON keys match the property names. resolution binds to a JSON
 * number array, and a field stays null when its key is missing.
 */
package com.obvinix.ai.art.models.locationdata

import com.google.gson.annotations.SerializedName

class TempleConfigData() {

    @SerializedName("modelid")
    val modelid: Int? = null
    @SerializedName("nprompt")
    val nprompt: String? = null
    @SerializedName("prompt")
    val prompt: String? = null
    @SerializedName("resolution")
    val resolution: IntArray? = null
    @SerializedName("scale")
    val scale: Int? = null
    @SerializedName("strength")
    val strength: Int? = null
    @SerializedName("type")
    val type: Int? = null

}
