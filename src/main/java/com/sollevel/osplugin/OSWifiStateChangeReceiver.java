/*
 * Relays Wi-Fi adapter state changes. For WIFI_STATE_CHANGED_ACTION it reads the current and
 * previous WifiManager WIFI_STATE_* integers and broadcasts both, unmapped, in one
 * OMWiFiStateChangeEvent.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.sollevel.events.wifi.OMWiFiStateChangeEvent;
import com.sollevel.util.Log;

public class OSWifiStateChangeReceiver extends OSEventReceiver
{
    private static final String TAG = "OM.OSWifiStateChangeReceiver"; 

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        
        if (intent != null)
        {
            String action = intent.getAction();
            if (action != null && action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
                onWiFiStateChange(context, intent);
        }
    }
    
    private void onWiFiStateChange(Context context, Intent intent)
    {
        Initializer initializer = Initializer.getInstance(context);
        // The event is sent only when Initializer.getInstance returns an object, although the
        // initializer is not otherwise used here.
        if (intent != null && initializer != null)
        {
            // Each extra falls back to WIFI_STATE_UNKNOWN when absent, so one or both values in
            // the event can be UNKNOWN.
            int curState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            int prevState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
    
            Log.i(TAG, "Current State:", curState, "Previous state:", prevState);
    
            OMWiFiStateChangeEvent wiFiStateChangeEvent = new OMWiFiStateChangeEvent(curState, prevState);
            broadcastEvent(wiFiStateChangeEvent);
            
        }
    }
}
