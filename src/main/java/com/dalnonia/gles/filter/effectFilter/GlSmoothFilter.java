/*
 * Fills a polygon-shaped region of an image with colors from around that region, leaving pixels
 * outside it unchanged. setPolygonMask supplies the polygon in pixel coordinates, and it must come
 * before initProgramHandle, which reads it. initProgramHandle then finds the polygon's bounding
 * box, scales it to 0..1 texture coordinates and uploads a rasterized mask texture. Each draw,
 * onDrawFrameBegin binds the mask to texture unit 1 and onDraw uploads the box uniforms. For each
 * masked pixel, the fragment shader blends four edge samples from the same row and column of the
 * bounding box.
 */
package com.dalnonia.gles.filter.effectFilter;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.dalnonia.gles.filter.FilterType;
import com.dalnonia.gles.filter.GlFilter;
import com.dalnonia.util.BitmapUtils;
import com.dalnonia.util.GlUtils;

import java.util.ArrayList;

public class GlSmoothFilter extends GlFilter {
    /**
     * Box size as fractions of the image. For example, start x 0.25 and width 0.5 put the edges at
     * 0.25 and 0.75; a pixel at x 0.3 gets left weight 1/0.05 = 20 and right weight 1/0.45 ≈ 2.2,
     * so the left edge color dominates.
     */
    private float mMaskWidth, mMaskHeight;
    private int mMaskWidthHandle, mMaskHeightHandle;
    private int mStartPointHandle;
    private int mMaskTextureHandle;
    /**
     * GL texture name owned by this filter: created in initProgramHandle and deleted in release.
     */
    private int mMaskTexture;

    /**
     * Smallest x and smallest y of the polygon, in texture coordinates, sent as vStartPoint.
     */
    private PointF mStartPoint = new PointF();

    /**
     * Passes the vertex position through unchanged and forwards only the xy of the texture
     * coordinate to the fragment shader.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying highp vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "gl_Position = aPosition;\n" +
                    "vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";

    // Pixels inside the mask are filled from the mask's bounding box edges, weighted by inverse distance.
    public static final String SMOOTH_FRAGMENT_SHADER =
            "precision highp float;\n" +

                    "uniform vec2 vStartPoint;\n" +
                    "uniform float fMaskWidth;\n" +
                    "uniform float fMaskHeight;\n" +

                    "varying vec2 vTextureCoord;\n" +

                    "uniform sampler2D sTexture;\n" +
                    "uniform sampler2D sMaskTexture;\n" +

                    "void main() {\n" +
                    "    vec4 maskColor = texture2D(sMaskTexture, vTextureCoord);\n" +
                    "    if (maskColor.r > 0.1) {\n" +
                    "        float leftWeight = 1.0 / (vTextureCoord.x - vStartPoint.x);\n" +
                    "        float rightWeight = 1.0 / (vStartPoint.x + fMaskWidth - vTextureCoord.x);\n" +
                    "        float topWeight = 1.0 / (vStartPoint.y + fMaskHeight - vTextureCoord.y);\n" +
                    "        float bottomWeight = 1.0 / (vTextureCoord.y - vStartPoint.y);\n" +

                    "        vec2 leftTexCoord = vec2(vStartPoint.x, vTextureCoord.y);\n" +
                    "        vec4 leftTextureColor = leftWeight * texture2D(sTexture, leftTexCoord);\n" +
                    "        vec2 rightTexCoord = vec2(vStartPoint.x + fMaskWidth, vTextureCoord.y);\n" +
                    "        vec4 rightTextureColor = rightWeight * texture2D(sTexture, rightTexCoord);\n" +
                    "        vec2 topTexCoord = vec2(vTextureCoord.x, vStartPoint.y + fMaskHeight);\n" +
                    "        vec4 topTextureColor = topWeight * texture2D(sTexture, topTexCoord);\n" +
                    "        vec2 bottomTexCoord = vec2(vTextureCoord.x, vStartPoint.y);\n" +
                    "        vec4 bottomTextureColor = bottomWeight * texture2D(sTexture, bottomTexCoord);\n" +

                    "        gl_FragColor = (leftTextureColor + rightTextureColor + topTextureColor + bottomTextureColor) /" +
                    " (leftWeight + rightWeight + topWeight + bottomWeight);\n" +
                    "    } else {\n" +
                    "        gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "    }\n" +
                    "}\n";

    @Override
    public FilterType getFilterType() {
        return FilterType.SMOOTH_BLUR;
    }

    /**
     * These strings must match the uniform names declared in SMOOTH_FRAGMENT_SHADER exactly, or
     * the handles will not point at those uniforms.
     */
    private static final String UNIFORM_MASK_TEXTURE = "sMaskTexture";
    private static final String UNIFORM_MASK_WIDTH = "fMaskWidth";
    private static final String UNIFORM_MASK_HEIGHT = "fMaskHeight";
    private static final String UNIFORM_START_POINT = "vStartPoint";

