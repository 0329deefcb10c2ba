/*
 * Connection-analytics event carrying a list of WiFiNetwork objects; the list is kept by
 * reference, so getListOfNetworks returns the caller's list, not a copy.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

import java.util.List;

public class OMVisibleWifiNetworksEvent extends OMConnectionAnalyticsBaseEvent
{
    private final List<WiFiNetwork> mNetworks;

    public OMVisibleWifiNetworksEvent(List<WiFiNetwork> networks)
    {
        mNetworks = networks;
    }

    public List<WiFiNetwork> getListOfNetworks()
    {
        return mNetworks;
    }
}
