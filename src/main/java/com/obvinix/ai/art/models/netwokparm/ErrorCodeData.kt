/*
 * Decodes an error reply; only the integer code is public, and message stays private.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class ErrorCodeData {
    private val message: String? = null
    val code: Int? = null
}
