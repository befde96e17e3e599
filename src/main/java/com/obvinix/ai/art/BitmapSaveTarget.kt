/*
 * Glide target that writes the loaded bitmap as a JPEG under the external cache dir, named from
 * the app name plus mNumber for new or re-created works, or plus the his_id extra otherwise. For
 * new or re-created works with exactly two normal URLs, it then builds one history record. That
 * record pairs this image's share path with pathShareString1 already held on the activity, joining
 * each pair with '*'. All state is read from and written to shared WorksActivity fields, and the
 * loading dialog is closed whether the load succeeds or fails.
 */
package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.BitmapUtil

/**
 * Target that saves the loaded bitmap to the external cache, records history
 * and dismisses the loading dialog.
 */
class BitmapSaveTarget(
    private val activity: WorksActivity,
    private val index: Int
) : SimpleTarget<Bitmap>() {

    @SuppressLint("Recycle")
    override fun onResourceReady(result: Bitmap, transition: Transition<in Bitmap>?) {
        // New or re-created works name the file after mNumber. Others use the his_id extra.
        // Both names end in "1.jpg".
        activity.pathShareString2 =
            if (activity.isNew || activity.isReCreat) activity.getExternalCacheDir()?.path + '/' +
                    activity.getResources().getString(R.string.app_name) + activity.mNumber + "1.jpg"
            else activity.getExternalCacheDir()?.path + '/' +
                    activity.getResources().getString(R.string.app_name) +
                    activity.getIntent().getStringExtra("his_id") + "1.jpg"
        BitmapUtil.save(result, activity.pathShareString2, Bitmap.CompressFormat.JPEG)
        // History is stored only for new or re-created works with exactly two normal URLs, because
        // the record reads indexes 0 and 1. With one URL, nothing is recorded.
        if ((activity.isNew || activity.isReCreat) && activity.mNormolUrlDataList.size == 2) {
            // Only index 0 copies the share paths into the original paths. For other indexes, the
            // originals already on the activity are recorded.
            if (index == 0) {
                activity.pathOriginalString1 = activity.pathShareString1
                activity.pathOriginalString2 = activity.pathShareString2
            }
            // Paired values are joined with '*', so "a.jpg" and "b.jpg" become "a.jpg*b.jpg".
            // PayStateHandler splits the extras on this same separator.
            val data = NetWorkHistoryData(
                0,
                activity.mNumber,
                "${activity.pathShareString1}*${activity.pathShareString2}",
                null,
                activity.textName,
                activity.qNum,
                activity.resution?.get(0),
                activity.resution?.get(1),
                "Image/Draw",
                "Image",
                10,
                System.currentTimeMillis(),
                "${activity.mNormolUrlDataList[0]}*${activity.mNormolUrlDataList[1]}",
                "${activity.pathOriginalString1}*${activity.pathOriginalString2}",
                activity.modelIndex,
                activity.getIntent().getStringExtra("ntext")
            )
            activity.hisViewModel.addHistory(data)
        }
        // The dialog is closed whether or not history was added.
        activity.proCancelDialog?.dismiss()
    }

    override fun onLoadFailed(placeholder: Drawable?) {
        // A failed load saves nothing and records no history, but it still closes the dialog.
        activity.proCancelDialog?.dismiss()
    }
}
