/*
 * Announces a completed Wi-Fi disconnect, carrying the network and the mode last used to connect.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * Wi-Fi Disconnected event
 * 
 */
public class WifiDisconnectedEvent extends ConnectivityEvent {
	/**
	 * Arguments come network first, the reverse of WifiDisconnectingEvent and of the
	 * DisconnectPayload constructor.
	 */
	public WifiDisconnectedEvent(WiFiNetwork network, EnumConnectionMode lastConnectMode) {
		super("WifiDisconnectedEvent");
		mPayload = new DisconnectPayload(lastConnectMode, network);
	}
}
