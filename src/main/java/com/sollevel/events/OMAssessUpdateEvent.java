/*
 * Event carrying one WiFiNetwork reference, stored by the constructor and returned unchanged by
 * getNetwork.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

public class OMAssessUpdateEvent extends OMEvent {

	private WiFiNetwork mNetwork;
	
	public OMAssessUpdateEvent(WiFiNetwork network) {
		mNetwork = network;
	}
	
	public WiFiNetwork getNetwork() {
		return mNetwork;
	}
	
}
