/*
 * Copies the image area under a polygon to another place and blends it in through a soft mask.
 * initProgramHandle finds the polygon's bounding box and stores it, along with a default target
 * corner, as fractions of mWidth and mHeight. It then draws, softens and uploads the mask, and
 * onDraw sends those four values on each frame. In the shader, fragments inside a box of the
 * polygon's size placed at vStartPoint read the source at the matching place in the polygon's box.
 * They mix that with the original pixel by the mask's red channel.
 */
package com.dalnonia.gles.filter.effectFilter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.dalnonia.gles.filter.FilterType;
import com.dalnonia.gles.filter.GlFilter;
import com.dalnonia.third.ImageProcess;
import com.dalnonia.util.BitmapUtils;
import com.dalnonia.util.GlUtils;

import java.util.ArrayList;

public class GlMatteFillingFilter extends GlFilter {

    private static final String UNIFORM_MASK_TEXTURE = "sMaskTexture";
    private static final String UNIFORM_START_POINT = "vStartPoint";
    private static final String UNIFORM_MASK_POINT = "vMaskPoint";
    private static final String UNIFORM_MASK_WIDTH = "fMaskWidth";
    private static final String UNIFORM_MASK_HEIGHT = "fMaskHeight";

    private int mMaskTexture;
    private int mMaskTextureHandle;

    private int mStartPointHandle;
    private PointF mStartPoint = new PointF();
    private int mMaskPointHandle;
    private PointF mMaskPoint = new PointF();
    private PointF mMoveOffset = new PointF();
    private int mMaskWidthHandle;
    private float mMaskWidth;
    private int mMaskHeightHandle;
    private float mMaskHeight;

    public GlMatteFillingFilter() {
        super("attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                MATTE_FILLING_FRAGMENT_SHADER);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.MATTE_FILLING;
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        mStartPointHandle = getHandle(UNIFORM_START_POINT);
        mMaskPointHandle = getHandle(UNIFORM_MASK_POINT);
        mMaskWidthHandle = getHandle(UNIFORM_MASK_WIDTH);
        mMaskHeightHandle = getHandle(UNIFORM_MASK_HEIGHT);
        mMaskTextureHandle = getHandle(UNIFORM_MASK_TEXTURE);

        // Needs at least one point, because get(0) throws on an empty list. For points (100,200),
        // (300,150) and (250,400) this gives left 100, right 300, top 150 and bottom 400.
        int left = mPolygonMask.get(0).x;
        int right = 0;
        int top = mPolygonMask.get(0).y;
        int bottom = 0;
        for (int i = 0; i < mPolygonMask.size(); i++) {
            left = Integer.min(left, mPolygonMask.get(i).x);
            right = Integer.max(right, mPolygonMask.get(i).x);
            top = Integer.min(top, mPolygonMask.get(i).y);
            bottom = Integer.max(bottom, mPolygonMask.get(i).y);
        }

        // Sets the default target corner 192 pixels in from the origin on each axis, overwriting
        // any value that setStartPoint stored before this call. At 1080 pixels wide, x becomes
        // about 0.178.
        mStartPoint.x = 192f / mWidth;
        mStartPoint.y = 192f / mHeight;
        // Stores the box in texture units: with the points above on a 1000 x 1000 image,
        // vMaskPoint is (0.1, 0.15) and the box is 0.2 by 0.25.
        mMaskPoint.x = left * 1f / mWidth;
        mMaskPoint.y = top * 1f / mHeight;
        mMaskWidth = (right - left) * 1f / mWidth;
        mMaskHeight = (bottom - top) * 1f / mHeight;

        Bitmap mask = BitmapUtils.drawPolygonMask(mWidth, mHeight, mPolygonMask);
        // The mask is passed through ImageProcess.maskBorderBlur before upload, and any red value
        // between 0 and 1 gives a partial blend in the shader's mix.
        ImageProcess.maskBorderBlur(12, mask);
        mMaskTexture = GlUtils.loadTexture(mask, -1, true);
    }

    @Override
    public void onDraw() {
        GLES20.glUniform2f(mStartPointHandle, mStartPoint.x, mStartPoint.y);
        GLES20.glUniform2f(mMaskPointHandle, mMaskPoint.x, mMaskPoint.y);
        GLES20.glUniform1f(mMaskWidthHandle, mMaskWidth);
        GLES20.glUniform1f(mMaskHeightHandle, mMaskHeight);
    }

    @Override
    public void onDrawFrameBegin() {
        super.onDrawFrameBegin();
        // Uses unit 1 for the mask, matching the sampler value sent next.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureType(), mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 1);
    }

    @Override
    public void release() {
        super.release();

        // Frees the mask texture uploaded in initProgramHandle.
        int[] texture = new int[1];
        texture[0] = mMaskTexture;
        GLES20.glDeleteTextures(1, texture, 0);
    }

    public void setStartPoint(PointF startPoint) {
        // Ignored while either size is 0, which avoids dividing by zero. At 1080 x 1920, the point
        // (540, 960) becomes (0.5, 0.5).
        if (mWidth == 0 || mHeight == 0) return;
        mStartPoint.x = startPoint.x / mWidth;
        mStartPoint.y = startPoint.y / mHeight;
    }

    public void setMoveOffset(PointF moveOffset) {
        if (mWidth == 0 || mHeight == 0) return;
        mMoveOffset.x = moveOffset.x / mWidth;
        mMoveOffset.y = moveOffset.y / mHeight;
    }

    public void setPolygonMask(ArrayList<Point> points) {
        mPolygonMask = points;
    }

    public static final String MATTE_FILLING_FRAGMENT_SHADER =
        "precision highp float;\n" +
        "uniform vec2 vStartPoint;\n" +
        "uniform vec2 vMaskPoint;\n" +
        "uniform float fMaskWidth;\n" +
        "uniform float fMaskHeight;\n" +
        "varying vec2 vTextureCoord;\n" +
        "uniform sampler2D sTexture;\n" +
        "uniform sampler2D sMaskTexture;\n" +

        "void main() {\n" +
        "    if (vStartPoint.x < vTextureCoord.x && vTextureCoord.x < vStartPoint.x + fMaskWidth &&\n" +
        "        vStartPoint.y < vTextureCoord.y && vTextureCoord.y < vStartPoint.y + fMaskHeight) {\n" +
        "       vec2 vFillingCoord = vMaskPoint + vTextureCoord - vStartPoint;\n" +
        "       vec4 maskColor = texture2D(sMaskTexture, vFillingCoord);\n" +
        "       vec4 originalColor = texture2D(sTexture, vTextureCoord);\n" +
        "       vec4 fillingColor = texture2D(sTexture, vFillingCoord);\n" +
        "       gl_FragColor = mix(originalColor, fillingColor, maskColor.r);\n" +
        "    } else {\n" +
        "       gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
        "    }\n" +
        "}\n";
}
