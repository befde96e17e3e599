/*
 * Login completion listener whose onComplete callback does nothing.
 */
package com.obvinix.ai.art.fargments

import com.dalnonia.login.googlelogin.OnCompleteListener

class LoginCompleteListener : OnCompleteListener {
    override fun onComplete() {
    }
}
