package com.devicescape.hotspot.core;

/**
 * Stand-in for the Devicescape hotspot core's utilities (the vendor library is not available).
 */
public class CoreUtils {

    /** The BSSID without its colons: 00:11:22:33:44:55 becomes 001122334455. */
    public static String stripBssid(String bssid) {
        return bssid == null ? "" : bssid.replace(":", "");
    }
}
