/*
 * Animates a scanning sweep: a gradient rectangle, transparent at the top and the imagescan color
 * at its lower edge, grows down the view, with the scan icon just below that edge. startAnimation
 * creates an endless animator running from 0 to 1.2. onDraw reads the animator's current value,
 * draws at that fraction of the height and calls invalidate, so frames keep coming while the
 * animator field is non-null. stopAnimation clears the field, which ends that loop; detaching and
 * size changes go through it.
 */
package com.obvinix.ai.art.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.obvinix.ai.art.R
import kotlin.math.abs

class ScannerBarView constructor(
    context: Context, attrs: AttributeSet?
): View(context, attrs) {

    var paint: Paint ?= null
    var bitmap:Bitmap? = null
    var animator:ValueAnimator ?= null

    init {
        init(context)
    }

    fun restartAnimation() {
        // Read before stopAnimation nulls the animator, so only a sweep that was running gets
        // recreated.
        val isPlaying = isAnimating
        stopAnimation()
        requestLayout()
        if (isPlaying) {
            startAnimation()
        }
    }

    fun init(context: Context){

        paint = Paint().apply {
            color = Color.WHITE
        }
        paint?.style = Paint.Style.FILL
        paint?.isAntiAlias = true
        bitmap = BitmapFactory.decodeResource(context.resources,R.mipmap.scan_icon_img)
        invalidate()

    }


    // 动画是否播放
    val isAnimating get(): Boolean {
        return animator?.isRunning == true
    }


    fun startAnimation() {
        // An existing animator is kept, so repeated calls do not start a second one.
        if(null == animator){
            // The range goes past 1 so the lower edge travels 20% beyond the bottom before
            // restarting; at height 500 it reaches 600.
            animator = ObjectAnimator.ofFloat(0f, 1.2F).apply {
                interpolator = LinearInterpolator()
                duration = 1500
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
    }

    fun stopAnimation() {
        // A never-started animator is left in place.
        if(animator?.isStarted == true){
            animator?.cancel()
            animator = null
        }
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)


        if(null != animator){
            val animatedValue = animator?.getAnimatedValue() as Float
            val shader = LinearGradient(
                0f,
                0f,
                0f,
                animatedValue * height,
                Color.TRANSPARENT,
                context.getColor(R.color.imagescan),
                Shader.TileMode.CLAMP)

            paint?.setShader(shader)
            if (canvas != null) {
                if (paint != null) {
                    // The top begins a quarter height above the view; height 400 at value 0.5
                    // gives a rectangle from -100 to 200.
                    canvas.drawRect(0F, -(height/4).toFloat(),width.toFloat(),animatedValue * height,paint!!)
                }
            }

            val centerX = width/2f
            val halfBitmapWidth = bitmap?.width?.div(2f)
            // abs keeps the left edge non-negative when the bitmap is wider than the view: width
            // 100 with bitmap 300 gives 50.
            val bitmapLeft = abs(centerX-halfBitmapWidth!!)

            if (canvas != null) {
                // The icon's top sits half its own height below the sweep's edge.
                canvas.drawBitmap(bitmap!!,bitmapLeft,animatedValue * height +(bitmap!!.height/2f),null)
           }

            // Requests the next frame; the animator has no update listener, so this call is what
            // keeps the sweep moving.
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        restartAnimation()
    }
}
