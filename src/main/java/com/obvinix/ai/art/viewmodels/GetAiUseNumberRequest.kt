/*
 * Makes the same getImg2ArtLimitInfo call as getAiUseNumRequest, used by getAiUseNumber after a
 * 402111 error.
 */
package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.AiImg2ArtResponse
import com.obvinix.architecture.response.DataResult
import unnamed.ApiProvider

suspend fun getAiUseNumberRequest(token: String): DataResult<AiImg2ArtResponse> {
    return ApiProvider.apiService().getImg2ArtLimitInfo(token)
}
