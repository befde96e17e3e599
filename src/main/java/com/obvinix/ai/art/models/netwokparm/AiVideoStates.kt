/*
 * Holds res_url, a status kept as a string, and wait_count, all private and nullable.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class AiVideoStates(private val res_url: String? = null,
                    private val status: String? = null,
                    private val wait_count: Int? = null) {
}
