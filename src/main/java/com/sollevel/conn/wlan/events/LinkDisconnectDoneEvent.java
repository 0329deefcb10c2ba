package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkDisconnectDoneEvent extends WifiLinkEvent {
	public LinkDisconnectDoneEvent(WiFiNetwork wifiNetwork) {
		super("LinkDisconnectDoneEvent", wifiNetwork);
	}
}
