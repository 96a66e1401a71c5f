/*
 * Converts short and int values to and from little-endian byte arrays, lowest byte first, with
 * each encoder mirroring its decoder.
 */
package cn.com.belsalor.cms.utils;

public final class TypeConvert {

    /**
     * 将2个byte（低位在前）转换为short值
     *
     * @param b 至少2个元素的byte数组
     * @return short值
     */
    public static short byte2Short(byte[] b) {
        short first = (short) (b[0] & 0xff);
        short second = (short) (b[1] & 0xff);
        // Example: {0x34, 0x12} gives 0x1234.
        return (short) ((second << 8) | first);
    }

    /**
     * 将从pos开始的4个byte（低位在前）转换为int值
     *
     * @param b   byte数组
     * @param pos 起始位置
     * @return int值
     */
    public static int byteToInt(byte[] b, int pos) {
        // Masking each byte with 0xFF stops sign extension, so {0xFF, 0, 0, 0} yields 255, not -1;
        // pos + 3 must lie within the array.
        int one = (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF) << 16 | (b[pos + 3] & 0xFF) << 24;
        return one;
    }

    /**
     * 将short值转换为2个byte（低位在前）
     *
     * @param num 需要转换的short值
     * @return 2个byte数组
     */
    public static byte[] short2Byte(short num) {
        byte[] byteNum = new byte[2];
        for (int ix = 0; ix < byteNum.length; ++ix) {
            // Each pass keeps the low byte and then shifts right, so 0x1234 gives {0x34, 0x12}.
            byteNum[ix] = new Integer(num & 0xFF).byteValue();
            num >>= 8;
        }
        return byteNum;
    }

    /**
     * 将int值转换为4个byte（低位在前）
     *
     * @param nValue 需要转换的int值
     * @return 4个byte数组
     */
    public static byte[] intToByte(int nValue) {
        byte[] btBuf = new byte[4];
        // For 0x01020304 the buffer becomes {0x04, 0x03, 0x02, 0x01}; the cast keeps only the low
        // byte after each shift.
        btBuf[3] = (byte) ((nValue & 0xff000000) >> 24);
        btBuf[2] = (byte) ((nValue & 0x00ff0000) >> 16);
        btBuf[1] = (byte) ((nValue & 0x0000ff00) >> 8);
        btBuf[0] = (byte) (nValue & 0x000000ff);
        return btBuf;
    }

}
