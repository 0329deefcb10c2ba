/*
 * Converts byte arrays to uppercase hexadecimal text and back, two characters per byte.
 */
package com.sollevel.util;

public class Base16 {
    private static final String ENCODING = "0123456789ABCDEF";

    /**
     * High nibble first; masking with 0xf0 keeps negative bytes from sign-extending, so byte 0xF0
     * becomes "F0" and 0x3C becomes "3C".
     */
    public static String encode(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (byte b : data) {
            sb.append(ENCODING.charAt((b & 0xf0) >> 4)).append(
                ENCODING.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    public static byte[] decode(String data) {
        int len = data.length();
        // An odd-length string returns null, and an empty string returns an empty array.
        byte[] output = (len % 2 != 0) ? null : new byte[len / 2];
        if (output != null) {
            for (int i = 0; i < len; i += 2) {
                int high = ENCODING.indexOf(data.charAt(i)) << 4;
                int low = ENCODING.indexOf(data.charAt(i + 1));
                output[i / 2] = (byte) (high | low);
            }
        }
        return output;
    }
}
