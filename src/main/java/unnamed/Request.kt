/*
 * Coroutine helper for view models that runs a DataResult call off the main thread and turns every
 * failure into an ApiError. It is launched in viewModelScope, so clearing the view model cancels
 * it and neither callback runs.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.obvinix.architecture.page.BaseViewModel
import com.obvinix.architecture.response.DataResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs apiCall on IO, unwraps the envelope and calls onSuccess with its data, or onError with the
 * failure mapped by parseError. Both callbacks run on the main thread. showLoading posts true to
 * uiState.loadingLiveData before the call and false after it.
 */
fun <T> BaseViewModel.request(
    apiCall: suspend () -> DataResult<T>,
    onSuccess: (T) -> Unit,
    onError: (ApiError) -> Unit = {},
    showLoading: Boolean = false,
    loadingTip: String = ""
): Job = viewModelScope.launch {
    if (showLoading) uiState.loadingLiveData.value = true
    val data = try {
        val response = withContext(Dispatchers.IO) { apiCall() }
        // For a non-success envelope, the envelope's code becomes the ApiError code.
        if (!response.isSuccess()) throw ApiError(response.msg ?: "", response.code)
        // A success that carries no data fails with code -100.
        response.data ?: throw ApiError(response.msg ?: "no data", -100)
    } catch (e: CancellationException) {
        // Rethrown so that cancellation is never reported through onError.
        throw e
    } catch (e: Throwable) {
        // parseError's mapping wins. When it returns null, the throwable's text is used with code
        // -100.
        onError(parseError(e) ?: ApiError(e.toString(), -100))
        return@launch
    } finally {
        // This runs after onError but before onSuccess, and on cancellation too.
        if (showLoading) uiState.loadingLiveData.value = false
    }
    onSuccess(data)
}
