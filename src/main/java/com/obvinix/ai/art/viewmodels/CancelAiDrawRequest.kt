/*
 * Passes the token and the JSON cancel body to cancelImg2Art and returns the DataResult that
 * cancelAiDraw hands to request.
 */
package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.AiStyleReponse
import com.obvinix.architecture.response.DataResult
import okhttp3.RequestBody
import unnamed.ApiProvider

suspend fun cancelAiDrawRequest(token: String, body: RequestBody): DataResult<AiStyleReponse> {
    return ApiProvider.apiService().cancelImg2Art(token,body)
}
