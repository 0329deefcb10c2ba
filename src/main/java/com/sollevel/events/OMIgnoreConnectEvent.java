/*
 * Carries the Wi-Fi network that an ignore-connect signal refers to, fixed at construction.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

public class OMIgnoreConnectEvent extends OMEvent {

	private final WiFiNetwork mNetwork;

	public OMIgnoreConnectEvent(WiFiNetwork wifiNet) {
		mNetwork = wifiNet;
	}

	public WiFiNetwork getNetwork() {
		return mNetwork;
	}
}
