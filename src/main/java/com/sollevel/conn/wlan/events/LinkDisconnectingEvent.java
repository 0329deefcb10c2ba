package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkDisconnectingEvent extends WifiLinkEvent {
	public LinkDisconnectingEvent(WiFiNetwork wifiNetwork) {
		super("LinkDisconnectingEvent", wifiNetwork);
	}
}