    public GlSmoothFilter() {
        super(VERTEX_SHADER, SMOOTH_FRAGMENT_SHADER);
    }

    /**
     * The list is stored by reference, not copied. It must hold at least one point before
     * initProgramHandle runs, because get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public void setPolygonMask(ArrayList<Point> polygonMask) {
        this.mPolygonMask = polygonMask;
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        mStartPointHandle = getHandle(UNIFORM_START_POINT);
        mMaskWidthHandle = getHandle(UNIFORM_MASK_WIDTH);
        mMaskHeightHandle = getHandle(UNIFORM_MASK_HEIGHT);
        mMaskTextureHandle = getHandle(UNIFORM_MASK_TEXTURE);
        // Bounding box of the polygon, then normalized to texture coordinates
        int left = mPolygonMask.get(0).x;
        // left and top start at the first point so the minimums come from real points. right and
        // bottom start at 0, which still yields the true maximums while the points are not
        // negative.
        int top = mPolygonMask.get(0).y;
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < mPolygonMask.size(); i++) {
            left = Integer.min(left, mPolygonMask.get(i).x);
            right = Integer.max(right, mPolygonMask.get(i).x);
            top = Integer.min(top, mPolygonMask.get(i).y);
            bottom = Integer.max(bottom, mPolygonMask.get(i).y);
        }
        // Multiplying by 1.0f before dividing keeps a fraction. For example, left = 100 and
        // mWidth = 400 give 0.25, the texture-coordinate space the shader's vStartPoint uses.
        mStartPoint.x = left * 1.0f / mWidth;
        // Uses the image height, since y is the vertical pixel coordinate.
        mStartPoint.y = top * 1.0f / mHeight;
        // For example, left = 100 and right = 300 on a 400-wide image give a mask width of 0.5.
        mMaskWidth = (right - left) * 1.0f / mWidth;
        mMaskHeight = (bottom - top) * 1.0f / mHeight;
        // The mask bitmap matches the image size, so one texture coordinate addresses the same
        // pixel in sTexture and sMaskTexture; the shader treats red above 0.1 as inside.
        mMaskTexture = GlUtils.loadTexture(BitmapUtils.drawPolygonMask(mWidth, mHeight, mPolygonMask),
                -1, true);
    }

    @Override
    public void onDraw() {
        // Sends the values computed once in initProgramHandle on every draw.
        GLES20.glUniform2f(mStartPointHandle, mStartPoint.x, mStartPoint.y);
        GLES20.glUniform1f(mMaskWidthHandle, mMaskWidth);
        GLES20.glUniform1f(mMaskHeightHandle, mMaskHeight);
    }

    @Override
    public void onDrawFrameBegin() {
        super.onDrawFrameBegin();
        // The mask goes on unit 1, and the sampler uniform is set to 1 to match; change both
        // together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureType(), mMaskTexture);
        GLES20.glUniform1i(mMaskTextureHandle, 1);
    }

    @Override
    public void release() {
        super.release();
        // Frees the mask texture from initProgramHandle; binding it after this would refer to a
        // deleted texture.
        int[] textures = new int[1];
        textures[0] = mMaskTexture;
        GLES20.glDeleteTextures(1, textures, 0);
    }
}
