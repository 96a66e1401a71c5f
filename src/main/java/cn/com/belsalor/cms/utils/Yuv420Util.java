/*
 * Converts NV21 frames: the width*height luma bytes are copied unchanged, then the interleaved V,U
 * chroma pairs are split into separate U and V planes or swapped into U,V order.
 */
package cn.com.belsalor.cms.utils;

public class Yuv420Util {
    public static void Nv21ToI420(byte[] data, byte[] dst, int width,
                                  int height) {
        int i;
        int offset = width * height;
        System.arraycopy(data, 0, dst, 0, offset);
        for (i = 0; i < offset / 4; i++) {
            // Pair i puts U into the U plane and V into the plane after it; width and height must
            // be even.
            dst[offset + i] = data[offset + 2 * i + 1];
            dst[offset + offset / 4 + i] = data[offset + 2 * i];
        }
    }


    public static void Nv21ToYuv420SP(byte[] data, byte[] dst, int width,
                                      int height) {
        int i;
        int offset = width * height;
        System.arraycopy(data, 0, dst, 0, offset);
        for (i = 0; i < offset / 4; i++) {
            dst[offset + 2 * i] = data[offset + 2 * i + 1];
            dst[offset + 2 * i + 1] = data[offset + 2 * i];
        }
    }

}
