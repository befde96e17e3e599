/*
 * Sends a prepared resize body to the API service's enhanceDraw and returns its DataResult
 * unchanged. sendResize calls it.
 */
package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.ResultWebMessage
import com.obvinix.architecture.response.DataResult
import okhttp3.RequestBody
import unnamed.ApiProvider

suspend fun resizeCoroutine(body: RequestBody): DataResult<ResultWebMessage> {
    return ApiProvider.apiService()
        .enhanceDraw(body)
}
