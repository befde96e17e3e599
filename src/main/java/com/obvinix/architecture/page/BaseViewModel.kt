/*
 * ViewModel base that exposes a lazily created UiState, holding toast and loading LiveData for the
 * base pages to observe, and turns thrown errors into ApiError.
 */
package com.obvinix.architecture.page

import androidx.lifecycle.ViewModel
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import retrofit2.HttpException
import unnamed.ApiError

open class BaseViewModel : ViewModel() {

    val uiState: UiState by lazy { UiState() }

    fun parseError(e: Throwable): ApiError? {
        // An ApiError passes through unchanged, HTTP errors keep their status code and error body,
        // and other errors get code -100. A throwable with a null message yields null.
        return when (e) {
            is ApiError -> {
                e
            }
            is IllegalArgumentException ->{
                e.message?.let { ApiError(it, -100) }
            }
            is HttpException -> {
                e.message?.let { it -> ApiError(it, e.code(),e.response()?.errorBody()?.string()) }
            }
            else -> {
                e.message?.let { ApiError(it, -100) }
            }
        }
    }

    inner class UiState {
        val toastLiveData: UnPeekLiveData<String> by lazy { UnPeekLiveData<String>() }
        val loadingLiveData: UnPeekLiveData<Boolean> by lazy { UnPeekLiveData<Boolean>() }
    }
}
