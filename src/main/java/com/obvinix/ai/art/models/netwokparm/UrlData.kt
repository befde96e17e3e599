/*
 * Decodes response_file as a String array; request_file and result are read in but stay private.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UrlData {
    @SerializedName("response_file") val responseFile: Array<String>? = null
    private val request_file: String? = null
    private val result: ResultWebMessage? = null
}
