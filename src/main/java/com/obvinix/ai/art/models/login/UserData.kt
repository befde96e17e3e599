package com.obvinix.ai.art.models.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * This class has a no-arg constructor, so when Gson reads it, any missing key keeps the default
 * shown here.
 */
@Keep
class UserData {
    @SerializedName("user_id") val userId: String? = null
    val authorization: String? = null
    private val anonymous: Boolean? = null
    private val id:String? = null
    private val is_first:Int?=null
    var email: String? = null
    /**
     * isVip is non-null and stays false when no isvip key is present.
     */
    @SerializedName("isvip") var isVip:Boolean = false
    var timeText: String? = null
}
