/*
 * Base for Wi-Fi link state-machine events: it passes the event name up and carries the given
 * network as a WifiLinkPayload.
 */
package com.sollevel.conn.wlan.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.payload.WifiLinkPayload;
import com.sollevel.statemachine.StateMachineEvent;

public abstract class WifiLinkEvent extends StateMachineEvent {
	public WifiLinkEvent(String name, WiFiNetwork wifiNetwork) {
		super(name);
		mPayload = new WifiLinkPayload(wifiNetwork);
	}
}
