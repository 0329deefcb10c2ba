/*
 * Static string helpers: null-tolerant checks, XML escaping, hex conversion, and formatting of
 * addresses, times and network types. Each method works on its arguments alone and keeps no state.
 */
package com.sollevel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * String helpers of the core
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        // Null and "" both count as empty; text of only spaces does not.
        return str == null || str.length() == 0;
    }

    public static String null2Empty(String str) {
        return str == null ? "" : str;
    }

    /*
     * escapes the five XML special characters
     */
    public static String XmlEscape(String str) {
        // Null passes through as null, unlike null2Empty, which returns "".
        if (str == null) return null;
        // The input length is a lower bound for the output, since escaping only grows the text.
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /*
     * an address as Android packs it in an int (first octet in the lowest byte) to dotted text
     */
    public static String ipAddressToString(int addr) {
        return (addr & 0xff) + "." + ((addr >> 8) & 0xff) + "." + ((addr >> 16) & 0xff) + "." + ((addr >> 24) & 0xff);
    }

    public static String asciiToHex(String str) {
        if (str == null) return "";
        StringBuilder sb = new StringBuilder();
        // Encodes the UTF-8 bytes as two lowercase hex digits each, so "Hi" gives "4869". The &
        // 0xff keeps bytes above 0x7f from printing as negative values.
        for (byte b : str.getBytes(java.nio.charset.StandardCharsets.UTF_8))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public static String hexToAscii(String hex) {
        if (hex == null) return "";
        // Reads two hex digits per byte and ignores an odd trailing digit, so "4869" gives "Hi".
        // Non-hex text throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /*
     * time in SQL form ("yyyy-MM-dd HH:mm:ss") in UTC
     */
    public static String getTimeSqlInUTC(long timeInMillis) {
        // A new formatter is created on each call, so no SimpleDateFormat is shared across
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The time zone is fixed to UTC, so 0 ms gives "1970-01-01 00:00:00" whatever the device's
        // time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeInMillis));
    }

    public static String getCurrentTimeInUTC() {
        return getTimeSqlInUTC(System.currentTimeMillis());
    }

    /*
     * date and time in the user's format
     */
    public static String getDateTimeString(Date date, Context context) {
        // The date and time patterns follow the device's locale and 12/24-hour setting, joined by
        // one space.
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /*
     * drops the characters that a file name can't hold
     */
    public static String removeInvalidCharsOfFile(String fileName) {
        // Removes backslash, slash, colon, star, question mark, double quote, angle brackets and
        // pipe. For example, "a:b?.txt" becomes "ab.txt"; null stays null.
        return fileName == null ? null : fileName.replaceAll("[\\\\/:*?\"<>|]", "");
    }

    public static String stripBssid(String bssid) {
        // For example, "aa:bb:cc" becomes "aabbcc"; null gives "".
        return bssid == null ? "" : bssid.replace(":", "");
    }

    /*
     * TelephonyManager network type to its name
     */
    public static String networkType2String(int type) {
        // Any type without a case here, including values added after these constants, gives
        // "UNKNOWN".
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return "UNKNOWN";
        }
    }
}
