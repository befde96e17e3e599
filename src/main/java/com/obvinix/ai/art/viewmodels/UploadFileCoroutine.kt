/*
 * Uploads a file with an HTTP PUT to a given URL and reports the outcome to the passed
 * AiResizeViewModel. A new OkHttpClient runs the call synchronously, so it must run off the main
 * thread, as uploadFile does on the IO dispatcher. The request marks the object public-read and
 * sets Content-Type, using video/mp4 when no MIME type is known. Results reach the caller only
 * through the model's LiveData, and nothing is returned.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import com.obvinix.ai.art.R
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import unnamed.Analytics

suspend fun uploadFileCoroutine(
    url: String,
    body: RequestBody,
    mimeTypeFromExtension: String?,
    startTime: Long,
    ctx: Context,
    model: AiResizeViewModel
) {
    try {
        val client = OkHttpClient().newBuilder()
            .build()
        val request: Request = Request.Builder()
            .url(url)
            .method("PUT", body)
            .addHeader("X-Oss-Object-Acl", "public-read")
            .addHeader(
                "Content-Type",
                if (mimeTypeFromExtension == null) "video/mp4" else mimeTypeFromExtension
            )
            .build()
        // use closes the response once the status code is read, and the body is never consumed.
        val code = client.newCall(request)
            .execute().use { it.code }
        // Only status 200 posts uploadSuccess and the upload time. Other codes and exceptions post
        // the network error text to errorMessage.
        if (code == 200) {
            // Elapsed time in seconds as a float, so 3500 ms after startTime gives 3.5.
            val seconds = (System.currentTimeMillis() - startTime) / 1000f
            Analytics.logEvent(
                ctx,
                "User_Img_upload_time",
                seconds.toString()
            )
            model.uploadSuccess.postValue(true)
        } else {
            model.errorMessage.postValue(ctx.getString(R.string.network_text))
        }
    } catch (e: Exception) {
        // Catches failures such as an invalid URL or an I/O error and reports them like a non-200
        // status.
        model.errorMessage.postValue(ctx.getString(R.string.network_text))
    }
}
