package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkDisconnectedEvent extends WifiLinkEvent {
	public LinkDisconnectedEvent(WiFiNetwork wifiNetwork) {
		super("LinkDisconnectedEvent", wifiNetwork);
	}
}
