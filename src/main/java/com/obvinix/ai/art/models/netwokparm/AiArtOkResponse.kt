/*
 * Decoded reply that wraps an AiAirtResult in data, next to code and msg.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class AiArtOkResponse {
    private val code: String? = null
    val  data:AiAirtResult ?= null
    private  val msg:String?= null

}
