/*
 * Request body sending number and is_info under their own field names.
 */
package com.obvinix.ai.art.models.netwokparm

import androidx.annotation.Keep

@Keep
class WebParm (private val number:String?,private val is_info:Int?)
