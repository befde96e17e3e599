/*
 * Reports one image-to-image job's websocket outcome to AiImageToViewModel. Responses go to
 * artOkLiveData, and a close goes to progressLiveData followed by closeConnection. Analytics
 * records the timing on success and a failure count on close.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import com.obvinix.ai.art.ObviNixAIArtAPP
import com.obvinix.ai.art.models.netwokparm.AiArtOkResponse
import unnamed.Analytics
import unnamed.JWebSocketClient
import java.net.URI

/**
 * Forwards socket events to the view model. Success and failure both post to artOkLiveData, so
 * observers must tell them apart from the response itself.
 */
internal class Img2ImgProgressClient(
    uri: URI,
    number: String,
    private val model: AiImageToViewModel,
    private val startTime: Long,
    private val context: Context
) : JWebSocketClient(uri, number) {

    override fun onSuccessResponse(artOkResponse: AiArtOkResponse) {
        model.artOkLiveData.postValue(artOkResponse)
        val end = System.currentTimeMillis()
        // Seconds since startTime as a float string; e.g. a startTime 1500 ms before now gives
        // "1.5".
        Analytics.logEvent(context, "User_Img_process_time", ((end - startTime) / 1000.0f).toString())
    }

    override fun onFailedResponse(artOkResponse: AiArtOkResponse) {
        model.artOkLiveData.postValue(artOkResponse)
    }

    /**
     * Code 603 posts progress 1 and any other code posts 0. Either way the connection is dropped
     * and counted as a failure.
     */
    override fun closeWithCode(code: Int) {
        if (code == 603) {
            model.progressLiveData.postValue(1)
        } else {
            model.progressLiveData.postValue(0)
        }
        // closeConnection runs after the progress post, whatever the code.
        model.closeConnection()
        // Logged with the app instance, not the constructor context used on success.
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Failure", "1")
    }
}
