/*
 * Reacts to a location-provider broadcast by asking, through the event center, for an active Wi-Fi
 * scan, but only on Android M or later; older versions ignore the broadcast.
 */
package com.sollevel.osplugin.location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.wifi.OMActiveWiFiScanRequestEvent;
import com.sollevel.osplugin.OSEventReceiver;
import com.sollevel.util.DeviceInfo;

public class OSLocationProviderChangedReceiver extends OSEventReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.M) {
            EventCenter.getInstance().broadcast(new OMActiveWiFiScanRequestEvent(0L));
        }
    }
}
