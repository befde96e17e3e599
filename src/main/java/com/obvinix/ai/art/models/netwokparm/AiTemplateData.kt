/*
 * Decodes a template: prompt, scale, artist and style are public, while resolution stays private.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class AiTemplateData {
    val prompt: String? = null
    private val resolution: IntArray? = null
    val scale: Int? = null
    val artist: String? = null
    val style: String? = null

}
