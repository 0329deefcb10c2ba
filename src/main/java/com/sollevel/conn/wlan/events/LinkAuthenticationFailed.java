package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class LinkAuthenticationFailed extends WifiLinkEvent {
	public LinkAuthenticationFailed(WiFiNetwork wifiNetwork) {
		super("LinkAuthenticationFailed", wifiNetwork);
	}
}
