/*
 * Replaces every pixel inside a polygon with one solid colour and passes all other pixels through
 * unchanged. The polygon given to setPolygonMask is drawn into a mask bitmap and uploaded as a
 * texture in initProgramHandle, so it must be set before that call. After that, onDrawFrameBegin
 * binds the mask on texture unit 1, onDraw sends the fill colour, and release deletes the mask
 * texture.
 */
package com.dalnonia.gles.filter.effectFilter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import com.dalnonia.gles.filter.FilterType;
import com.dalnonia.gles.filter.GlFilter;
import com.dalnonia.util.BitmapUtils;
import com.dalnonia.util.GlUtils;

import java.util.ArrayList;

public class GlColorFillingFilter extends GlFilter {

    private static final String UNIFORM_FILLING_COLOR = "vFillingColor";
    private static final String UNIFORM_MASK_TEXTURE = "sMaskTexture";

    private int mFillingColor;
    private int mFillingColorHandle;
    private int mMaskTexture;
    private int mMaskTextureHandle;

    public GlColorFillingFilter() {
        super("attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                COLOR_FILLING_FRAGMENT_SHADER);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.COLOR_FILLING;
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        mFillingColorHandle = getHandle(UNIFORM_FILLING_COLOR);
        mMaskTextureHandle = getHandle(UNIFORM_MASK_TEXTURE);

        // The mask is built only here, so changing the polygon later has no effect until this
        // method runs again.
        Bitmap mask = BitmapUtils.drawPolygonMask(mWidth, mHeight, mPolygonMask);
        mMaskTexture = GlUtils.loadTexture(mask, -1, true);
    }

    @Override
    public void onDraw() {
        // Splits a packed ARGB int and ignores alpha, since the shader writes the fill opaque. For
        // 0xFF3366CC this gives r = 51, g = 102 and b = 204, which are sent as 0.2, 0.4 and 0.8.
        int r = (mFillingColor >> 16) & 0xFF;
        int g = (mFillingColor >> 8) & 0xFF;
        int b = (mFillingColor >> 0) & 0xFF;
        GLES20.glUniform3f(mFillingColorHandle, r * 1.0f / 255, g * 1.0f / 255, b * 1.0f / 255);
    }

    @Override
    public void onDrawFrameBegin() {
        super.onDrawFrameBegin();
        // The mask goes on unit 1 and sMaskTexture is set to 1 to match, so both numbers must
        // change together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureType(), mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 1);
    }

    @Override
    public void release() {
        super.release();

        // Frees the mask texture made in initProgramHandle.
        int[] texture = new int[1];
        texture[0] = mMaskTexture;
        GLES20.glDeleteTextures(1, texture, 0);
    }

    public void setFillingColor(int color) {
        mFillingColor = color;
    }

    public void setPolygonMask(ArrayList<Point> points) {
        mPolygonMask = points;
    }

    /**
     * Mask red above 0.1 counts as inside the polygon, and filled pixels are written opaque.
     */
    public static final String COLOR_FILLING_FRAGMENT_SHADER =
        "precision highp float;\n" +
        "uniform vec3 vFillingColor;\n"+
        "varying vec2 vTextureCoord;\n" +
        "uniform sampler2D sTexture;\n" +
        "uniform sampler2D sMaskTexture;\n" +

        "void main() {\n" +
        "    highp vec4 maskColor = texture2D(sMaskTexture, vTextureCoord);\n" +
        "    if (maskColor.r > 0.1) {\n" +
        "       gl_FragColor = vec4(vFillingColor, 1.0);\n" +
        "    } else {\n" +
        "       gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
        "    }\n" +
        "}\n";
}
