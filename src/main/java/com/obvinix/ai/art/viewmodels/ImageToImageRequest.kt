/*
 * Passes the JSON body and the token to img2Art in that order and returns the generation response.
 */
package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.AiImageResponse
import com.obvinix.architecture.response.DataResult
import okhttp3.RequestBody
import unnamed.ApiProvider

suspend fun imageToImageRequest(body: RequestBody, token:String): DataResult<AiImageResponse> {
    return ApiProvider.apiService().img2Art(body,token)
}
