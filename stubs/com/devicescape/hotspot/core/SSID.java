package com.devicescape.hotspot.core;

import android.net.wifi.WifiInfo;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Devicescape hotspot core's network name: the SSID without the quotes Android
 * puts around it, with the BSSID when known.
 */
public class SSID {
    private final String mSsid;
    private final String mBssid;

    public SSID(WifiInfo info) {
        mSsid = unquote(info.getSSID());
        mBssid = info.getBSSID();
    }

    public SSID(String ssid) {
        mSsid = unquote(ssid);
        mBssid = null;
    }

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public byte[] getBytes() {
        return mSsid == null ? new byte[0] : mSsid.getBytes(StandardCharsets.UTF_8);
    }

    public String getBssid() {
        return mBssid;
    }

    public String getString() {
        return mSsid;
    }

    @Override
    public String toString() {
        return mSsid + (mBssid != null ? " (" + mBssid + ")" : "");
    }
}
