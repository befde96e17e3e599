/*
 * Requests a temporary session without any token; sendAiToken posts the result to tokenLiveData.
 */
package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.AiTokenResponse
import com.obvinix.architecture.response.DataResult
import unnamed.ApiProvider

suspend fun sendAiTokenRequest(): DataResult<AiTokenResponse> {
    return ApiProvider.apiService().createTmpSession()
}
