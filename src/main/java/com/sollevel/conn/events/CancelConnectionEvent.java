package com.sollevel.conn.events;

import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * An Event to indicate a BaseManager that a disassociate/disconnect is pending when a connect is in progress
 * 
 */
public class CancelConnectionEvent extends ConnectivityEvent
{
    /**
     * Same payload shape as DisconnectRequestEvent. Handlers tell the two apart only by the event
     * name.
     */
    public CancelConnectionEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork)
    {
        super("CancelConnectionEvent");
        mPayload = new DisconnectPayload(connectionMode, wifiNetwork);
    }
}
