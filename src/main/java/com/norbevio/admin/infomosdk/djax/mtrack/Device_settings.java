package com.norbevio.admin.infomosdk.djax.mtrack;

import android.content.Context;

import com.norbevio.admin.infomosdk.utils.DeviceInfo;

/**
 * The device settings of the tracking module are the SDK's DeviceInfo.
 */
public class Device_settings {
    public static DeviceInfo getSettings(Context context) {
        return DeviceInfo.getInstance(context);
    }
}
