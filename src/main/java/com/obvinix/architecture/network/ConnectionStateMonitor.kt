/*
 * Passes network availability and loss on to callbacks set by the caller. It registers with
 * ConnectivityManager when a lifecycle owner resumes and unregisters when that owner is destroyed.
 * Callers must set context and networkRequest before the first onResume. The two callbacks are
 * optional and are skipped while unset. isRegistered keeps repeated resumes from registering the
 * same callback twice.
 */
package com.obvinix.architecture.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ConnectionStateMonitor: ConnectivityManager.NetworkCallback(),
    DefaultLifecycleObserver {
    lateinit var context: Context
    private var isRegistered = false
    lateinit var networkRequest: NetworkRequest
    lateinit var networkAvailable: (Network) -> Unit
    lateinit var networkLost: (Network) -> Unit

    companion object

    override fun onAvailable(network: Network) {
        // The guard lets a caller set only one of the two callbacks without an
        // UninitializedPropertyAccessException.
        if (::networkAvailable.isInitialized) {
            networkAvailable.invoke(network)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (isRegistered)
        this.unregister()
    }

    override fun onLost(network: Network) {
        if (::networkLost.isInitialized) {
            networkLost.invoke(network)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        if (!isRegistered) {
            isRegistered = true
            this.register()
        }
    }

    fun unregister() {
        // Any exception from unregistering is printed instead of reaching onDestroy, including the
        // one for a callback that is not registered.
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(this)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun register() {
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, this)
    }

}
