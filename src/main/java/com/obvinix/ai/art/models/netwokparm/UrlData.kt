package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class UrlData {
    /**
     * response_file is an array of strings, while request_file is a single String.
     */
    val response_file: Array<String>? = null
    private val request_file: String? = null
    private val result: ResultWebMessage? = null
}
