/*
 * Sends the token and the metadata form to getPreSignUrl and returns the UrlData that uploadPic
 * posts.
 */
package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.UrlData
import com.obvinix.architecture.response.DataResult
import okhttp3.RequestBody
import unnamed.ApiProvider

suspend fun uploadPicRequest(token: String, body: RequestBody): DataResult<UrlData> {
    return ApiProvider.apiService().getPreSignUrl(token,body)
}
