/*
 * Turns Wi-Fi network-state broadcasts into OMWiFiNetworkChangedEvent objects. After
 * OSEventReceiver handles the intent, only NETWORK_STATE_CHANGED_ACTION proceeds. Its NetworkInfo
 * and BSSID extras are then read, the state and detailed state are mapped through OSUtil, and the
 * event goes to broadcastEvent.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.sollevel.constants.EnumWifiNetworkDetailedState;
import com.sollevel.constants.EnumWifiNetworkState;
import com.sollevel.events.wifi.OMWiFiNetworkChangedEvent;
import com.sollevel.util.Log;

public class OSWifiNetworkChangeReceiver extends OSEventReceiver
{
    private static String TAG = "OM.OSWifiNetworkChangeReceiver"; 

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	super.onReceive(context, intent);
    		
    	if (intent != null && intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
    	{
    		onNetworkStateChange(intent);
    	}
    }

    private void onNetworkStateChange(Intent intent)
    {
        if (intent != null)
        {
            // The NetworkInfo extra is dereferenced straight away for logging and mapping, so the
            // intent must carry it. The BSSID comes from getStringExtra, which gives null when
            // absent, and is passed into the event unchanged.
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
            
            Log.i(TAG, "onNetworkStateChange: ", networkInfo.toString(), "BSSID: ", bssid);
            
            EnumWifiNetworkState state = OSUtil.getNetworkState(networkInfo.getState());
            EnumWifiNetworkDetailedState detailedState = OSUtil.getDetailedNetworkState(networkInfo.getDetailedState());
            OMWiFiNetworkChangedEvent networkEvent = new OMWiFiNetworkChangedEvent(bssid, state, detailedState);
            broadcastEvent(networkEvent);
        }
    }
}
