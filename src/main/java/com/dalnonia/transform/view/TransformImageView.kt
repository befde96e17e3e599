package com.dalnonia.transform.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Shows a bitmap loaded from a Uri through an image matrix; the matrix is the whole transform
 * state (scale and translation).
 */
open class TransformImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    interface TransformImageListener {
        fun onLoadComplete()

        fun onLoadFailure(e: Exception)

        fun onRotate(currentAngle: Float)

        fun onScale(currentScale: Float)
    }

    protected val currentMatrix = Matrix()
    protected var transformListener: TransformImageListener? = null
    protected var bitmap: Bitmap? = null
    protected var outputUri: Uri? = null

    init {
        scaleType = ScaleType.MATRIX
    }

    val currentScale: Float
        get() = FloatArray(9).also { currentMatrix.getValues(it) }[Matrix.MSCALE_X]

    fun setTransformImageListener(listener: TransformImageListener?) {
        transformListener = listener
    }

    /**
     * Decodes the image (sampled down to at most MAX_SIZE per side, turned upright by its EXIF
     * orientation); the crop is later written to outputUri. Throws when the image can't be read.
     */
    @Throws(Exception::class)
    fun setImageUri(imageUri: Uri, outputUri: Uri?) {
        this.outputUri = outputUri
        try {
            val bmp = decode(imageUri)
            bitmap = bmp
            setImageBitmap(bmp)
            onImageLaidOut()
            transformListener?.onLoadComplete()
        } catch (e: Exception) {
            transformListener?.onLoadFailure(e)
            throw e
        }
    }

    /** Called when the bitmap or the view size changes. */
    protected open fun onImageLaidOut() {}

    protected fun applyMatrix() {
        imageMatrix = currentMatrix
        transformListener?.onScale(currentScale)
    }

    protected fun open(uri: Uri): InputStream =
        if (uri.scheme == null || uri.scheme == "file") FileInputStream(File(uri.path!!))
        else context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")

    private fun decode(uri: Uri): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("Not an image: $uri")
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val bmp = open(uri).use { BitmapFactory.decodeStream(it, null, options) } ?: throw IOException("Not an image: $uri")
        val angle = try {
            when (open(uri).use { ExifInterface(it) }.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } catch (e: Exception) {
            0f
        }
        if (angle == 0f) return bmp
        val rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, Matrix().apply { setRotate(angle) }, true)
        if (rotated !== bmp) bmp.recycle()
        return rotated
    }

    companion object {
        private const val MAX_SIZE = 2048
    }
}
