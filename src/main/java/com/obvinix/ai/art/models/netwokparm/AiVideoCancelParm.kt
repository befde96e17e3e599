/*
 * Request body holding a user_mark and a job_id, both defaulting to null.
 */
package com.obvinix.ai.art.models.netwokparm

class AiVideoCancelParm(private val user_mark: String? = null, private val job_id: String? = null) {
}
