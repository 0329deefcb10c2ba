package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkIPFailedEvent extends WifiLinkEvent {
	public LinkIPFailedEvent(WiFiNetwork wifiNetwork) {
		super("LinkIPFailedEvent", wifiNetwork);
	}
}
