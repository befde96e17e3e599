/*
 * Request body with a single user_mark, which is null unless passed.
 */
package com.obvinix.ai.art.models.netwokparm

class AiVideoListParm(private val user_mark: String? = null) {
}
