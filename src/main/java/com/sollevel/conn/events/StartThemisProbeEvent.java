package com.sollevel.conn.events;

import com.sollevel.conn.payload.ThemisProbePayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;

/**
 * An event to start a Themis probe on the given network
 * 
 */
public class StartThemisProbeEvent  extends ConnectivityEvent
{
	/**
	 * Carries the network and the auth method the probe should use.
	 */
	public StartThemisProbeEvent(WiFiNetwork network, EnumAuthenticationMethod authMethod)
	{
		super("StartThemisProbeEvent");
		mPayload = new ThemisProbePayload(network, authMethod);
	}
}
