/*
 * Takes three plane buffers with row strides, source and destination sizes, and a destination byte
 * array.
 */
package com.dalnonia.third;

import java.nio.ByteBuffer;

public class YuvConvert {

    public static void yuvI420ToABGRWithScale(byte[] dstABGR, ByteBuffer y, int strideY, ByteBuffer u, int strideU, ByteBuffer v, int strideV, int src_width, int src_height, int dst_width, int dst_height) {
    }

}
