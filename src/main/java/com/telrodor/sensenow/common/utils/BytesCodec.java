/*
 * Turns bytes into lower-case hex text.
 */
package com.telrodor.sensenow.common.utils;

public class BytesCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two characters for each byte.
     */
    public static char[] encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // The mask runs before the unsigned shift so a negative byte's sign bits drop out;
            // 0xAB gives 'a', then 'b'.
            out[j++] = DIGITS[(data[i] & 0xF0) >>> 4];
            out[j++] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }
}
