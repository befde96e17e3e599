/*
 * Makes the application a ViewModelStoreOwner whose single store is created once in onCreate.
 */
package com.obvinix.architecture

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class VMApplication: Application(), ViewModelStoreOwner {
    private lateinit var mAppViewModelStore: ViewModelStore
    /**
     * Reading this before onCreate assigns the store throws.
     */
    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore
    override fun onCreate() {
        super.onCreate()
        mAppViewModelStore = ViewModelStore()
    }
}
