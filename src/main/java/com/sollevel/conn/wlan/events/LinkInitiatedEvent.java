package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkInitiatedEvent extends WifiLinkEvent {
	public LinkInitiatedEvent(WiFiNetwork wifiNetwork) {
		super("LinkInitiatedEvent", wifiNetwork);
	}
}
