/*
 * Sends the form body with the given string to getPreSignUrl and returns the DataResult of UrlData
 * unchanged. uploadPic calls it.
 */
package com.obvinix.ai.art.viewmodels

import com.obvinix.ai.art.models.netwokparm.UrlData
import com.obvinix.architecture.response.DataResult
import okhttp3.RequestBody
import unnamed.ApiProvider

suspend fun uploadPicCoroutine(url:String,body: RequestBody): DataResult<UrlData> {
    return ApiProvider.apiService()
        .getPreSignUrl(url,body)
}
