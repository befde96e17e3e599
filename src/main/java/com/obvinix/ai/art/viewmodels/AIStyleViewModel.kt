/*
 * Runs the app's upload-and-stylize flow and reports every outcome through LiveData fields that
 * observers watch. uploadPic asks the server for a pre-signed upload URL, and uploadFile PUTs the
 * raw file to a given URL. aiStyle and aiStyleVideo then submit a URL with its query removed.
 * sendConnect opens a websocket for a task number whose callbacks post artResult or createStatus,
 * and downloadFile saves a result to disk. Calls other than the upload, download and websocket go
 * through the shared request helper with onSuccess and onError lambdas, and socketClient is the
 * only state that sendConnect and cancelTask share.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.ai.art.ObviNixAIArtAPP
import com.obvinix.ai.art.models.netwokparm.AiArtOkResponse
import com.obvinix.ai.art.models.netwokparm.AiCancelStyleParm
import com.obvinix.ai.art.models.netwokparm.AiStyleParm
import com.obvinix.ai.art.models.netwokparm.AiStyleReponse
import com.obvinix.ai.art.models.netwokparm.AiTokenResponse
import com.obvinix.ai.art.models.netwokparm.DrawLimit
import com.obvinix.ai.art.models.netwokparm.ErrorCodeData
import com.obvinix.ai.art.models.netwokparm.UrlData
import com.obvinix.architecture.page.BaseViewModel
import java.io.File
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.Analytics
import unnamed.Downloader
import unnamed.FileUtil
import unnamed.JWebSocketClient
import unnamed.ApiProvider
import unnamed.request
import com.google.gson.reflect.TypeToken

/**
 * Every result is published with postValue rather than setValue, so background coroutines and
 * socket or downloader callbacks can update these fields off the main thread.
 */
class AIStyleViewModel : BaseViewModel() {
    /**
     * Assigned by sendConnect and closed and cleared by cancelTask; it is null before
     * sendConnect's coroutine assigns it and after a cancel.
     */
    private var socketClient: JWebSocketClient? = null
    val urlData = MutableLiveData<UrlData>()
    val styleResponse = MutableLiveData<AiStyleReponse>()
    private val errorMessage = MutableLiveData<String>()
    val uploadSuccess = MutableLiveData<Boolean>()
    val artResult = MutableLiveData<AiArtOkResponse>()
    /**
     * Holds 1 when the socket closes with code 603 and 0 for any other close code.
     */
    val createStatus = MutableLiveData<Int>()
    val picError = MutableLiveData<String>()
    val drawLimit = MutableLiveData<DrawLimit>()
    val limitExceeded = MutableLiveData<Boolean>()
    val insufficient = MutableLiveData<Boolean>()
    val unauthorized = MutableLiveData<Boolean>()
    val styleError = MutableLiveData<String>()
    val tokenResponse = MutableLiveData<AiTokenResponse>()
    /**
     * Holds 1 after a finished download and 2 after a failed one; it is not changed while the
     * download is in progress.
     */
    val downloadState = MutableLiveData<Int>()
    /**
     * The media type comes from the file's extension. When the lookup fails, the body carries no
     * media type while the Content-Type header falls back to video/mp4.
     */
    fun uploadFile(file: File, url: String,ctx: Context) {
        val suffix: String = FileUtil.getFileExtension(file.absolutePath)
        val mimeTypeMap = MimeTypeMap.getSingleton()
        val type = (mimeTypeMap.getMimeTypeFromExtension(suffix)?.toMediaTypeOrNull())
        val body = file.asRequestBody(type)
        // The start time is taken before the coroutine is launched, so the logged upload time also
        // includes the dispatch delay.
        val startTime=System.currentTimeMillis()
        viewModelScope.launch {
            // execute() blocks the calling thread, so the call is moved to the IO dispatcher to
            // keep it off the main thread.
            withContext(Dispatchers.IO){
                try {
                    val client = OkHttpClient().newBuilder()
                        .build()
                    val request = Request.Builder()
                        .url(url)
                        .method("PUT", body)
                        .addHeader("X-Oss-Object-Acl", "public-read")
                        .addHeader("Content-Type",
                            if (mimeTypeMap.getMimeTypeFromExtension(suffix)!=null)
                                mimeTypeMap.getMimeTypeFromExtension(suffix)!!
                            else "video/mp4" )
                        .build()
                    // use closes the response once the status code is read; the body is never
                    // consumed.
                    val code = client.newCall(request).execute().use { it.code }
                    // Only a 200 posts uploadSuccess; other codes and any exception post picError.
                    if(code==200){
                        // The elapsed time is a float in seconds, e.g. 2500 ms becomes 2.5.
                        val uploadTime=(System.currentTimeMillis()-startTime)/1000F
                        Analytics.logEvent(ctx, "User_Cartoon_upload_time", uploadTime.toString())
                        uploadSuccess.postValue(true)
                    } else picError.postValue("HTTP $code")
                }catch (e:Exception){ picError.postValue(e.message) }
            }
        }
    }
    /**
     * Sends only a description of the file (generated name, size and type), not its bytes; the
     * server's UrlData answer is posted to urlData.
     */
    fun uploadPic(filepath: String, tokenString: String) {
        val file = File(filepath)
        val suffix: String = FileUtil.getFileExtension(filepath)
        val mimeTypeMap = MimeTypeMap.getSingleton()
        val type =
            (mimeTypeMap.getMimeTypeFromExtension(suffix))
        val body: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("filename", System.currentTimeMillis().toString() + "." + suffix) //文件名
            .addFormDataPart("content-length", FileUtil.getFileSize(file).toString()) //图片大小
            .addFormDataPart("content-type", type ?: "video/mp4") //图片格式
            .build()
        request({
            ApiProvider.apiService().getPreSignUrl(tokenString, body)
        },
            onSuccess = { mydata: UrlData ->
                urlData.postValue(mydata)
            },
            onError = { e ->
                picError.postValue(e.message)
            },
            showLoading = false,
            loadingTip = ""
        )
    }

