/*
 * Forwards Wi-Fi signal-strength changes as OMWiFiRssiEvent objects. Only RSSI_CHANGED_ACTION
 * intents pass, after OSEventReceiver's own handling, and onRssiChange reads the new RSSI in dBm
 * and broadcasts it.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.sollevel.events.wifi.OMWiFiRssiEvent;
import com.sollevel.util.Log;

class OSWifiRssiReceiver extends OSEventReceiver
{
    /**
     * Used when the intent lacks EXTRA_NEW_RSSI. The event then carries -65, which listeners
     * cannot tell apart from a real -65 reading.
     */
    private static final int DEFAULT_SIGNAL_LEVEL = -65;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        if (intent != null && intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION))
        {
            onRssiChange(intent);
        }
    }

    private void onRssiChange(Intent intent)
    {
        if (intent != null)
        {
            int level = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, DEFAULT_SIGNAL_LEVEL);

            Log.d("OM.OSEventReceiver", "onRssiChange: " + level);

            OMWiFiRssiEvent rssiEvent = new OMWiFiRssiEvent(level);
            broadcastEvent(rssiEvent);
        }
    }
}
