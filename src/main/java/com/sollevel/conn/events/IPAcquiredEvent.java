/*
 * Carries the acquired IP address, DHCP info, mode and network in an IPAcquiredPayload; the
 * in-flight URL map can be attached afterwards.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.IPAcquiredPayload;
import com.sollevel.conn.wlan.OMDhcpInfo;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;

/**
 * An event which is generated when connectivity is acquired.
 * 
 */
public class IPAcquiredEvent extends ConnectivityEvent
{
    public IPAcquiredEvent(EnumConnectionMode connectionMode, WiFiNetwork network, String ip,
            OMDhcpInfo dhcpInfo)
    {
        super("IPAcquiredEvent");
        mPayload = new IPAcquiredPayload(connectionMode, network, ip, dhcpInfo);
    }
		
	/**
	 * The cast holds because the only constructor always stores an IPAcquiredPayload, and the map
	 * is set on that same payload object the event holds.
	 */
	public void setInflightUrlMap(InflightUrlMap inflightUrlMap)
	{
		IPAcquiredPayload payload = (IPAcquiredPayload) mPayload;
		payload.setInflightUrlMap(inflightUrlMap);
	}
}
