/*
 * Request body holding id, name, email, token and an is_expired flag, all nullable.
 */
package com.obvinix.ai.art.models.login

import androidx.annotation.Keep

@Keep
class LoginParm (private val id:String?,val name:String?,private val email:String?,private val token:String?,val is_expired:Boolean?){
}
