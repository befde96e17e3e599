/*
 * Receives either a resolved Referrer or a failure message string.
 */
package com.dalnonia.firebase.attribution

interface OnReferrerCallback {
    fun onSuccess(referrer: Referrer)
    fun onFailure(message: String)
}