    /**
     * Posts the style job as JSON and publishes the reply to styleResponse. A 401 sets
     * unauthorized. A 402 reads the error body and sets insufficient or limitExceeded for two
     * specific codes; other 402 codes, or a 402 with no body, post nothing beyond errorMessage.
     * Every other status posts styleError.
     */
    fun aiStyle(
        tokenString: String,
        url: String,
        style: String,
        ratio: String?,
        quality: String?
    ) {
        // strip the query part of the signed url; a url without one is kept whole
        val urld = url.substringBefore("?")
        val aiStyleParm = AiStyleParm(urld, "android", style, quality, ratio)

        val body = Gson().toJson(aiStyleParm)
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        request({
            ApiProvider.apiService().stylize(tokenString, body)
        },
            onSuccess = { mydata: AiStyleReponse ->
                styleResponse.postValue(mydata)
            },
            onError = { e ->
                errorMessage.postValue(e.message)
                when (e.code) {
                    401 -> unauthorized.postValue(true)
                    402 -> {
                        e.body?.let {
                            // The 402 body is parsed into ErrorCodeData only to read its numeric
                            // code.
                            val errorCode = Gson().fromJson<ErrorCodeData>(it, object :
                                TypeToken<ErrorCodeData>() {}.type).code
                            when (errorCode) {
                                402122 -> insufficient.postValue(true)
                                402119 -> limitExceeded.postValue(true)
                            }
                        }
                    }
                    else -> styleError.postValue(e.message)
                }
            },
            showLoading = false,
            loadingTip = ""
        )
    }
    /**
     * Same request and error routing as aiStyle, but sent to the video stylize endpoint; both
     * methods post to the same styleResponse.
     */
    fun aiStyleVideo(
        tokenString: String,
        url: String,
        style: String,
        ratio: String?,
        quality: String?
    ) {
        // strip the query part of the signed url; a url without one is kept whole
        val urld = url.substringBefore("?")
        val aiStyleParm = AiStyleParm(urld, "android", style, quality, ratio)

        val body = Gson().toJson(aiStyleParm)
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        request({
            ApiProvider.apiService().stylizeVideo(tokenString, body)
        },
            onSuccess = { mydata: AiStyleReponse ->
                styleResponse.postValue(mydata)
            },
            onError = { e ->
                errorMessage.postValue(e.message)
                when (e.code) {
                    401 -> unauthorized.postValue(true)
                    402 -> {
                        e.body?.let {
                            val errorCode = Gson().fromJson<ErrorCodeData>(it, object :
                                TypeToken<ErrorCodeData>() {}.type).code
                            when (errorCode) {
                                402122 -> insufficient.postValue(true)
                                402119 -> limitExceeded.postValue(true)
                            }
                        }
                    }
                    else -> styleError.postValue(e.message)
                }
            },
            showLoading = false,
            loadingTip = ""
        )
    }

    /**
     * Asks the server to cancel a job identified by number and type. Both callbacks are empty, so
     * neither success nor failure is reported to observers, and the analytics event is logged
     * before the request is sent.
     */
    fun cancelAiDraw(token: String, number: String, type: String) {
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Cancle", "1")
        val aiCancelStyleParm: AiCancelStyleParm= AiCancelStyleParm(number,type)
        val body = Gson().toJson(aiCancelStyleParm)
            .toRequestBody("application/json".toMediaTypeOrNull())
        request({
            ApiProvider.apiService().cancelStylize(token, body)
        },
            onSuccess = { },
            onError = { },
            showLoading = false,
            loadingTip = ""
        )

    }

