/*
 * Lets the user crop an incoming picture to the aspect ratio of a requested output size and choose
 * a strength, then returns the cropped file to the caller. initData reads the intent extras, wires
 * the buttons and seek bar, and loads the picture into the crop view. The OK button starts
 * cropAndSaveImage, which writes a JPEG to outputPath. CropCallback then rescales that file to a
 * fixed width and height picked from the size extra and sets the result, or simply closes on
 * failure. The cropping flag stops a second tap from starting another crop while one is running.
 */
package com.obvinix.ai.art

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.widget.SeekBar
import com.obvinix.ai.art.databinding.ActivityImageEditBinding
import com.obvinix.architecture.page.BaseVMActivity
import com.dalnonia.transform.callback.BitmapCropCallback
import com.dalnonia.transform.view.TransformImageView
import android.content.Intent
import java.io.File
import unnamed.Analytics
import unnamed.BitmapUtil

class ImageEditActivity : BaseVMActivity<ActivityImageEditBinding>() {
    private var imagePath: String? = null
    private var imageSize: IntArray? = null
    private var outputPath: String? = null
    /**
     * Set just before cropAndSaveImage and cleared in both outcomes of CropCallback, so the OK
     * button is ignored between them.
     */
    private var cropping = false

    private val transformListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            // Fades the crop view in to full opacity over 300 ms once the picture has loaded.
            binding.ucrop.animate().alpha(1f).setDuration(300).interpolator = AccelerateInterpolator()
        }

        override fun onLoadFailure(e: Exception) {
            showToast(R.string.error_desory)
        }

        @SuppressLint("SetTextI18n")
        override fun onRotate(currentAngle: Float) {}

        override fun onScale(currentScale: Float) {}
    }

    override fun initData(savedInstanceState: Bundle?) {
        intent.getStringExtra("templateKey")?.also {
            Analytics.logEvent(this, "Templates_Crop", it)
        }
        imagePath = intent.getStringExtra("imgpath")
        imageSize = intent.getIntArrayExtra("size")
        // The name is the current time in milliseconds plus the app name, so each visit writes a
        // new file in the external cache directory.
        outputPath = "${externalCacheDir!!.path}/${System.currentTimeMillis()}${resources.getString(R.string.app_name)}.JPG"
        binding.editpictureBackBtn.setOnClickListener { finish() }
        // Defaults to 70 when the caller sends none. It seeds the seek bar, and CropCallback
        // compares the final bar value against it.
        val strength = intent.getIntExtra("strength", 70)
        binding.editpictureOk.setOnClickListener {
            if (!cropping) {
                cropping = true
                showLoading("", false)
                Analytics.logEvent(this, "Crop", "1")
                // Saves at JPEG quality 90. The callback keeps the starting strength so it can
                // tell whether the user moved the bar.
                binding.ucrop.cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, CropCallback(strength))
            }
        }
        binding.seekbarBtn.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.textSeek.text = "$progress"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Set after the listener is attached, so textSeek also shows the starting value whenever
        // it differs from the bar's current progress.
        binding.seekbarBtn.progress = strength
        binding.ucrop.cropImageView.setImageToWrapCropBounds()
        // Width divided by height from the size extra, with 1 for a missing array. For example,
        // 1024x1408 gives about 0.727, and no extra gives 1.
        binding.ucrop.cropImageView.targetAspectRatio = (imageSize?.get(0) ?: 1).toFloat() / (imageSize?.get(1) ?: 1).toFloat()
        binding.ucrop.cropImageView.setTransformImageListener(transformListener)
        try {
            // Loads the picture from imagePath and names outputPath as the crop destination. Any
            // exception only shows the error toast, and the screen stays open.
            binding.ucrop.cropImageView.setImageUri(Uri.fromFile(imagePath?.let { File(it) }), Uri.fromFile(outputPath?.let { File(it) }))
        } catch (e: Exception) {
            showToast(R.string.error_desory)
        }
        // Animates the overlay's dimmed color from tag_text_bg to black over 500 ms and redraws
        // the overlay on every frame. It is created here but not started.
        valueAnimate = ValueAnimator.ofArgb(getColor(R.color.tag_text_bg), Color.BLACK)
        valueAnimate.duration = 500
        valueAnimate.addUpdateListener {
            binding.ucrop.overlayView.setDimmedColor(it.animatedValue as Int)
            binding.ucrop.overlayView.invalidate()
        }
    }

    private lateinit var valueAnimate: ValueAnimator

    inner class CropCallback(val strength: Int) : BitmapCropCallback {
        override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
            cropping = false
            dismissLoading()
            val intent = Intent()
            val bmp = BitmapUtil.decodeFile(outputPath)!!
            // Maps the requested size to the rescaled height. 1080x1920 gives 960, 1024x1408 gives
            // 704, and 1920x1080, 1024x1024, 1408x1024, any other size or a missing extra give
            // 512.
            val height = when {
                (imageSize?.get(0) ?: 512) == 1080 && (imageSize?.get(1) ?: 512) == 1920 -> 960
                (imageSize?.get(0) ?: 512) == 1920 && (imageSize?.get(1) ?: 512) == 1080 -> 512
                (imageSize?.get(0) ?: 512) == 1024 && (imageSize?.get(1) ?: 512) == 1024 -> 512
                (imageSize?.get(0) ?: 512) == 1408 && (imageSize?.get(1) ?: 512) == 1024 -> 512
                (imageSize?.get(0) ?: 512) == 1024 && (imageSize?.get(1) ?: 512) == 1408 -> 704
                else -> 512
            }
            // Matching width table. 1920x1080 gives 960, 1408x1024 gives 704, and everything else
            // gives 512. So 1080x1920 becomes 512x960.
            val width = when {
                (imageSize?.get(0) ?: 512) == 1080 && (imageSize?.get(1) ?: 512) == 1920 -> 512
                (imageSize?.get(0) ?: 512) == 1920 && (imageSize?.get(1) ?: 512) == 1080 -> 960
                (imageSize?.get(0) ?: 512) == 1024 && (imageSize?.get(1) ?: 512) == 1024 -> 512
                (imageSize?.get(0) ?: 512) == 1408 && (imageSize?.get(1) ?: 512) == 1024 -> 704
                (imageSize?.get(0) ?: 512) == 1024 && (imageSize?.get(1) ?: 512) == 1408 -> 512
                else -> 512
            }
            // The scaled bitmap overwrites the cropped file at outputPath. Both bitmaps are then
            // recycled, and only the path travels back.
            val scaledBmp = BitmapUtil.scale(bmp, width, height)
            BitmapUtil.save(scaledBmp, outputPath, Bitmap.CompressFormat.JPEG)
            scaledBmp.recycle()
            bmp.recycle()
            intent.putExtra("outputpath", outputPath)
            intent.putExtra("bmppath", imagePath)
            // Sends the inverse of the bar, so a bar at 70 passes 30.
            intent.putExtra("pro", 100 - binding.seekbarBtn.progress)
            this@ImageEditActivity.intent.getStringExtra("templateKey")?.also {
                Analytics.logEvent(this@ImageEditActivity, "Templates_Crop_Done", it)
                // Logs "No" when the bar still sits at its starting strength. Otherwise it logs
                // the template key.
                if (binding.seekbarBtn.progress == strength) {
                    Analytics.logEvent(this@ImageEditActivity, "Templates_Strength", "No")
                } else {
                    Analytics.logEvent(this@ImageEditActivity, "Templates_Strength", it)
                }
                intent.putExtra("templateKey", it)
            }
            setResult(RESULT_OK, intent)
            finish()
        }

        override fun onCropFailure(t: Throwable) {
            cropping = false
            // Closes without calling setResult, so the caller gets no output path.
            finish()
        }

    }

}
