package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkAuthenticatingEvent extends WifiLinkEvent {
	public LinkAuthenticatingEvent(WiFiNetwork wifiNetwork) {
		super("LinkAuthenticatingEvent", wifiNetwork);
	}
}
