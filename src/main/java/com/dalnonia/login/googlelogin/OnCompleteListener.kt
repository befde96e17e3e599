package com.dalnonia.login.googlelogin

interface OnCompleteListener {
    fun onComplete()
}
