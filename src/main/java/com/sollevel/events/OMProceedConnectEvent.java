package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * Carries the Wi-Fi network and connection mode for going ahead with a connection. Both are final
 * and returned unchanged.
 */
public class OMProceedConnectEvent extends OMEvent {
	
	private final WiFiNetwork mNetwork;
	private final EnumConnectionMode mConnectionMode;
	
	public OMProceedConnectEvent(WiFiNetwork wifiNet, EnumConnectionMode connMode) {
		mNetwork = wifiNet;
		mConnectionMode = connMode;
	}
	
	public WiFiNetwork getWifiNetwork() {
		return mNetwork;
	}

	public EnumConnectionMode getConnectionMode() {
		return this.mConnectionMode;
	}
}
