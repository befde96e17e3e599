package com.obvinix.ai.art.models.locationdata

import unnamed.JsonKey

/**
 * All fields are vals that this class leaves null. The length of resolution is not fixed here.
 */
class TempleConfigData() {

    @JsonKey("modelid")
    val modelid: Int? = null
    @JsonKey("nprompt")
    val nprompt: String? = null
    @JsonKey("prompt")
    val prompt: String? = null
    @JsonKey("resolution")
    val resolution: IntArray? = null
    @JsonKey("scale")
    val scale: Int? = null
    @JsonKey("strength")
    val strength: Int? = null
    @JsonKey("type")
    val type: Int? = null

}
