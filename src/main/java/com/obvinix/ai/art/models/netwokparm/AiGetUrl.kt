/*
 * Request body with a filename and a length, sent under the key content-length as a String.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiGetUrl(private val filename: String? = null, @SerializedName("content-length") private val lengthString: String? = null)
