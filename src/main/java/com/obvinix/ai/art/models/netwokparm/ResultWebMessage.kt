/*
 * Decodes a single number field, kept as a String and possibly null.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class ResultWebMessage {
    val number: String? = null
}
