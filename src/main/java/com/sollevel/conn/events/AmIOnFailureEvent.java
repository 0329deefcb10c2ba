/*
 * Wraps the connection mode and Wi-Fi network in a plain ConnectivityPayload and hands only the
 * event name to the state machine base class.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * An event generated when AmIOn tests fail.
 *
 */
public class AmIOnFailureEvent extends ConnectivityEvent
{
    public AmIOnFailureEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork)
    {
        super("AmIOnFailureEvent");
        // The payload is set after super() because the ConnectivityEvent constructor takes nothing
        // but the name.
        mPayload = new ConnectivityPayload(connectionMode, wifiNetwork);
    }
}
