/*
 * Holds four nullable read-only values, each set to null at creation.
 */
package com.obvinix.ai.art.models.locationdata

class NewStyleData() {

    val modelid: Int? = null
    val nprompt: String? = null
    val prompt: String? = null
    val scale: Int? = null

}
