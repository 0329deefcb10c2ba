package com.sollevel.util;

import java.util.Locale;

/**
 * Parts of the session id (USID).
 */
public class Usid {

    /**
     * The counter in base 36, upper case, in exactly width characters: padded with '0' on the
     * left, or cut to its last width characters.
     */
    public static String getEncodedCounter(long counter, int width) {
        String encoded = Long.toString(Math.abs(counter), 36).toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = encoded.length(); i < width; i++) sb.append('0');
        sb.append(encoded);
        return sb.substring(sb.length() - width);
    }
}
