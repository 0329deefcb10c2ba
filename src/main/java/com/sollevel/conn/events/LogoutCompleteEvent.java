/*
 * Signals that a logout has finished, carrying only the connection mode and Wi-Fi network in a
 * plain ConnectivityPayload.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * A generic event when logout completes
 *
 */
public class LogoutCompleteEvent extends ConnectivityEvent
{
    public LogoutCompleteEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork)
    {
        super("LogoutCompleteEvent");
        // No login method is kept here, unlike the LogoutPayload built by LogoutEvent.
        mPayload = new ConnectivityPayload(connectionMode, wifiNetwork);
    }
}
