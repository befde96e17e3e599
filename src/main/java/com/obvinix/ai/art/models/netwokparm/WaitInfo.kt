package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class WaitInfo {
    /**
     * url and nsfw are separate lists, and either may be null.
     */
    val url: List<String>? = null
    val wait_front:Int?=null
    val wait:Int?=null
    val nsfw: List<Boolean>?=null
}
