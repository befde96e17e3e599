/*
 * Delivers an enhance job's result or close code to AiResizeViewModel through postValue, which may
 * be called off the main thread. Success also reports the elapsed time and a success count.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import com.obvinix.ai.art.ObviNixAIArtAPP
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.netwokparm.AiArtOkResponse
import unnamed.Analytics
import unnamed.JWebSocketClient
import java.net.URI

/**
 * Routes websocket outcomes into AiResizeViewModel's LiveData and reports each one to analytics.
 */
class ResizeProgressClient(
    serverUri: URI,
    number: String,
    private val model: AiResizeViewModel,
    private val startTime: Long,
    private val ctx : Context
) :
    JWebSocketClient(serverUri, number) {
    override fun onSuccessResponse(aiArtOkResponse: AiArtOkResponse) {
        model.artResponse.postValue(aiArtOkResponse)
        //上报时间
        val seconds = (System.currentTimeMillis() - startTime) / 1000f
        // Elapsed seconds since sendConnect was called. For example, 2500 ms is sent as "2.5".
        Analytics.logEvent(ctx, "User_Img_process_time", seconds.toString())

        // Logged with the app instance, while the timing event above uses ctx. With no initialised
        // FirebaseApp, both only reach Logcat.
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "Enhance_Success", "1")
    }

    override fun closeWithCode(code: Int) {
        // Only code 603 gets the "wrong" text; every other close code shows the network text. Both
        // count as Enhance_Failure.
        if (code == 603) {
            // errorMessage gets a resource string, so observers receive text already resolved in
            // the app's current language.
            model.errorMessage.postValue(ObviNixAIArtAPP.getInstance().getString(R.string.wrong))
        } else {
            model.errorMessage.postValue(ObviNixAIArtAPP.getInstance().getString(R.string.network_text))
        }
        //上报失败
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "Enhance_Failure", "1")
    }
}
