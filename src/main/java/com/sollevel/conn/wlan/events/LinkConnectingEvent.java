package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkConnectingEvent extends WifiLinkEvent {
	public LinkConnectingEvent(WiFiNetwork wifiNetwork) {
		super("LinkConnectingEvent", wifiNetwork);
	}
}
