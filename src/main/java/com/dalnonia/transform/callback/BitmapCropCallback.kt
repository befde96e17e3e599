package com.dalnonia.transform.callback

import android.net.Uri

/**
 * Result of GestureCropImageView.cropAndSaveImage, delivered on the main thread. Offsets and size
 * are those of the cropped area in the loaded bitmap.
 */
interface BitmapCropCallback {
    fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int)

    fun onCropFailure(t: Throwable)
}
