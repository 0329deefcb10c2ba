package com.norbevio.admin.infomosdk.djax.utils;

import com.norbevio.admin.infomosdk.utils.InfomoConstants;

/**
 * Ad fetcher settings shared by every ad view.
 */
public class Settings {
    private static Settings settings;
    public int maxThreads = 4;
    /**
     * Sent with every ad request as the sdk version.
     */
    public String sdkVersion = InfomoConstants.SDK_VERSION;

    public static Settings getSettings() {
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }
}
