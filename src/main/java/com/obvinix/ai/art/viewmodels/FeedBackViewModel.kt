/*
 * Sends two kinds of feedback to the server: a plain JSON message through submitFeedback, and a
 * zip of a log file, any crash.txt from the log directory and up to two existing pictures through
 * uploadTicketFiles as multipart parts. Results go out only through the four LiveData fields,
 * success flags and ApiError values, posted from the request callbacks so observers can tell which
 * send finished. Both sends skip the network call when Utils.getApp() or its resources are null,
 * and then post nothing at all.
 */
package com.obvinix.ai.art.viewmodels

import android.app.Application
import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.obvinix.ai.art.models.feedback.SendCMSPram
import com.obvinix.architecture.page.BaseViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.ApiError
import unnamed.ApiProvider
import unnamed.AppPaths
import unnamed.FileUtil
import unnamed.request
import unnamed.ZipUtil

class FeedBackViewModel : BaseViewModel() {

    /**
     * Gets the ApiError from a failed JSON feedback submit; kept apart from logErrorLiveData so a
     * page can tell which of the two sends failed.
     */
    val feedbackErrorLiveData = MutableLiveData<ApiError?>()

    val logErrorLiveData = MutableLiveData<ApiError?>()

    val feedbackSuccessLiveData = MutableLiveData<Boolean?>()

    val logSuccessLiveData = MutableLiveData<Boolean?>()

    /**
     * Checked again on every read, so a crash.txt written after this view model was created is
     * still found; null when the file is absent.
     */
    val crashFilePath: String?
        get() {
            val crashFile = File(AppPaths.logDir(), "crash.txt")
            if (crashFile.exists()) {
                return crashFile.absolutePath
            }
            return null
        }

    fun sendFeeBackLog(
        email: String,
        filePath: String,
        picturePath1: String?,
        picturePath2: String?,
        versionName: String
    ) {
        val product_id = "5978".toInt()

        // LinkedHashMap keeps insertion order, so the form fields go out as product_id, version,
        // useremail in that order.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["product_id"] = product_id
        map["version"] = versionName
        map["useremail"] = email

        // The main log file is added as given, while the crash file and pictures are added only
        // when they exist, so the zip holds one to four files in this order.
        val paths = ArrayList<String>()
        paths.add(filePath)

        // 查找应用是否有闪退信息，有则添加到压缩文件中一起上传
        crashFilePath?.let {
            paths.add(it)
        }

        if (picturePath1 != null && FileUtil.isFileExists(picturePath1)) {
            paths.add(picturePath1)

        }
        if (picturePath2 != null && FileUtil.isFileExists(picturePath2)) {
            paths.add(picturePath2)

        }

        var logPath = AppPaths.logDir() + "log.zip"
        val result = ZipUtil.zipFiles(paths, logPath)
        // When zipping fails no request is made, and logErrorLiveData gets an ApiError with an
        // empty message and code 1002.
        if (result) {
            val file = File(logPath)
            val filepost =
                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

            val okHttpBodyBuilder: MultipartBody.Builder = MultipartBody.Builder()
            val temp: MutableMap<String, Any> = LinkedHashMap()
            temp.putAll(map)
            // 构造multipart
            for ((k, v) in temp.entries) {
                // Each value is sent as its toString, so the Int product_id 5978 becomes the text
                // "5978".
                okHttpBodyBuilder.addFormDataPart(k, v.toString())
            }
            // The zip goes last, under the field name "file" with its own file name.
            okHttpBodyBuilder.addFormDataPart("file", file.name, filepost)

            val application: Application? = Utils.getApp()
            if (application != null && application.resources != null) {
                // Only the parts of the built body are passed, so uploadTicketFiles gets a list of
                // MultipartBody.Part rather than a whole body.
                request(
                    apiCall = {
                        ApiProvider.apiService()
                            .uploadTicketFiles(files = okHttpBodyBuilder.build().parts)
                    },
                    onSuccess = { _ ->
                        logSuccessLiveData.postValue(true)
                    },
                    onError = { it ->
                        logErrorLiveData.postValue(it)
                    },
                    showLoading = false,
                    loadingTip = "",
                )

            }

        } else {
            logErrorLiveData.postValue(ApiError("", 1002))

        }

    }


    fun sendFeedBack(
        email: String,
        content: String,
        versionName: String
    ) {
        // Version gets a "V" prefix and the OS field joins "Android" with the release, so "1.2.0"
        // on release 13 gives "V1.2.0" and "Android13".
        val sendFeedbackPram = SendCMSPram(
            "5978".toInt(),// product_id
            "ObviNix 4AiPaw",
            email,
            content,
            "V$versionName",
            "Android${Build.VERSION.RELEASE}"
        )
        val requestBody: RequestBody =
            Gson().toJson(
                sendFeedbackPram
            ).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val application: Application? = Utils.getApp()
        if (application != null && application.resources != null) {
            request(
                apiCall = { ApiProvider.apiService().submitFeedback(requestBody) },
                onSuccess = { _ ->
                    feedbackSuccessLiveData.postValue(true)
                },
                onError = { it ->
                    feedbackErrorLiveData.postValue(it)
                },
                showLoading = false,
                loadingTip = ""
            )

        }
    }

}
