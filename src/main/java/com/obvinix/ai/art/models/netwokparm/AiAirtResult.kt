/*
 * Decodes a status code and a list of WaitInfo entries. Progress is copied from status at
 * construction, before any JSON is applied.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class AiAirtResult {
    val info: List<WaitInfo>? = null
    private val thumbnail: String? = null
    val status:Int?=0
    private val progress:Int?=status
}
