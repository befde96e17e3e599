/*
 * Downloads a URL to a file through one shared OkHttpClient held by a lazily created singleton.
 * download enqueues the call and returns at once. The body is copied in 8 KB chunks with progress
 * reported along the way, and the download ends with onSuccess or onFailed.
 */
package unnamed

import okhttp3.Call
import okhttp3.Callback as HttpCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Streams a GET to a file; callbacks run on OkHttp's thread. onProgress gets percent (when the
 * length is known); onFailed gets whether the call was canceled.
 */
class Downloader private constructor() {
    /**
     * One client serves all downloads, so they share its connection pool and dispatcher.
     */
    private val client = OkHttpClient()

    interface Callback {
        fun onSuccess()
        fun onProgress(progress: Int)
        // true means the call was canceled; false means any other failure.
        fun onFailed(error: Boolean)
    }

    fun download(url: String, outputPath: String, callback: Callback) {
        client.newCall(Request.Builder().url(url).build()).enqueue(object : HttpCallback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailed(call.isCanceled())
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        val body = it.body
                        // HTTP error statuses and missing bodies fail with false before any file
                        // is touched.
                        if (!it.isSuccessful || body == null) {
                            callback.onFailed(false)
                            return
                        }
                        // This is -1 when the server sends no length, and progress is then never
                        // reported.
                        val total = body.contentLength()
                        val file = File(outputPath)
                        file.parentFile?.mkdirs()
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var done = 0L
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    // 4096 of 10000 bytes gives 40. The product is computed as a
                                    // Long, so large files don't overflow. It is called after
                                    // every chunk, so the same percent can repeat.
                                    if (total > 0) callback.onProgress((done * 100 / total).toInt())
                                }
                            }
                        }
                        // Called after both streams are closed, so the file is complete when it
                        // runs.
                        callback.onSuccess()
                    }
                } catch (e: IOException) {
                    // An I/O error after the file was opened leaves whatever had been written at
                    // outputPath.
                    callback.onFailed(call.isCanceled())
                }
            }
        })
    }

    companion object {
        @Volatile
        private var instance: Downloader? = null

        /**
         * A double-checked lock on the volatile field creates one instance. Despite the nullable
         * type, this never returns null.
         */
        fun getInstance(): Downloader? =
            instance ?: synchronized(this) { instance ?: Downloader().also { instance = it } }
    }
}
