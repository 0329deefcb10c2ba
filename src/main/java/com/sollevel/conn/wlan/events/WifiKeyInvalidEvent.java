package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class WifiKeyInvalidEvent extends WifiLinkEvent {
	public WifiKeyInvalidEvent(WiFiNetwork wifiNetwork) {
		super("WifiKeyInvalidEvent", wifiNetwork);
	}
}
