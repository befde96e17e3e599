package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class AiCheckData {
    /**
     * is_legal is null when the key is absent, which is not the same as an explicit false.
     */
    val is_legal: Boolean? = null
}
