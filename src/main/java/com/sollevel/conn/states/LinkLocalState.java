package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.payload.WifiLinkPayload;
import com.sollevel.constants.EnumConnectionStatus;

/**
 * This state processed the LINK_LOCAL connection status event. It is 
 * reported by the platform connectivity service.
 */
public class LinkLocalState extends ConnectionState {
			
	/**
	 * Passes the name of this state to the super class
	 * 
	 * @param owner reference to our owner, the SM
	 */
	public LinkLocalState(ConnectionManagerSM owner) {
		super("LinkLocalState", owner);
	}
	
	/**
	 * Calls its super class and broadcasts a LINK_LOCAL connection
	 * status event for the Wi-Fi network in the payload.
	 */
	@Override
	public void onEnter() {
		// Broadcasts LINK_LOCAL for the payload's Wi-Fi network. The payload must be a
		// WifiLinkPayload holding a WiFiNetwork.
		super.onEnter();
		WifiLinkPayload payload = (WifiLinkPayload)super.getPayload(); 
		WiFiNetwork wifiNet = payload.getWifiNetwork();
		broadcastConnectionEvent(EnumConnectionStatus.LINK_LOCAL, wifiNet);
	}
}
