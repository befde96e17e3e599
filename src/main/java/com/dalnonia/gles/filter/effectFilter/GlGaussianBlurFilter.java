/*
 * Blurs only the pixels inside a polygon and leaves the rest of the image as it is. setBlurRadius
 * computes a normalized square kernel of (2r + 1) squared weights into a direct float buffer.
 * initProgramHandle looks up the uniforms and uploads the polygon mask, and onDrawFrameBegin binds
 * that mask on unit 1. onDraw sends the radius, the sample spacing and the weights. The shader
 * walks the kernel in the same row order as the Java loop, so index x in the shader and p in
 * gaussianWeights refer to the same offset. A radius of 0 turns the blur off and passes every
 * pixel through.
 */
package com.dalnonia.gles.filter.effectFilter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import com.dalnonia.gles.filter.FilterType;
import com.dalnonia.gles.filter.GlFilter;
import com.dalnonia.util.BitmapUtils;
import com.dalnonia.util.GlUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GlGaussianBlurFilter extends GlFilter {

    private static final String UNIFORM_MASK_TEXTURE = "sMaskTexture";
    private static final String UNIFORM_GAUSSIAN_WEIGHTS = "gaussianWeights";
    private static final String UNIFORM_BLUR_RADIUS = "iBlurRadius";
    private static final String UNIFORM_WIDTH_OFFSET = "fWidthOffset";
    private static final String UNIFORM_HEIGHT_OFFSET = "fHeightOffset";

    private int mMaskTexture;
    private int mMaskTextureHandle;

    private int mBlurRadius = 0;
    private float mWidthOffset = 1f;       // 模糊偏移量
    private float mHeightOffset = 1f;

    private int mBlurRadiusHandle;         // radius
    private int mWidthOffsetHandle;
    private int mHeightOffsetHandle;

    private int mGaussianWeightsHandle;

    private FloatBuffer mGaussianWeightsBuffer;

    public GlGaussianBlurFilter() {
        super("attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                GAUSSIAN_BLUR_FRAGMENT_SHADER);
    }

    private void gaussianWeights() {
        // Radius 0 builds nothing and keeps any older buffer; onDraw does not send weights in that
        // case.
        if (mBlurRadius == 0) return;

        long t1 = System.currentTimeMillis();
        float[] gaussianWeightsArray;
        // 这里直接计算所有点的系数，然后用所有系数之和进行归一化。
        int dimension = mBlurRadius * 2 + 1;
        gaussianWeightsArray = new float[dimension * dimension];
        int p = 0;
        float sum = 0f;
        // Fills row by row, with i outer and j inner, which is the order the shader reads, so p =
        // (i + r) * dimension + (j + r).
        for (int i = -mBlurRadius; i <= mBlurRadius; i++) {
            for (int j = -mBlurRadius; j <= mBlurRadius; j++) {
                // coefficientFirst is the same factor for every weight and cancels in the division
                // by sum below, so only exp(-(i * i + j * j) / 200) shapes the kernel. For radius
                // 1 the centre, edge and corner terms are 1, 0.9950 and 0.9900, their sum is
                // 8.940, and the centre weight becomes about 0.112.
                double coefficientFirst = Math.pow(10, 2) * Math.PI / 2;
                double coefficientSecond = Math.pow(10, 2) * 2;
                float weight = (float) (coefficientFirst * Math.exp(-(i * i + j * j) / coefficientSecond));
                gaussianWeightsArray[p] = weight;     // 二维矩阵，每个点的权重由其和中心点的距离决定
                sum += weight;
                p++;
            }
        }

        // After this pass the weights add up to 1, so a flat region keeps its brightness.
        for (int i = 0; i < gaussianWeightsArray.length; i++) {
            gaussianWeightsArray[i] = (gaussianWeightsArray[i] / sum);
        }

        // Uses four bytes per float in native order, as glUniform1fv expects from a direct buffer.
        // The position is reset to 0 so the upload starts at the first weight.
        mGaussianWeightsBuffer = ByteBuffer.allocateDirect(gaussianWeightsArray.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(gaussianWeightsArray);
        ((Buffer) mGaussianWeightsBuffer).position(0);
        long t2 = System.currentTimeMillis();

        long time = t2 - t1;
        new StringBuilder().append("time = ").append(time);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.GAUSSIAN_BLUR;
    }

    /**
     * Initiates shader uniform or varying input handle.
     */
    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        mBlurRadiusHandle = getHandle(UNIFORM_BLUR_RADIUS);
        mWidthOffsetHandle = getHandle(UNIFORM_WIDTH_OFFSET);
        mHeightOffsetHandle = getHandle(UNIFORM_HEIGHT_OFFSET);
        mMaskTextureHandle = getHandle(UNIFORM_MASK_TEXTURE);

        mGaussianWeightsHandle = getHandle(UNIFORM_GAUSSIAN_WEIGHTS);

        // The mask is drawn once here at the current size, so the polygon must be set before this
        // runs.
        Bitmap mask = BitmapUtils.drawPolygonMask(mWidth, mHeight, mPolygonMask);
        mMaskTexture = GlUtils.loadTexture(mask, -1, true);
    }

    /**
     * Transfers value to shader uniform or varying input handle.
     */
    @Override
    public void onDraw() {
        GLES20.glUniform1i(mBlurRadiusHandle, mBlurRadius);
        GLES20.glUniform1f(mWidthOffsetHandle, mWidthOffset);
        GLES20.glUniform1f(mHeightOffsetHandle, mHeightOffset);
        // The count must match the number of weights built by gaussianWeights. For example, radius
        // 3 sends 49 floats. At radius 0 none may be built yet, and the shader reads none.
        if (mBlurRadius != 0) {
            GLES20.glUniform1fv(mGaussianWeightsHandle, ((2 * mBlurRadius + 1) * (2 * mBlurRadius + 1)), mGaussianWeightsBuffer);
        }
    }

    @Override
    public void onDrawFrameBegin() {
        super.onDrawFrameBegin();
        // Puts the mask on unit 1, and the sampler uniform is set to the same number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureType(), mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 1);
    }

    @Override
    public void release() {
        super.release();

        // Deletes the mask texture from initProgramHandle; the weight buffer lives on the Java
        // side and needs no GL call.
        int[] texture = new int[1];
        texture[0] = mMaskTexture;
        GLES20.glDeleteTextures(1, texture, 0);
    }

    /**
     * Each call rebuilds the whole kernel. The shader array holds 31*31 weights, so the radius
     * must stay at or below 15 for the upload to fit.
     */
    public void setBlurRadius(int r) {
        mBlurRadius = r;
        gaussianWeights();
    }

    public void setPolygonMask(ArrayList<Point> points) {
        mPolygonMask = points;
    }

    /**
     * Sets the spacing between neighbouring samples in texture coordinates. The shader multiplies
     * it by i and j, so it widens the kernel's reach without adding samples.
     */
    public void setBlurOffset(float widthOffset, float heightOffset) {
        mWidthOffset = widthOffset;
        mHeightOffset = heightOffset;
    }

    public static final String GAUSSIAN_BLUR_FRAGMENT_SHADER = "" +
        "precision highp float;\n" +
        "varying vec2 vTextureCoord;\n" +
        "uniform sampler2D sTexture;\n" +
        "uniform sampler2D sMaskTexture;\n" +
        "uniform int iBlurRadius;\n" +
        "uniform float fWidthOffset;\n" +
        "uniform float fHeightOffset;\n" +
        "uniform float gaussianWeights[" + 31*31 + "];\n" +

        "void main() {\n" +
        "    if (iBlurRadius == 0) {\n" +
        "        gl_FragColor = texture2D(sTexture,vTextureCoord);\n" +
        "    } else {\n" +
        "        vec4 maskColor = texture2D(sMaskTexture, vTextureCoord);\n" +
        "        if (maskColor.r > 0.1) {\n" +
        "            vec2 offset = vec2(fWidthOffset, fHeightOffset);\n" +
        "            vec4 sum = vec4(0.0);\n" +
        "            int x = 0;\n" +
        "            for (int i = -iBlurRadius; i <= iBlurRadius; i++) {\n" +
        "                for (int j = -iBlurRadius; j <= iBlurRadius; j++) {\n" +
        "                    float weight = gaussianWeights[x];\n" +
        "                    sum += (texture2D(sTexture, vTextureCoord+offset*vec2(i,j))*weight);\n" +
        "                    x++;\n" +
        "                }\n" +
        "            }\n" +
        "            gl_FragColor = sum;\n" +
        "        } else {\n" +
        "            gl_FragColor = texture2D(sTexture,vTextureCoord);\n" +
        "        }\n" +
        "    }\n" +
        "}\n";
}
