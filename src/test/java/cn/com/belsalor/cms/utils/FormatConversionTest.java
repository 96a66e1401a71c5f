/*
 * Checks that TypeConvert packs ints and shorts lowest byte first and reads them back, and that
 * Yuv420Util turns an NV21 frame into I420 and NV12.
 */
package cn.com.belsalor.cms.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The little-endian packet fields and the camera frame conversions. */
public class FormatConversionTest {

    @Test
    public void intsAndShortsAreLittleEndian() {
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, TypeConvert.intToByte(0x12345678));
        byte[] minusTwo = TypeConvert.intToByte(-2);
        assertArrayEquals(new byte[]{(byte) 0xfe, -1, -1, -1}, minusTwo);
        // Offset 1 skips the leading 9 and reads the next four bytes.
        assertEquals(0x12345678, TypeConvert.byteToInt(new byte[]{9, 0x78, 0x56, 0x34, 0x12}, 1));
        assertEquals(-2, TypeConvert.byteToInt(minusTwo, 0));
        // 0x04 + 0x02 × 256 = 516.
        assertEquals(516, TypeConvert.byteToInt(new byte[]{0x04, 0x02, 0, 0}, 0));

        assertArrayEquals(new byte[]{(byte) 0xcd, (byte) 0xab}, TypeConvert.short2Byte((short) 0xabcd));
        assertEquals((short) 0xabcd, TypeConvert.byte2Short(new byte[]{(byte) 0xcd, (byte) 0xab}));
        assertEquals(4, TypeConvert.byte2Short(TypeConvert.short2Byte((short) 4)));
    }

    @Test
    public void nv21BecomesI420AndNv12() {
        // 4 x 2 frame: 8 luma bytes, then NV21's V,U pairs (V 10, 11; U 20, 21)
        byte[] nv21 = {0, 1, 2, 3, 4, 5, 6, 7, 10, 20, 11, 21};
        byte[] i420 = new byte[12];
        // I420 puts all U bytes before all V bytes; NV12 keeps them interleaved but U first, the
        // reverse of NV21.
        Yuv420Util.Nv21ToI420(nv21, i420, 4, 2);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 10, 11}, i420);
        byte[] nv12 = new byte[12];
        Yuv420Util.Nv21ToYuv420SP(nv21, nv12, 4, 2);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 10, 21, 11}, nv12);
    }
}
