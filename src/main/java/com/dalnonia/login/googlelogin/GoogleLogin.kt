package com.dalnonia.login.googlelogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import standin.signin.GoogleSignInStandIn

/**
 * Google sign-in. Google's sign-in service cannot be had here: GoogleSignInStandIn takes the place of
 * GoogleSignIn / GoogleSignInClient / GoogleSignInAccount, with the same member names.
 */
object GoogleLogin {

    private fun GoogleSignInStandIn.Account.toGoogleAccount() = GoogleAccount(id, displayName, email, idToken)

    /** The intent of the sign-in screen; its result goes to [handleAccount]. */
    fun signWithIntent(activity: Activity): Intent = GoogleSignInStandIn.getClient(activity).signInIntent

    /** The account of the sign-in result; an empty account when sign-in failed or was cancelled. */
    fun handleAccount(activity: Activity, data: Intent?, callback: (GoogleAccount) -> Unit) {
        val task = GoogleSignInStandIn.getSignedInAccountFromIntent(data)
        try {
            callback(task.getResult(ApiException::class.java).toGoogleAccount())
        } catch (e: ApiException) {
            callback(GoogleAccount())
        }
    }

    /** The account signed in earlier, or null. */
    fun lastSignAccount(activity: Activity, callback: (GoogleAccount?) -> Unit) {
        callback(GoogleSignInStandIn.getLastSignedInAccount(activity)?.toGoogleAccount())
    }

    fun signOut(context: Context?, listener: OnCompleteListener) {
        context ?: return
        GoogleSignInStandIn.getClient(context).signOut().addOnCompleteListener { listener.onComplete() }
    }
}
