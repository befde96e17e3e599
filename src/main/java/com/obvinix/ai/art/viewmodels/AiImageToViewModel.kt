/*
 * Drives the image-to-image flow by talking to the server and posting each outcome to a LiveData
 * field instead of returning it. sendAiToken asks for a temporary session token. uploadPic asks
 * for a presigned URL by sending only file metadata. uploadFile PUTs the file bytes to a URL and
 * posts drawingLiveData true on success. aiImageToImage submits the generation request with a file
 * URL. Progress comes over a websocket whose client is held in socketClient, set by sendConnect
 * and cleared by closeConnection, while HTTP 401 and 402 errors are turned into separate flag
 * LiveData.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.ai.art.ObviNixAIArtAPP
import com.obvinix.ai.art.models.netwokparm.AiArtOkResponse
import com.obvinix.ai.art.models.netwokparm.AiCancelParm
import com.obvinix.ai.art.models.netwokparm.AiImagePram
import com.obvinix.ai.art.models.netwokparm.AiImageResponse
import com.obvinix.ai.art.models.netwokparm.AiRemoveWaterData
import com.obvinix.ai.art.models.netwokparm.AiTokenResponse
import com.obvinix.ai.art.models.netwokparm.DrawLimit
import com.obvinix.ai.art.models.netwokparm.ErrorCodeData
import com.obvinix.ai.art.models.netwokparm.UrlData
import com.obvinix.ai.art.models.netwokparm.WaitInfo
import com.obvinix.architecture.page.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.FileUtil
import unnamed.JWebSocketClient
import unnamed.request
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.net.URI

class AiImageToViewModel: BaseViewModel() {

    /**
     * Receives the UrlData returned by uploadPic's presign request.
     */
    val urlLiveData = MutableLiveData<UrlData>()
    val imageResponseLiveData = MutableLiveData<AiImageResponse>()
    /**
     * Set true only by uploadFile after a 200 response to the PUT.
     */
    val drawingLiveData = MutableLiveData<Boolean>()
    val artOkLiveData = MutableLiveData<AiArtOkResponse?>()
    val progressLiveData = MutableLiveData<Int>()
    val errorLiveData = MutableLiveData<String?>()
    val drawLimitLiveData = MutableLiveData<DrawLimit?>()
    val noLimitLiveData = MutableLiveData<Boolean>()
    val limitReachedLiveData = MutableLiveData<Boolean>()
    val noAiUseLiveData = MutableLiveData<Boolean>()
    val noUseLiveData = MutableLiveData<Boolean>()
    val errorMessageLiveData = MutableLiveData<String?>()
    val tokenLiveData = MutableLiveData<AiTokenResponse?>()
    val waitInfoLiveData = MutableLiveData<WaitInfo?>()
    /**
     * Written by sendConnect on an IO thread and closed and cleared by closeConnection.
     */
    private var socketClient: JWebSocketClient? = null
    /**
     * The start time is taken before the coroutine is launched, so the elapsed time the client
     * gets includes the dispatch delay.
     */
    fun sendConnect(number: String, ctx: Context) {
        val startTime = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            val uri = URI.create("wss://api.artstudio.example/app/progressbar")
            // The client gets this ViewModel and the task number, so it can reach the LiveData
            // fields above.
            socketClient = Img2ImgProgressClient(uri, number, this@AiImageToViewModel, startTime, ctx)
            try {
                socketClient?.connect()
                socketClient?.connectionLostTimeout = 6000
            } catch (e: InterruptedException) {
                // Only InterruptedException is caught here; any other exception leaves the
                // coroutine uncaught.
                e.printStackTrace()
            }

        }
    }

    /**
     * PUTs the raw file bytes to the given URL. Only a 200 response reports the upload time and
     * posts drawingLiveData true. Other codes and failures post errorLiveData.
     */
    fun uploadFile(file: File, url: String, ctx: Context) {
        val extension = FileUtil.getFileExtension(file.absolutePath)
        // An unknown extension gives a null MIME type, and the body is then built with no media
        // type.
        val type: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        val body = file.asRequestBody(type?.toMediaTypeOrNull())
        val startTime = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val client = OkHttpClient().newBuilder()
                    .build()
                val request: Request = Request.Builder()
                    .url(url)
                    .method("PUT",body)
                    .addHeader("X-Oss-Object-Acl", "public-read")
                    .addHeader("Content-Type", type?:"video/mp4")
                    .build()
                // execute() blocks, which is why this runs on Dispatchers.IO; use closes the
                // response once the code is read.
                val code = client.newCall(request).execute().use { it.code }
                if (code == 200){
                    val end = System.currentTimeMillis()
                    // Logged in seconds as a float string, so an upload of 2500 ms logs "2.5".
                    Analytics.logEvent(ctx, "User_Img_upload_time", ((end - startTime) / 1000.0f).toString())
                    drawingLiveData.postValue(true)
                } else errorLiveData.postValue("HTTP $code")
            }catch (e: Exception){
                // The exception message can be null, which is why errorLiveData holds a nullable
                // String.
                errorLiveData.postValue(e.message)
            }
        }
    }

    /**
     * Wraps number and both prompts with the fixed values "android" and 2, then posts the returned
     * WaitInfo; a failure posts nothing.
     */
    fun removeBG(number: String,content:String?,negContent:String?){
        val param = AiRemoveWaterData(number,content,negContent,"android",2)
        val json = Gson().toJson(param)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        request(
            apiCall = {
                removeBgRequest(body)
            },
            onSuccess = {
                waitInfoLiveData.postValue(it)
            },
            onError = {
            },
            showLoading = false,
            ""
        )
    }


    /**
     * Posts the generation response to imageResponseLiveData. A 401 error sets noAiUseLiveData. A
     * 402 error is resolved by the code in its JSON body. Any other error posts its message to
     * errorLiveData.
     */
    fun aiImageToImage(textData: String, sizeDta: IntArray, scale: Int, token: String, imageUrl: String, fstrength: Int, promptId: String?, negId: String?, picPropNumber: Int?, ntext: String) {
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create", "1")
        // A picture number of 0 is sent as no number
        var number = picPropNumber
        if (picPropNumber == 0) number = null
        // The log runs on Dispatchers.Default after the zero-to-null mapping, so it records null
        // for picture number 0.
        viewModelScope.launch(Dispatchers.Default) {
            imageToImageLogCoroutine(number)
        }

        // fstrength is sent as a fraction, so 75 becomes 0.75; num is fixed at 2 and safeCheck at
        // false.
        val aipram = AiImagePram(
            prompt = textData,
            size = sizeDta, num = 2, scale = scale, safeCheck = false,
            hq = false, language = "en", fromClient = "android", fileUrl = imageUrl, fstrength = fstrength /100.0f, negPrompt = negId, promptId = promptId, picPropNumber = number, negativePrompt = ntext
        )
        // Gson leaves null fields out by default, so a null number, promptId or negId is absent
        // from the JSON.
        val json = Gson().toJson(aipram)
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        request(
            apiCall = {
                imageToImageRequest(body,token)
            },
            onSuccess = {
                imageResponseLiveData.postValue(it)
            },
            onError = {
                val code = it.code
                if (code == 401) {
                    noAiUseLiveData.postValue(true)
                } else if (code == 402) {
                    // A 402 with no body, or a body code other than the two checked below, posts
                    // nothing at all.
                    if (it.body != null) {
                        val errorCodeData =
                            Gson().fromJson<ErrorCodeData>(
                                it.body,
                                object : TypeToken<ErrorCodeData?>() {
                                }.type
                            )
                        if (errorCodeData.code == 402111) {
                            // Code 402111 triggers a limit lookup, and getAiUseNumber then chooses
                            // which flag to post.
                            getAiUseNumber(token)
                        } else if (errorCodeData.code == 402119) {
                            limitReachedLiveData.postValue(true)
                        }
                    }
                }else {
                    errorLiveData.postValue(it.message)
                }
            },
            showLoading = false,
            ""
        )
    }

    /**
     * The form holds only metadata: a filename built from the current millis plus the extension
     * (for example "<millis>.png"), the size and the MIME type. The file bytes are never added
     * here.
     */
    fun uploadPic(filepath: String,tokenString:String) {
        val file = File(filepath)
        val extension = FileUtil.getFileExtension(filepath)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("filename", System.currentTimeMillis().toString() + "."+extension)
            .addFormDataPart("content-length", FileUtil.getFileSize(file).toString())
            .addFormDataPart("content-type", mimeType?:"video/mp4")
            .build()
        request(
            apiCall = {
               uploadPicRequest(tokenString,requestBody)
            },
            onSuccess = {
                urlLiveData.postValue(it)
            },
            onError = {
                errorLiveData.postValue(it.message)
            },
            showLoading =  false,
            ""
        )
    }

    fun closeConnection(){
        socketClient?.close()
        // Clearing the field makes a second closeConnection call do nothing.
        socketClient = null
    }

    /**
     * Both callbacks are empty, so the caller gets no confirmation of the cancel.
     */
    fun cancelAiDraw(token: String,number: String){
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Cancle", "1")
        val parm = AiCancelParm(number)
        val json = Gson().toJson(parm)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        request(
            apiCall = {
                cancelAiDrawRequest(token,body)
            },
            onSuccess = {
            },
            onError = {
            },
            showLoading = false,
            ""
        )
    }


    fun getAiUseNum(token:String){
        request(
            apiCall = {
                getAiUseNumRequest(token)
            },
            onSuccess = {
                drawLimitLiveData.postValue(it.limit)
            },
            onError = {
                val code = it.code
                if (code == 401) {
                    noAiUseLiveData.postValue(true)
                } else if (code == 402) {
                    // Unlike aiImageToImage, a 402 here sets noUseLiveData directly without
                    // reading the body.
                    noUseLiveData.postValue(true)
                }else {
                    errorMessageLiveData.postValue(it.message)
                }
            },
            showLoading = false,
            ""
        )
    }

    /**
     * The call takes no token, and its response is the token that the other calls take as a
     * parameter.
     */
    fun sendAiToken(){
        request(
            apiCall = {
                sendAiTokenRequest()
            },
            onSuccess = {
                tokenLiveData.postValue(it)
            },
            onError = {
                errorLiveData.postValue(it.message)
            },
            showLoading = false,
            ""
        )
    }

    /**
     * Called only from aiImageToImage's 402111 branch. A null totalNum posts nothing.
     */
    private fun getAiUseNumber(token:String) {
        request(
            apiCall = {
                getAiUseNumberRequest(token)
            },
            onSuccess = {
                val total = it.limit?.totalNum
                if (total != null) {
                    val num = total.toInt()
                    // The remaining count is only checked for presence; the total decides the notice
                    var used = it.limit?.haveUsedNum
                    // used becomes totalNum minus haveUsedNum, so it is non-null exactly when
                    // haveUsedNum is present.
                    if (used != null) {
                        used = it.limit?.totalNum?.minus(used.toInt())
                    }
                    if (used != null) {
                        // With total 10 and used 10, used becomes 0 and num is 10, so
                        // noUseLiveData is posted; with total 0, noLimitLiveData is posted.
                        if (num > 0) {
                            noUseLiveData.postValue(true)
                        }else{
                            noLimitLiveData.postValue(true)
                        }
                    }
                }
            },
            onError = {
                val code = it.code
                if (code == 401) {
                    noAiUseLiveData.postValue(true)
                } else if (code == 402) {
                    // Same 401/402/other mapping as getAiUseNum.
                    noUseLiveData.postValue(true)
                }else {
                    errorMessageLiveData.postValue(it.message)
                }
            },
            showLoading = false,
            ""
        )
    }
}
