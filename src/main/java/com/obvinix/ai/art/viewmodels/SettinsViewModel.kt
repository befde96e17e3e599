/*
 * Runs an update check through UpdateManager off the main thread and reports the result through
 * updateLiveData, which is set to true when the callback's onUpdate fires.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obvinix.architecture.page.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dalnonia.update.OnUpdateTypeCallback
import com.dalnonia.update.UpdateManager

class SettinsViewModel : BaseViewModel() {
    /**
     * Written from the update callback with postValue, so observers get the value on the main
     * thread, whichever thread the callback runs on.
     */
    var updateLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun checkUpdate(ctx: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                UpdateManager.checkUpdate(ctx, object : OnUpdateTypeCallback {
                    override fun onUpdate(code: Int) {
                        updateLiveData.postValue(true)
                    }

                    fun onProgress(progress: Int) {
                        updateLiveData.postValue(false)
                    }
                })
            }
        }
    }
}
