package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;

/**
 * Wi-Fi link event of the WifiStateMachine.
 */
public class ObtainIPAddrEvent extends WifiLinkEvent {
	public ObtainIPAddrEvent(WiFiNetwork wifiNetwork) {
		super("ObtainIPAddrEvent", wifiNetwork);
	}
}
