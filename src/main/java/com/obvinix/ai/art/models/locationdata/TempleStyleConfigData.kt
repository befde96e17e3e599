package com.obvinix.ai.art.models.locationdata

/**
 * Both fields are read-only and stay null in this class.
 */
class TempleStyleConfigData() {

    val stylename: String? = null
    val type: Int? = null


}
