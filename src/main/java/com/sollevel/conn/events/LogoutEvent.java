/*
 * Asks the state machine to log out, packing the login method, the connection mode and the Wi-Fi
 * network into a LogoutPayload under the name LogoutEvent.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.LogoutPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;

/**
 * An event to initiate a logout.
 */
public class LogoutEvent extends ConnectivityEvent
{
    public LogoutEvent(EnumAuthenticationMethod loginMethod, EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork)
    {
        super("LogoutEvent");
        mPayload = new LogoutPayload(loginMethod, connectionMode, wifiNetwork);
    }
}
