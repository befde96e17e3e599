/*
 * Holds the LiveData an image-resize screen observes and starts the network work that fills it.
 * uploadPic posts the UrlData returned for a metadata-only form to urlData. uploadFile PUTs the
 * file bytes to a given URL through uploadFileCoroutine, which posts uploadSuccess. sendResize
 * sends an image URL with resize options and posts the reply to webMessage, while sendConnect
 * opens a progress websocket client that is handed this view model. Failures of the three requests
 * end in errorMessage, and every value is set with postValue, so it can be set from background
 * threads.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.ai.art.ObviNixAIArtAPP
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.netwokparm.AiArtOkResponse
import com.obvinix.ai.art.models.netwokparm.AiSizeData
import com.obvinix.ai.art.models.netwokparm.ResultWebMessage
import com.obvinix.ai.art.models.netwokparm.UrlData
import com.obvinix.architecture.page.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.java_websocket.client.WebSocketClient
import unnamed.Analytics
import unnamed.FileUtil
import unnamed.request
import java.io.File
import java.net.URI

class AiResizeViewModel : BaseViewModel() {

    /**
     * Assigned on an IO thread by sendConnect and null until that coroutine runs.
     */
    var webSocket: WebSocketClient? = null

    /**
     * Receives failure text from sendResize, uploadPic and uploadFileCoroutine: either the app's
     * network string or the error's own message.
     */
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    val progress = MutableLiveData<Int>()


    val artResponse: MutableLiveData<AiArtOkResponse> = MutableLiveData()

    /**
     * Holds the reply to sendResize.
     */
    val webMessage: MutableLiveData<ResultWebMessage> = MutableLiveData()


    /**
     * Holds the UrlData returned by uploadPic's request.
     */
    val urlData: MutableLiveData<UrlData> = MutableLiveData()

    /**
     * Posted true by uploadFileCoroutine only when the PUT returns status 200, and never posted
     * false.
     */
    val uploadSuccess: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * Opens the progress websocket and blocks until it is connected.
     */
    fun sendConnect(number: String, ctx: Context) {
        // Taken before launching, so the time handed to the client also covers coroutine start-up.
        val startTime = System.currentTimeMillis()
        // The IO dispatcher keeps the blocking connect off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            webSocket = ResizeProgressClient(
                URI.create(
                    "wss://api.progress.example/app/progressbar"
                ), number, this@AiResizeViewModel, startTime, ctx
            )
            try {
                // Set before connecting; the Java-WebSocket client counts this lost-connection
                // check interval in seconds.
                webSocket?.connectionLostTimeout = 10
                // Blocks this IO thread until the handshake completes or fails; an interruption is
                // only printed, and webSocket stays set.
                webSocket?.connectBlocking()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 重新生成 画质调整
     */
    fun sendResize(url: String, upscale: Int?, token: String, goodid: String) {

        // upscale may be null; Gson leaves null fields out of the JSON by default.
        val aiSizeData = AiSizeData(
            image_url = url, upscale =
            upscale, token =
            token, goods_id = goodid, from_site = "android"
        )
        val gson = Gson()
        val json = gson.toJson(aiSizeData)
        // This JSON becomes the body that resizeCoroutine sends to enhanceDraw.
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        // Every failure logs an Enhance_Failure event before the message is chosen.
        request(
            apiCall = { resizeCoroutine(requestBody) },
            onSuccess = {
                webMessage.postValue(it)
            }, onError = {
                Analytics.logEvent(
                    ObviNixAIArtAPP.getInstance(),
                    "Enhance_Failure",
                    "1"
                )
                if (it.code == -100) {
                    // Code -100 shows the app's network string instead of the raw error message.
                    errorMessage.postValue(ObviNixAIArtAPP.getInstance().getString(R.string.network_text))
                } else {
                    errorMessage.postValue(it.message)
                }

            }, false, "")
    }


    /**
     * PUTs the file's bytes to url and reports success through uploadSuccess, a failure through
     * errorMessage. The media type comes from the path's extension and is null when the extension
     * is unknown.
     */
    fun uploadFile(file: File, url: String, ctx: Context) {
        // getFileExtensionFromUrl treats the path as a URL, so /sdcard/a.jpg gives jpg, which maps
        // to image/jpeg.
        val extensionFromPath =
            MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        val mimeTypeFromExtension =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromPath)
        val mediaType = mimeTypeFromExtension?.toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mediaType) // Use the appropriate media type
        // Timed here, before the coroutine starts, so the logged upload time covers queueing as
        // well as the PUT.
        val startTime = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            // The raw MIME string is passed too, so the Content-Type header can fall back to
            // video/mp4 when it is null.
            uploadFileCoroutine(
                url,
                requestBody,
                mimeTypeFromExtension,
                startTime,
                ctx,
                this@AiResizeViewModel
            )

        }

    }

    /**
     * Builds a form that describes the file but holds none of its bytes: a name, a size and a
     * content type. tokenString goes to uploadPicCoroutine as its first argument.
     */
    fun uploadPic(filepath: String, tokenString: String) {

        val mFile = File(filepath)
        val extensionFromPath =
            MimeTypeMap.getFileExtensionFromUrl(filepath)
        val mimeTypeFromExtension =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromPath)
        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM) //multipart/form-data
            .addFormDataPart("filename", System.currentTimeMillis().toString() + "." + extensionFromPath)
            .addFormDataPart("content-length", FileUtil.getFileSize(mFile).toString())
            .addFormDataPart(
                "content-type",
                if (mimeTypeFromExtension == null) "video/mp4" else mimeTypeFromExtension
            )
            .build()
        // Success posts to urlData. Every failure logs Enhance_Failure and posts the error's
        // message, with no -100 case as in sendResize.
        request(apiCall = { uploadPicCoroutine(tokenString, requestBody) }, onSuccess = {

            urlData.postValue(it)
        }, onError = {
            Analytics.logEvent(
                ObviNixAIArtAPP.getInstance(),
                "Enhance_Failure",
                "1"
            )
            errorMessage.postValue(it.message)
        }, false, "")
    }
}
