package com.sollevel.conn.events;

import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * An event generated when only link local address is acquired.
 *
 */
public class LinkLocalEvent extends ConnectivityEvent
{
    /**
     * Only mode and network are carried; no address is included.
     */
    public LinkLocalEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork)
    {
        super("LinkLocalEvent");
        mPayload = new ConnectivityPayload(connectionMode, wifiNetwork);
    }
}
