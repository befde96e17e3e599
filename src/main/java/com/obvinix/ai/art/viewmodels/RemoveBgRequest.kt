package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.WaitInfo
import com.obvinix.architecture.response.DataResult
import okhttp3.RequestBody
import unnamed.ApiProvider

/**
 * Sends the JSON body to drawOriginal and returns wait info.
 */
suspend fun removeBgRequest(body: RequestBody): DataResult<WaitInfo> {
    return ApiProvider.apiService().drawOriginal(body)
}
