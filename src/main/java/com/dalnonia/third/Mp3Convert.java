/*
 * Converts a PCM file to MP3 through a native library loaded at class initialization.
 */
package com.dalnonia.third;

public class Mp3Convert {
    public static native void convert(String pcm, String mp3, int iSampleHZ, int iChCount, int oSampleHZ, int oChCount, int bitRate, int mode);

    static {
        System.loadLibrary("Mp3Convert");
    }
}
