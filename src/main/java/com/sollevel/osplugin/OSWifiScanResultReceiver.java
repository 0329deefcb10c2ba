/*
 * Publishes Wi-Fi scan results as OMWiFiScanResultEvent, but only while the app holds location
 * permission. On devices DeviceInfo flags as a faulty Marshmallow release, it also switches the
 * Wi-Fi intent registrations through the Initializer singleton. An empty scan with no location
 * provider enabled unregisters them and reports Wi-Fi as disconnected. A later non-empty scan
 * registers them again.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.sollevel.constants.EnumWifiNetworkDetailedState;
import com.sollevel.constants.EnumWifiNetworkState;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.wifi.OMWiFiNetworkChangedEvent;
import com.sollevel.events.wifi.OMWiFiScanResultEvent;
import com.sollevel.osplugin.location.LocationUtil;
import com.sollevel.permissions.RuntimePermissionHelper;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;

import java.util.List;

class OSWifiScanResultReceiver extends OSEventReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	super.onReceive(context, intent);
    		
    	if (intent != null && intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    	{
    		Log.d("OM.OSEventReceiver", "sending scan result");
            // Without location permission the broadcast is dropped and no event is sent for this
            // scan.
            if (RuntimePermissionHelper.getInstance(context).hasLocationPermission())
            {
                onScanResultsAvailable(context);
            } 
    	}
    }

    private void onScanResultsAvailable(Context context)
    {
        // The list is read from the WifiManager that Initializer holds, not from the intent's
        // extras.
        WifiManager wifiManager = Initializer.getInstance(context).getWifiManagerInstance();

        List<ScanResult> results = wifiManager.getScanResults();

        if (results != null)
        {
            // on faulty Marshmallow builds, unregister the WiFi intents when the scan comes back
            // empty with no location provider enabled, and register them again once results return
            if (DeviceInfo.isFaultyMarshmallowReleaseVersion())
            {
                boolean isWifiRegistered = Initializer.getInstance(context)
                        .areWifiIntentsRegistered();

                // All three conditions are needed to unregister: for example 0 results, all
                // providers off and intents registered. A scan with at least one result while
                // intents are unregistered registers them again. Any other mix, such as an empty
                // list with a provider on, leaves registration as it is.
                if (results.size() == 0 && !LocationUtil.isAnyProviderEnabled(context) && isWifiRegistered)
                {
                    Initializer.getInstance(context).unregisterWifiIntents();

                    // broadcast new event, report wifi as disconnected
                    OMWiFiNetworkChangedEvent event = new OMWiFiNetworkChangedEvent("00:00:00:00:00:00",
                            EnumWifiNetworkState.DISCONNECTED, EnumWifiNetworkDetailedState.LINK_DISCONNECTED);
                    // This event goes straight to EventCenter on the main thread rather than
                    // through broadcastEvent like the scan event below.
                    EventCenter.getInstance().broadcastOnMainThread(event);
                }
                else
                {
                    // register wifi intents only if they are not already registered
                    if (results.size() != 0 && !isWifiRegistered)
                    {
                        Initializer.getInstance(context).registerWifiIntents();
                    }
                }
            }
            // Every non-null list is broadcast, including an empty one and the one that just
            // caused unregistering.
            OMWiFiScanResultEvent wiFiStateChangeEvent = new OMWiFiScanResultEvent(results);
            broadcastEvent(wiFiStateChangeEvent);
        }
        else
        {
            Log.e("OM.OSEventReceiver", "received null scan list");
        }
    }
}
