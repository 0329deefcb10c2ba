/*
 * Payload that carries one WiFiNetwork through the link state machine; the network is set once in
 * the constructor and only read afterwards.
 */
package com.sollevel.conn.wlan.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.statemachine.OMPayload;

public class WifiLinkPayload extends OMPayload {
	
	private WiFiNetwork mWifiNetwork;

	public WifiLinkPayload(WiFiNetwork wifiNetwork) {
		mWifiNetwork  = wifiNetwork;
	}
	public WiFiNetwork getWifiNetwork() {
		return mWifiNetwork;
	}
}
