package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Carries the Wi-Fi network a login event refers to, returned unchanged by getWifiNetwork.
 */
public class OMLoginEvent extends OMEvent {
	
	private WiFiNetwork mWifiNet;
	public OMLoginEvent(WiFiNetwork wifiNet) {
		mWifiNet = wifiNet;
	}
	
	public WiFiNetwork getWifiNetwork() {
		return mWifiNet;
	}

}
