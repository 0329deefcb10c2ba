package com.sollevel.events;

import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Asks for a connection to a Wi-Fi network to be recorded, together with the AutoConnectMgr action
 * taken on it. Both values are final and returned unchanged.
 */
public class OMRecordConnectionEvent extends OMEvent {
	
	private final WiFiNetwork mWiFiNetwork;
	private final AutoConnectMgr.Action mAutoConnectAction;
	
	public OMRecordConnectionEvent(WiFiNetwork wifiNet, AutoConnectMgr.Action action) {
		mWiFiNetwork = wifiNet;
		mAutoConnectAction = action;
	}

	public WiFiNetwork getNetwork() {
		return this.mWiFiNetwork;
	}
	
	public AutoConnectMgr.Action getAction() {
		return this.mAutoConnectAction;
	}
}
