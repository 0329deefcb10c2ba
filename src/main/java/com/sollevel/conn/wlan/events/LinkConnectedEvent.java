package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkConnectedEvent extends WifiLinkEvent {
	public LinkConnectedEvent(WiFiNetwork wifiNetwork) {
		super("LinkConnectedEvent", wifiNetwork);
	}
}
