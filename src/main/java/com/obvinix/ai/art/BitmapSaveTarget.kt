package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import unnamed.BitmapUtils
import unnamed.qg1
import unnamed.rr1

/**
 * Target that saves the loaded bitmap to the external cache, records history
 * and dismisses the loading dialog.
 */
class BitmapSaveTarget(
    private val activity: WorksActivity,
    private val index: Int
) : qg1<Bitmap>() {

    @SuppressLint("Recycle")
    override fun g(result: Bitmap, transition: rr1<in Bitmap>?) {
        // New or re-created works name the file after currentNumber. Others use the his_id extra.
        // Both names end in "1.jpg".
        activity.secondSavePath =
            if (activity.isNewCreate || activity.isReCreate) activity.getExternalCacheDir()?.path + '/' +
                    activity.getResources().getString(R.string.app_name) + activity.currentNumber + "1.jpg"
            else activity.getExternalCacheDir()?.path + '/' +
                    activity.getResources().getString(R.string.app_name) +
                    activity.getIntent().getStringExtra("his_id") + "1.jpg"
        BitmapUtils.saveBitmap(result, activity.secondSavePath, Bitmap.CompressFormat.JPEG)
        // History is written only for new or re-created works with exactly two normal paths,
        // because indices 0 and 1 are read.
        if ((activity.isNewCreate || activity.isReCreate) && activity.normalPathList.size == 2) {
            if (index == 0) {
                // Only the target at index 0 replaces the original paths with the saved pair.
                activity.originalPathFirst = activity.firstSavePath
                activity.originalPathSecond = activity.secondSavePath
            }
            // Path pairs are stored '*'-joined, the separator PayStateHandler splits on.
            val data = NetWorkHistoryData(
                0,
                activity.currentNumber,
                "${activity.firstSavePath}*${activity.secondSavePath}",
                null,
                activity.promptText,
                activity.styleName,
                activity.imageSize?.get(0),
                activity.imageSize?.get(1),
                "Image/Draw",
                "Image",
                10,
                System.currentTimeMillis(),
                "${activity.normalPathList[0]}*${activity.normalPathList[1]}",
                "${activity.originalPathFirst}*${activity.originalPathSecond}",
                activity.historyRemark,
                activity.getIntent().getStringExtra("ntext")
            )
            activity.historyViewModel?.addHistory(data)
            StringBuilder().append(activity.firstSavePath).append('*').append(activity.secondSavePath)
        }
        activity.loadingDialog?.dismiss()
    }

    override fun e(placeholder: Drawable?) {
        // A failed load also closes the loading dialog.
        activity.loadingDialog?.dismiss()
    }
}
