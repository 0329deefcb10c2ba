package com.sollevel.conn.events;

import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * An Event to request a BaseManager disassociate/disconnect (no more tests, or a logout isn't appropriate)
 * 
 */
public class DisconnectRequestEvent extends ConnectivityEvent
{
	/**
	 * Uses the same DisconnectPayload arguments as CancelConnectionEvent. Only the name differs.
	 */
	public DisconnectRequestEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork)
	{
		super("DisconnectRequestEvent");
		mPayload = new DisconnectPayload(connectionMode, wifiNetwork);
	}
}
