/*
 * Decodes expired, purchase_time, is_trial_period and can_trial, all typed as String. Only expired
 * is readable from outside the class.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiSubResultInfo {
    @SerializedName("expired") val expired: String? = null
    @SerializedName("purchase_time") private val purchase_time: String? = null
    @SerializedName("is_trial_period") private val is_trial_period: String? = null
    @SerializedName("can_trial") private val can_trial: String? = null
}
