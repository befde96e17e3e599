/*
 * Moves pixels between Android Bitmaps and a native library, loaded when the class initializes,
 * one row at a time as int arrays. sendInputBitmapToNative calls initInputBitmap with the bitmap's
 * size before sending any row. getOutputBitmapFromNative asks native code for the output size,
 * then pulls each row back into a bitmap.
 */
package com.dalnonia.third;

import android.graphics.Bitmap;

public class ImageProcess {

    static {
        System.loadLibrary("ImageProcess");
    }

    public static native boolean maskBorderBlur(int borderWidth, Bitmap inBitmap);

    public static native void initCImgObject(); // init empty cimgObject

    public static native int initInputBitmap(final int width, final int height); // init fixed size inputData

    public static native void setInputBitmapRow(final int row, final int[] data); // set inputData

    public static native void releaseInputBitmap(); // release inputData

    public static native void releaseCImgObject(); // release cimgObject

    public static native int getOutputBitmapWidth(); // get outputData

    public static native int getOutputBitmapHeight(); // get outputData

    public static native void getOutputBitmapRow(final int row, final int[] data); // get outputData


    public static Bitmap getOutputBitmapFromNative(Bitmap outBitmap) {
        int width = getOutputBitmapWidth();
        int height = getOutputBitmapHeight();
        // Reuse the given bitmap only if it matches the output size and is writable
        if (outBitmap == null || width != outBitmap.getWidth() || height != outBitmap.getHeight() || !outBitmap.isMutable()) {
            // The default config applies only when no bitmap was passed; otherwise the caller's
            // config is kept.
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (outBitmap != null) {
                config = outBitmap.getConfig();
                // The rejected bitmap is recycled, so callers must use the returned bitmap rather
                // than the one they passed in.
                outBitmap.recycle();
            }
            outBitmap = Bitmap.createBitmap(width, height, config);
        }
        // One buffer of width ints is reused for every row, so each native call overwrites it.
        int[] row = new int[width];
        for (int i = 0; i < height; i++) {
            getOutputBitmapRow(i, row);
            outBitmap.setPixels(row, 0, width, 0, i, width, 1);
        }
        return outBitmap;
    }

    public static void sendInputBitmapToNative(Bitmap inBitmap) {
        final int width = inBitmap.getWidth();
        final int height = inBitmap.getHeight();
        initInputBitmap(width, height);
        int[] row = new int[width];
        for (int i = 0; i < height; i++) {
            // Reads row i into the buffer, with stride equal to width, before handing it to native
            // code.
            inBitmap.getPixels(row, 0, width, 0, i, width, 1);
            setInputBitmapRow(i, row);
        }
    }
}
