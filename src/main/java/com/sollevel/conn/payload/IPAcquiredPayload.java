/*
 * Reports that a Wi-Fi network gave the client an IP address, carrying the address string and the
 * OMDhcpInfo alongside the connection mode and network.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.OMDhcpInfo;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;

public class IPAcquiredPayload extends ConnectivityPayload {

	private final String mClientIP;
	private final OMDhcpInfo mDhcpInfo;
	/**
	 * Not set by the constructor; it stays null until setInflightUrlMap is called, so readers must
	 * allow for null.
	 */
	private InflightUrlMap mInflightUrlMap;

	public IPAcquiredPayload(EnumConnectionMode connectionMode, WiFiNetwork network, String clientIP, OMDhcpInfo dhcpInfo) {
		super(connectionMode, network);
		this.mClientIP = clientIP;
		this.mDhcpInfo = dhcpInfo;
	}

	public String getClientIP() {
		return mClientIP;
	}

	public OMDhcpInfo getDhcp() {
		return mDhcpInfo;
	}

	public InflightUrlMap getInflightUrlMap() {
		return mInflightUrlMap;
	}

	public void setInflightUrlMap(InflightUrlMap inflightUrlMap) {
		this.mInflightUrlMap = inflightUrlMap;
	}
}
