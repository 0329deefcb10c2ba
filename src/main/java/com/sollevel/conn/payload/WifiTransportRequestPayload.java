/*
 * Requests a Wi-Fi transport for a given mode and network. The inflight URL map is not a
 * constructor argument and stays null until setInflightUrlMap is called.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;

public class WifiTransportRequestPayload extends ConnectivityPayload
{
    private InflightUrlMap mInflightUrlMap;

    public WifiTransportRequestPayload(EnumConnectionMode connMode, WiFiNetwork wifiNetwork)
    {
        super(connMode, wifiNetwork);
    }

    public InflightUrlMap getInflightUrlMap()
    {
        return mInflightUrlMap;
    }

    public void setInflightUrlMap(InflightUrlMap inflightUrlMap)
    {
        this.mInflightUrlMap = inflightUrlMap;
    }
}
