package com.obvinix.ai.art.models.login

import androidx.annotation.Keep

/**
 * This class has a no-arg constructor, so when Gson reads it, any missing key keeps the default
 * shown here.
 */
@Keep
class UserData {
    val user_id: String? = null
    val authorization: String? = null
    private val anonymous: Boolean? = null
    private val id:String? = null
    private val is_first:Int?=null
    var email: String? = null
    /**
     * isvip is non-null and stays false when no isvip key is present.
     */
    var isvip:Boolean = false
    var timeText: String? = null
}
