package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Names the Wi-Fi network a connect event refers to; the field is null only if null was passed in.
 */
public class OMNetworkConnectEvent extends OMEvent {
	private WiFiNetwork mWiFiNetwork = null;
	
	public OMNetworkConnectEvent(WiFiNetwork wifiNetwork) {
		mWiFiNetwork = wifiNetwork;
	}
	
	public WiFiNetwork getNetwork() {
		return this.mWiFiNetwork;
	}
}
