package com.sollevel.conn.events;

import com.sollevel.conn.payload.ServiceCheckPayload;
import com.sollevel.conn.payload.WalledGardenPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;

/**
 * An event generated when the hotspot is behind a WISPr portal (and therefore redirecting to the portal URL)
 * 
 */
public class WalledGardenEvent extends ConnectivityEvent
{
	/**
	 * Creates the event with a default WalledGardenPayload.
	 */
	public WalledGardenEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork) {
		// All four constructors use the same event name.
		super("WalledGardenEvent");
		mPayload = new WalledGardenPayload(connectionMode, wifiNetwork);
	    }
	
	/**
	 * This constructor initializes the payload with an internetConnectivityLost flag.
	 */
	public WalledGardenEvent(boolean internetConnectivityLost, EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork) {
		super("WalledGardenEvent");
		mPayload = new WalledGardenPayload(internetConnectivityLost, connectionMode, wifiNetwork);
	}
	
	
	/**
	 * Marks whether this walled garden state follows a failed login.
	 */
	public WalledGardenEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork, boolean isLoginFailed) {
            super("WalledGardenEvent");
            mPayload = new WalledGardenPayload(connectionMode, wifiNetwork, isLoginFailed);
        }
	
	/** Creates the event with a service check payload carrying the inflightUrlMap */
	public WalledGardenEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork, InflightUrlMap inflightUrlMap)
	{
		super("WalledGardenEvent");
		mPayload = new ServiceCheckPayload(connectionMode, wifiNetwork, inflightUrlMap);
	}

	
}
