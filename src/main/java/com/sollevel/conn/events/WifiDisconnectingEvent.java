/*
 * Announces that a Wi-Fi disconnect is under way, wrapping the current connection mode and the
 * network in a DisconnectPayload set as the event payload.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * Wi-Fi Disconnecting event
 * 
 */
public class WifiDisconnectingEvent extends ConnectivityEvent {
	public WifiDisconnectingEvent(EnumConnectionMode connectionMode, WiFiNetwork network) {
		super("WifiDisconnectingEvent");
		mPayload = new DisconnectPayload(connectionMode, network);
	}
}
