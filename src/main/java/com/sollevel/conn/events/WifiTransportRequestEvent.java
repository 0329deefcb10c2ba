/*
 * Raises a Wi-Fi transport request carrying the connection mode and network; an in-flight URL map
 * can be attached to its payload after construction.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.WifiTransportRequestPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;

/**
 * Wi-Fi Transport Request event
 * 
 */
public class WifiTransportRequestEvent extends ConnectivityEvent {
	public WifiTransportRequestEvent(EnumConnectionMode connectionMode, WiFiNetwork network) {
		super("WifiTransportRequestEvent");
		mPayload = new WifiTransportRequestPayload(connectionMode, network);
	}

	/**
	 * The cast relies on mPayload still holding the WifiTransportRequestPayload that the
	 * constructor created.
	 */
	public void setInflightUrlMap(InflightUrlMap inflightUrlMap) {
		WifiTransportRequestPayload payload = (WifiTransportRequestPayload) mPayload;
		payload.setInflightUrlMap(inflightUrlMap);
	}
}
