/*
 * Loads the device's photos or videos through LocalFileLoader and publishes the list in
 * localFiles, so both loaders share one LiveData and whichever finishes last replaces the other's
 * list. Each loader wraps the result in a DataResponse with code 200 so it fits request, passes
 * the load_text string, and ignores failures through an empty error callback.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obvinix.ai.art.R
import com.obvinix.ai.art.models.locationdata.LocalFile
import com.obvinix.architecture.page.BaseViewModel
import com.obvinix.architecture.response.DataResponse
import unnamed.LocalFileLoader
import unnamed.request

class ChoiceViewModel : BaseViewModel() {
    // 定义可观察的LiveData对象，用于存储本地文件列表
    val localFiles = MutableLiveData<MutableList<LocalFile>>()

    /**
     * 加载本地照片的函数
     * @param context 应用上下文
     */
    fun loadLocalPhotos(context: Context) {
        val resources = context.resources
        // If resources is null, nothing loads and localFiles keeps its old value; loadLocalVideos
        // has no such check.
        if (resources != null) {
            val loadingText = resources.getString(R.string.load_text)
            // 使用request处理带加载状态的请求
            request(
                { DataResponse(200, "", LocalFileLoader.loadPhotoFiles(context)) },
                { localFiles.setValue(it) },
                {

                },
                true,
                loadingText
            )
        }
    }

    /**
     * 加载本地视频的函数
     * @param context 应用上下文
     */
    fun loadLocalVideos(context: Context) {
        // 创建加载提示文本
        val loadingText = context.getString(R.string.load_text)
        
        // 使用request处理带加载状态的请求
        request(
            { DataResponse(200, "", LocalFileLoader.loadVideoFiles(context)) },
            { localFiles.setValue(it) },
            { },
            true,  // 显示加载状态
            loadingText
        )
    }
}
