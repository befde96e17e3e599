/*
 * Maps the JSON key stylename onto styletype; type keeps its own name.
 */
package com.obvinix.ai.art.models.locationdata

import com.google.gson.annotations.SerializedName

class TempleStyleConfigData() {

    @SerializedName("stylename") val styletype: String? = null
    val type: Int? = null


}
