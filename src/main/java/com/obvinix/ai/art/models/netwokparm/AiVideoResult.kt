/*
 * Holds a single job_id, which is null when not given.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class AiVideoResult(private val job_id: String? = null) {
}
