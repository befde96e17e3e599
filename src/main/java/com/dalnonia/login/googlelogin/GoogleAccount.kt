package com.dalnonia.login.googlelogin

/** The signed-in Google account: id, display name, email and ID token. */
class GoogleAccount(
    var id: String? = null,
    var name: String? = null,
    var email: String? = null,
    var token: String? = null
) {
    /** True for the account handed back when sign-in failed or was cancelled. */
    fun isEmpty(): Boolean = id.isNullOrEmpty()
}
