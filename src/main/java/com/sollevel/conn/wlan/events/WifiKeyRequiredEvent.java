package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class WifiKeyRequiredEvent extends WifiLinkEvent {
	public WifiKeyRequiredEvent(WiFiNetwork wifiNetwork) {
		super("WifiKeyRequiredEvent", wifiNetwork);
	}
}
