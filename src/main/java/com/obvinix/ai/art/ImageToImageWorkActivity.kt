package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.models.netwokparm.AiImageResponse
import com.obvinix.ai.art.models.netwokparm.ResultWebMessage
import com.obvinix.ai.art.models.pay.PayState
import com.obvinix.ai.art.viewmodels.AiImageToViewModel
import com.obvinix.ai.art.viewmodels.AiResizeViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import unnamed.BitmapUtil
import unnamed.ImageTarget
import unnamed.TargetTransition
import unnamed.ToastUtil

/**
 * Holds callbacks that each forward a result, pay state or confirmation back into
 * ImageToImageWorkActivity.
 */
class ImageToImageWorkActivity {
    private fun showTips(activity: Activity) {
        ToastUtil.show(activity, activity.getString(R.string.compare_tips))
    }

    class ImageResultHandler(
        private val model: AiImageToViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (AiImageResponse) -> Unit {
        override fun invoke(it: AiImageResponse) {
            handleResponse(it)
        }

        // 处理响应的方法
        fun handleResponse(it: AiImageResponse) {
            val id = it.number?.number
            // A response without a task number is ignored, and no polling starts.
            if (id != null) {

                model.queryResult(id, activity)
                activity.setTaskId(id) // 设置任务 ID
            }
        }
    }

    class PayStateHandler(
        private val model: SubscribeViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (PayState) -> Unit {
        override fun invoke(it: PayState) {
            handlePayState(it)
        }

        /**
         * Clears the pending flag, shows or hides the unlock badge on the first two adapter items
         * by VIP state, then reloads the "*"-separated images from the "path" extra starting at
         * index 0.
         */
        fun handlePayState(state: PayState) {
            model.setPending(false)
            activity.getBmpAdapter()?.showUnlock = state.isVip
            activity.getBmpAdapter()?.notifyItemRangeChanged(0, 2)
            val path = activity.intent.getStringExtra("path")
            if (path != null) {
                activity.showImages(path.split("*") as MutableList<String>, 0)
            }

        }
    }

    // 定义处理结果消息的类
    class ResultMessageHandler(
        private val model: AiResizeViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (ResultWebMessage) -> Unit {
        override fun invoke(message: ResultWebMessage) {
            handleResultMessage(message)
        }

        // 处理结果消息的方法
        fun handleResultMessage(message: ResultWebMessage) {
            val id = message.number
            // Without a task number no resize result is queried.
            if (id != null) {
                model.queryResizeResult(id, activity)
            }
        }
    }

    // 定义处理确认的类
    class ConfirmHandler(
        private val model: AiResizeViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (Boolean) -> Unit {
        override fun invoke(confirmed: Boolean) {
            handleConfirm(confirmed)
        }

        // 处理确认的方法
        fun handleConfirm(confirmed: Boolean) {
            if (confirmed) {
                // 去掉地址中 "?" 之后的查询参数
                val ossPath = model.urlData().value?.responseFile?.get(0)?.let {
                    val index = it.indexOf("?")
                    model.urlData().value?.responseFile?.get(0)?.substring(0, index)
                }
                val orderInfo = activity.getSubscribeViewModel().orderInfo().value
                val order = orderInfo?.info?.goodsId
                val token = orderInfo?.info?.token
                // A resize starts only when confirmed and the token, goods id and stripped path
                // are all present. Model type 1 uses factor 2, and every other type uses 4.
                if (token != null) {
                    if (order != null && ossPath != null) {
                        activity.resizeViewModelOf().startResize(ossPath, if (activity.getModelType() == 1) 2 else 4, token, order)
                    }
                }
            }
        }
    }
    /**
     * Saves the loaded bitmap as the share image named app name + history id + "1.jpg". New or
     * in-progress work takes the id from getHisId(); saved work takes it from the "his_id" extra.
     */
    class BitmapSaveTarget(private val activity: ImageToImageWorkActivity, private val position:Int) :
        ImageTarget<Bitmap>() {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            activity.getLoadingProDialog()?.dismiss()
        }

        @SuppressLint("Recycle")
        override fun onResourceReady(soucebmp: Bitmap, changes: TargetTransition<in Bitmap>?) {
            val sharePath = if(activity.isNewWork() || activity.isCreatingWork()){
                "${activity.externalCacheDir?.path}/${activity.resources.getString(
                    R.string.app_name)}${activity.getHisId()}1.jpg"
            } else {
                "${activity.externalCacheDir?.path}/${activity.resources.getString(
                    R.string.app_name)}${activity.intent.getStringExtra("his_id")}1.jpg"
            }
            activity.setSecondSharePath(sharePath)
            BitmapUtil.save(
                soucebmp,
                activity.getSharePath(),
                Bitmap.CompressFormat.JPEG
            )
            if (activity.isNewWork() || activity.isCreatingWork()) {
                // History is written only when exactly two result paths exist. Position 0 also
                // records the share file as the second original.
                if (activity.getNormalPaths().size == 2) {
                    if (position == 0){
                        activity.setOriginalPath(activity.getOriginalPath())
                        activity.setSecondOriginalPath(activity.getSharePath())
                    }

                    val ntext = activity.intent.getStringExtra("ntext")
                    val sizes = activity.getSizes()
                    // Paired values are joined with "*", such as "orig*share", "path0*path1" and
                    // "width*height".
                    val data = NetWorkHistoryData(
                        0,
                        activity.getHisId(),
                        activity.getOriginalPath() + "*" + activity.getSharePath(),
                        activity.getPromptText(),
                        activity.getStrengthValue(),
                        activity.getScaleValue(),
                        sizes?.get(0),
                        sizes?.get(1),
                        "Image/Img2Art",
                        "Image",
                        activity.getModelName(),
                        System.currentTimeMillis(),
                        activity.getNormalPaths()[0] + "*" + activity.getNormalPaths()[1],
                        activity.getWidthValue() + "*" + activity.getHeightValue(),
                        activity.getOutputUrl(),
                        ntext
                    )
                    activity.getHistoryViewModel()?.addHistory(data)
                }
            }

            // Reached after every successful save, so the loading dialog closes on success as well
            // as on load failure.
            activity.getLoadingProDialog()?.dismiss()
        }

    }
}
