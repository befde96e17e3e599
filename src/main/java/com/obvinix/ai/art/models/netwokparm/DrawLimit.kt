/*
 * Quota pair in which used maps to haveUsedNum and valid maps to totalNum.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DrawLimit {
    @SerializedName("used")
    val haveUsedNum: Int? = null
    @SerializedName("valid")
    val totalNum: Int? = null
}
