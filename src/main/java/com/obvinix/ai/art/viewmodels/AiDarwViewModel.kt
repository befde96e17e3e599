/*
 * Runs the AI drawing flow for a screen by sending draw, cancel, quota, watermark-removal, session
 * and prompt-check requests through the shared request helper. It publishes each outcome on its
 * own LiveData field for the view to observe. A websocket client, created in sendConnect and held
 * in socketClient, reports a draw's progress, and its callbacks write into this same view model's
 * fields. The draw and quota calls sort errors by HTTP status: 401 sets unauthorized, 402 leads to
 * credit or limit flags, and any other status posts its message. Every result goes out through
 * postValue, so the fields can be set from background threads.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.ai.art.ObviNixAIArtAPP
import com.obvinix.ai.art.models.netwokparm.AiArtOkResponse
import com.obvinix.ai.art.models.netwokparm.AiCancelParm
import com.obvinix.ai.art.models.netwokparm.AiCheckData
import com.obvinix.ai.art.models.netwokparm.AiRemoveWaterData
import com.obvinix.ai.art.models.netwokparm.AiTokenResponse
import com.obvinix.ai.art.models.netwokparm.AiartParm
import com.obvinix.ai.art.models.netwokparm.AiartResponse
import com.obvinix.ai.art.models.netwokparm.DrawLimit
import com.obvinix.ai.art.models.netwokparm.ErrorCodeData
import com.obvinix.ai.art.models.netwokparm.WaitInfo
import com.obvinix.architecture.page.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.java_websocket.client.WebSocketClient
import unnamed.Analytics
import unnamed.JWebSocketClient
import unnamed.LogRecorder
import unnamed.ApiProvider
import unnamed.request
import java.net.URI

class AiDarwViewModel : BaseViewModel() {
    /**
     * Assigned inside the IO coroutine started by sendConnect and cleared by closeSocket, so it is
     * null until that coroutine runs and again after a close.
     */
    private var socketClient: WebSocketClient? = null

    val drawResult: MutableLiveData<AiartResponse> = MutableLiveData()
    val okResponse: MutableLiveData<AiArtOkResponse> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * Used by the quota lookups for errors other than 401 and 402, while errorMessage carries
     * draw, session and prompt-check failures.
     */
    val taskErrorMessage: MutableLiveData<String?> = MutableLiveData()
    val outOfCredits: MutableLiveData<Boolean?> = MutableLiveData()
    val limitReached: MutableLiveData<Boolean?> = MutableLiveData()
    val noQuota: MutableLiveData<Boolean?> = MutableLiveData()
    val unauthorized: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * Set by the socket client: 1 when it closes with code 603 and 0 for any other close code.
     */
    val failureCode: MutableLiveData<Int?> = MutableLiveData()
    val drawLimit: MutableLiveData<DrawLimit?> = MutableLiveData()
    val drawLimitStatus: MutableLiveData<DrawLimit?> = MutableLiveData()
    val tokenResponse: MutableLiveData<AiTokenResponse?> = MutableLiveData()
    val checkData: MutableLiveData<AiCheckData?> = MutableLiveData()
    val waitInfo: MutableLiveData<WaitInfo?> = MutableLiveData()

    /**
     * Passes socket callbacks to this view model. startTime is read in sendConnect before the
     * coroutine launches, so the reported processing time includes the time spent connecting.
     */
    private class ProgressSocketClient(
        uri: URI,
        socketUrl: String,
        private val model: AiDarwViewModel,
        private val startTime: Long,
        private val context: Context
    ) : JWebSocketClient(uri, socketUrl) {

        // Maps the close code to failureCode, then calls closeSocket so socketClient becomes null,
        // then logs a create-failure event.
        override fun closeWithCode(code: Int) {
            if (code == 603) {
                model.failureCode.postValue(1)
            } else {
                model.failureCode.postValue(0)
            }
            model.closeSocket()
            Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Failure", "1")
        }

        override fun onSuccessResponse(response: AiArtOkResponse) {
            model.okResponse.postValue(response)
            // Elapsed milliseconds divided by 1000f give seconds with a fraction. For example,
            // 4250 ms becomes 4.25 and is logged as "4.25".
            val cost = (System.currentTimeMillis() - startTime) / 1000f
            Analytics.logEvent(context, "User_Text_process_time", cost.toString())
        }

        // A failed response is also posted to okResponse, so observers must tell success from
        // failure by its content. No timing event is logged for it.
        override fun onFailedResponse(response: AiArtOkResponse) {
            model.okResponse.postValue(response)
        }
    }

    fun sendConnect(number: String, ctx: Context) {
        val startTime = System.currentTimeMillis()
        // connectBlocking waits for the handshake, which is why this runs on Dispatchers.IO and
        // not on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            socketClient = ProgressSocketClient(
                URI.create("wss://api.example/app/progressbar"),
                number,
                this@AiDarwViewModel,
                startTime,
                ctx
            )
            try {
                socketClient?.connectBlocking()
                // The lost-connection timeout is set only after connectBlocking has returned.
                socketClient?.connectionLostTimeout = 6000
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    fun sendGetAi(
        textData: String,
        sizeDta: IntArray,
        scale: Int,
        token: String,
        model: String?,
        host: String?,
        index: Int?,
        ntext: String
    ) {
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create", "1")
        // an index of 0 is sent as no index
        val index = if (index == 0) null else index
        // The index is logged in its own coroutine, so the log may be written before or after the
        // draw request starts.
        viewModelScope.launch(Dispatchers.Default) {
            LogRecorder.record("txttoimg index" + index)
        }
        // Always asks for 2 images; scale is passed through as it is.
        val param = AiartParm(
            prompt = textData,
            size = sizeDta,
            num = 2,
            scale = scale,
            safeCheck = true,
            hq = false,
            language = "en",
            platform = "android",
            apiHost = host,
            modelUid = model,
            styleIndex = index,
            negativePrompt = ntext
        )
        // By default Gson leaves null fields out of the JSON, so a null host, model or style
        // index, including an index of 0, is not sent at all.
        val requestBody = Gson().toJson(param).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        request(
            apiCall = { ApiProvider.apiService().draw(requestBody, token) },
            onSuccess = { data -> drawResult.postValue(data) },
            onError = { err ->
                when (err.code) {
                    // A 402 body is parsed as ErrorCodeData. Code 402111 triggers a quota lookup
                    // through getAiUseNumber, 402119 sets limitReached, and any other code or a
                    // missing body posts nothing.
                    402 -> {
                        val errorData = err.body
                        if (errorData != null) {
                            val errorCodeData = Gson().fromJson<ErrorCodeData>(errorData, object : TypeToken<ErrorCodeData>() {}.type)
                            when (errorCodeData.code) {
                                402111 -> getAiUseNumber(token)
                                402119 -> limitReached.postValue(true)
                            }
                        }
                    }
                    401 -> unauthorized.postValue(true)
                    else -> errorMessage.postValue(err.message)
                }
            },
            showLoading = false,
            loadingTip = ""
        )
    }

    /**
     * Sends only the task number. Both success and error are ignored, and this method does not
     * touch the socket; closing it is left to closeSocket.
     */
    fun cancelAiDraw(token: String, number: String) {
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Cancle", "1")
        val param = AiCancelParm(number)
        val requestBody = Gson().toJson(param).toRequestBody("application/json".toMediaTypeOrNull())
        request(apiCall = { ApiProvider.apiService().cancelDraw(token, requestBody) }, onSuccess = {}, onError = {}, showLoading = false, loadingTip = "")
    }

    fun closeSocket() {
        // Closing first and then nulling the field means a repeated call sees null and does
        // nothing.
        socketClient?.close()
        socketClient = null
    }

    /**
     * Posts the raw DrawLimit on success, whereas getAiUseNumber turns the same response into a
     * single flag.
     */
    fun getAiUseNum(token: String) {
        request(apiCall = { ApiProvider.apiService().getDrawLimitInfo(token) }, onSuccess = { data -> drawLimit.postValue(data.drawLimit) }, onError = { err ->
            when (err.code) {
                402 -> outOfCredits.postValue(true)
                401 -> unauthorized.postValue(true)
                else -> taskErrorMessage.postValue(err.message)
            }
        }, showLoading = false, loadingTip = "")
    }

    fun getAiUseNumber(token: String) {
        request(apiCall = { ApiProvider.apiService().getDrawLimitInfo(token) }, onSuccess = { data ->
            val totalNum = data.drawLimit?.totalNum
            if (totalNum != null) {
                val haveUsedNum = data.drawLimit?.haveUsedNum
                // The remaining count is computed, but only whether it is null is used. If
                // totalNum or haveUsedNum is null, nothing is posted.
                val noUse = if (haveUsedNum != null) totalNum - haveUsedNum.toInt() else null
                if (noUse != null) {
                    // The flag depends only on the total. For example, total 10 with 10 used posts
                    // outOfCredits, while total 0 posts noQuota.
                    if (totalNum > 0) {
                        outOfCredits.postValue(true)
                    } else {
                        noQuota.postValue(true)
                    }
                }
            }
        }, onError = { err ->
            when (err.code) {
                402 -> outOfCredits.postValue(true)
                401 -> unauthorized.postValue(true)
                else -> taskErrorMessage.postValue(err.message)
            }
        }, showLoading = false, loadingTip = "")
    }

    fun removeBG(number: String, urlName: String?, model: String?) {
        // The model and image name are passed through as given, together with a fixed platform
        // string and a fixed last value of 2.
        val param = AiRemoveWaterData(number, urlName, model, "android", 2)
        val requestBody = Gson().toJson(param).toRequestBody("application/json".toMediaTypeOrNull())
        // Errors are ignored, so waitInfo changes only when the request succeeds.
        request(apiCall = { ApiProvider.apiService().drawOriginal(requestBody) }, onSuccess = { res -> waitInfo.postValue(res) }, onError = {}, showLoading = false, loadingTip = "")
    }

    fun sendAiToken() {
        // Any error, whatever its status, goes to errorMessage here; this call has no 401 or 402
        // handling.
        request(apiCall = { ApiProvider.apiService().createTmpSession() }, onSuccess = { data -> tokenResponse.postValue(data) }, onError = { errorMessage.postValue(it.message) }, showLoading = false, loadingTip = "")
    }

    fun sendCheck(textData: String) {
        // Only the prompt is set. Because Gson omits null fields, the request body carries just
        // the prompt.
        val param = AiartParm(
            prompt = textData,
            size = null,
            num = null,
            scale = null,
            safeCheck = null,
            hq = null,
            language = null,
            platform = null,
            apiHost = null,
            modelUid = null,
            styleIndex = null,
            negativePrompt = null
        )
        val requestBody = Gson().toJson(param).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        request(apiCall = { ApiProvider.apiService().checkSensitive(requestBody) }, onSuccess = { data -> checkData.postValue(data) }, onError = { errorMessage.postValue(it.message) }, showLoading = false, loadingTip = "")
    }
}
