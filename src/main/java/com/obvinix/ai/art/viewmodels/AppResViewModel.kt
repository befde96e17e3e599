/*
 * Holds LiveData state shared by the AI art screens and fetches template material from the API.
 * getNowTempleList fills a GetCategoryPram with the literal values "test", "1.0.0", 12 and "en"
 * plus the caller's arguments. It serializes that with Gson into a JSON body and sends it through
 * request. The response goes to the LiveData matching the effect type string, and an ApiError goes
 * to errorResult. getUpdate runs the update check on the Default dispatcher and raises hasUpdate
 * from its callback, while startLog hands a string to LogRecorder on the IO dispatcher.
 */
package com.obvinix.ai.art.viewmodels

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.ai.art.models.locationdata.MainData
import com.obvinix.ai.art.models.netwokparm.AiTemplateData
import com.obvinix.ai.art.models.netwokparm.GetCategoryPram
import com.obvinix.architecture.page.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import com.dalnonia.update.OnUpdateTypeCallback
import com.dalnonia.update.UpdateManager
import unnamed.ApiError
import unnamed.ApiProvider
import unnamed.LogRecorder
import unnamed.request

/**
 * 应用资源视图模型，管理应用相关资源数据
 * 包括特效数据、模板数据和应用状态管理
 */
class AppResViewModel : BaseViewModel() {
    // 各类AI特效功能结果数据
    val effect33Result = MutableLiveData<MainData>()    // AI特效33结果
    /**
     * Each effectNN field is written only by getNowTempleList, and only when effecttype is exactly
     * that string, for example "effect89"; any other effecttype matches no branch, so its
     * successful response is dropped and nothing is posted.
     */
    val effect89Result = MutableLiveData<MainData>()    // AI特效89结果
    val effect35Result = MutableLiveData<MainData>()    // AI特效35结果
    val effect88Result = MutableLiveData<MainData>()    // AI特效88结果
    val effect90Result = MutableLiveData<MainData>()    // AI特效90结果
    val effect53Result = MutableLiveData<MainData>()    // AI特效53结果
    
    // 错误信息
    val errorResult = MutableLiveData<ApiError?>()     // 错误信息结果
    
    // 状态标识
    val isNetworkOk = MutableLiveData<Boolean>()
    /**
     * No method in this class writes touchedOutsideInput or the permission flags; callers set and
     * observe them directly through these public LiveData fields.
     */
    val touchedOutsideInput = MutableLiveData<Boolean?>()
    val textStartPermissionGranted = MutableLiveData<Boolean>()
    val textPickPermissionGranted = MutableLiveData<Boolean>()
    val imageStartPermissionGranted = MutableLiveData<Boolean>()
    val imagePickPermissionGranted = MutableLiveData<Boolean>()
    val cartoonPermissionGranted = MutableLiveData<Boolean>()
    
    // 模板数据
    val templateData = MutableLiveData<AiTemplateData>() // AI模板数据
    
    val openCreateTab = MutableLiveData<Boolean>()
    
    // 视图对象
    val artistListView = MutableLiveData<View>()
    val styleListView = MutableLiveData<View>()
    val templateListViews = MutableLiveData<List<View>>()
    
    // 其他状态
    val hasUpdate = MutableLiveData<Boolean?>()         // 更新状态标志
    val textTabPosition = MutableLiveData<Int?>()       // 整型值
    val pickedWord = MutableLiveData<String>()          // 字符串值
    /**
     * 发送日志信息
     * 在IO线程中将日志数据发送到日志系统
     * 
     * @param string 日志数据
     * @return 协程任务
     */
    fun startLog(string: String) = viewModelScope.launch(Dispatchers.IO) {
        // Running on Dispatchers.IO keeps the recording call off the main thread, and the returned
        // Job lets a caller wait for it or cancel it.
        LogRecorder.record(string)
    }


    /**
     * 获取当前模板列表
     * 根据指定的参数和类型获取相应的AI特效资源
     * 
     * @param effecttype 特效类型
     */
    fun getNowTempleList(
        startIndex: Int?,
        allCategories: Boolean?,
        level: Int?,
        categoryId: Int?,
        effecttype: String
    ) {
        // 创建请求参数对象，使用硬编码的版本号和语言设置
        val getPram = GetCategoryPram(
            "test",
            "1.0.0",
            12,
            "en",
            effecttype,          // 特效类型
            startIndex,
            allCategories,
            level,
            categoryId
        )
        
        // 将参数对象转换为JSON字符串，然后转换为RequestBody
        val json = Gson().toJson(getPram)
        // Gson leaves out null fields by default, so a null startIndex, allCategories, level or
        // categoryId is missing from the JSON rather than sent as null.
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        
        // 执行网络请求
        request({ ApiProvider.apiService().getMaterial(requestBody) }, { result ->
            // 根据类型将结果发送到对应的LiveData
            when (effecttype) {
                "effect33" -> effect33Result.postValue(result)
                "effect89" -> effect89Result.postValue(result)
                "effect35" -> effect35Result.postValue(result)
                "effect88" -> effect88Result.postValue(result)
                "effect90" -> effect90Result.postValue(result)
                "effect53" -> effect53Result.postValue(result)
            }
        }, { error ->
            errorResult.postValue(error)
        }, false, "")
    }


    /**
     * 检查应用更新
     * 
     * @param ctx 上下文对象
     */
    fun getUpdate(ctx: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // hasUpdate is updated with postValue, which is valid from any thread, because the
                // thread the callback runs on depends on UpdateManager.
                UpdateManager.checkUpdate(ctx, object : OnUpdateTypeCallback {
                    // 更新状态回调
                    override fun onUpdate(code: Int) {
                        // The code argument is ignored, so any onUpdate call sets true; nothing in
                        // this class posts false, so hasUpdate is either unset or true.
                        hasUpdate.postValue(true)
                    }
                })
            }
        }
    }
}
