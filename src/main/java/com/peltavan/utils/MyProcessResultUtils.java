package com.peltavan.utils;

/**
 * Reads the header of an engine reply: an 8-byte error code and a 16-byte JSON length, both as
 * decimal digits.
 */
public class MyProcessResultUtils {

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    public static int toInt2(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            if (b >= '0' && b <= '9') {
                value = value * 10 + (b - '0');
            }
        }
        return value;
    }
}
