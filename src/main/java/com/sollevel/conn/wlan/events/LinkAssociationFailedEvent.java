package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkAssociationFailedEvent extends WifiLinkEvent {
	public LinkAssociationFailedEvent(WiFiNetwork wifiNetwork) {
		super("LinkAssociationFailedEvent", wifiNetwork);
	}
}