    /**
     * Closes only the local progress socket; the server-side job is cancelled separately through
     * cancelAiDraw.
     */
    fun cancelTask(){
        // Clearing socketClient after close makes a repeated call do nothing.
        if (socketClient!=null){
            socketClient!!.close()
            socketClient=null
        }
    }



/**
 * When Downloader.getInstance() returns null, no download starts and downloadState is left
 * unchanged.
 */
fun downloadFile(pathUrl: String, outputPath: String,ctx: Context) {
    val startTime=System.currentTimeMillis()
    val downloader = Downloader.getInstance()
    downloader?.download(pathUrl,
        outputPath,
        object : Downloader.Callback {
            override fun onSuccess() {
                // Integer division gives whole seconds, e.g. 2500 ms becomes 2, unlike the float
                // times logged for upload and processing.
                val downloadTime=(System.currentTimeMillis()-startTime)/1000
                Analytics.logEvent(ctx, "User_Cartoon_download_time", downloadTime.toString())
               downloadState.postValue(1)
            }

            // Progress updates are ignored, so observers see only the final state.
            override fun onProgress(progress: Int) {
            }

            override fun onFailed(errorMessage: Boolean) {
                downloadState.postValue(2)
                // Any file already at outputPath is deleted, so a failed download leaves nothing
                // behind for that path.
                val outFile = File(outputPath)
                if (outFile.exists()) {
                    FileUtil.deleteFile(outFile)
                }
            }
        })
}

    /**
     * Unlike aiStyle, any 402 here sets insufficient without reading the error body; on success
     * only the drawLimit part of the reply is posted.
     */
    fun getAiUseNum(token:String) {
        request({
            ApiProvider.apiService().getStylizeLimitInfo(token)
        },
            onSuccess = { mydata: AiStyleReponse ->
                drawLimit.postValue(mydata.drawLimit)
            },
            onError = { e ->
                when(e.code){
                    401-> unauthorized.postValue(true)
                    402-> insufficient.postValue(true)
                    else -> styleError.postValue(e.message)
                }
            },
            showLoading = false,
            loadingTip = ""
        )
    }

    /**
     * Requests a temporary session without passing a token; failures are reported through
     * picError, the same field the upload calls use.
     */
    fun sendAiToken() {
        request({
            ApiProvider.apiService().createTmpSession()
        },
            onSuccess = { mydata: AiTokenResponse ->
                tokenResponse.postValue(mydata)
            },
            onError = { e ->
                picError.postValue(e.message)
            },
            showLoading = false,
            loadingTip = ""
        )
    }

    /**
     * Connects a progress websocket for the task number; its callbacks post the final art result
     * or the close status. The logged processing time runs from this call until onSuccessResponse.
     */
    fun sendConnect(number: String,ctx: Context) {
        val startTime=System.currentTimeMillis()
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // The inner launch is a child of the withContext scope, so withContext does not
                // return until it finishes, including the blocking connect.
                this.launch {
                    val url = URI.create("wss://api.artstudio.example/app/progressbar")
                    // socketClient is set inside the IO coroutine, so it stays null until this line runs.
                    socketClient = object : JWebSocketClient(url, number) {

                        override fun onSuccessResponse(aiArtOkResponse: AiArtOkResponse) {
                            artResult.postValue(aiArtOkResponse)
                            val processTime=(System.currentTimeMillis()-startTime)/1000F
                            Analytics.logEvent(ctx, "User_Cartoon_process_time", processTime.toString())
                        }

                        // Failures are posted to the same artResult as successes, so observers
                        // must tell the two apart from the response's contents.
                        override fun onFailedResponse(aiArtOkResponse: AiArtOkResponse) {
                            artResult.postValue(aiArtOkResponse)
                        }

                        override fun closeWithCode(code: Int) {
                            // The failure analytics event is logged for every close code,
                            // including 603.
                            if (code == 603) {
                                createStatus.postValue(1)
                            } else {
                                createStatus.postValue(0)
                            }
                            Analytics.logEvent(
                                ObviNixAIArtAPP.getInstance(),
                                "AllFunction_Create_Failure",
                                "1"
                            )
                        }
                    }
                    try {
                        // connectBlocking holds this IO thread until the handshake ends. The
                        // lost-connection timeout is set only after it returns, so the timeout
                        // does not apply while connecting.
                        socketClient?.connectBlocking()
                        socketClient?.setConnectionLostTimeout(6*1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }
}
