/*
 * Decodes lists of url and nsfw values, plus the integer counts wait_front and wait.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class WaitInfo {
    val url: List<String>? = null
    @SerializedName("wait_front") val waitFront:Int?=null
    val wait:Int?=null
    val nsfw: List<Boolean>?=null
}
