package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * Announces a coming login on a Wi-Fi network and the connection mode it uses, both fixed at
 * construction. It holds the same pair as OMPreConnectEvent, but as a distinct class it is told
 * apart by type.
 */
public class OMPreLoginEvent extends OMEvent {
	
	private final WiFiNetwork mWifiNet;
	
	private final EnumConnectionMode mConnectionMode;
	
	public OMPreLoginEvent(WiFiNetwork wifiNet, EnumConnectionMode connMode) {
		mWifiNet = wifiNet;
		mConnectionMode = connMode;
	}
	
	public WiFiNetwork getWifiNetwork() {
		return this.mWifiNet;
	}
	
	public EnumConnectionMode getConnectionMode() {
		return this.mConnectionMode;
	}

}
