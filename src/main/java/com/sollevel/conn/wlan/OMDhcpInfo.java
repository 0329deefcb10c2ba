/*
 * Holds DHCP values as raw ints and converts each address to text through
 * StringUtil.ipAddressToString every time a getter is called; the lease duration stays numeric.
 * toString joins all six values into one line for logging.
 */
package com.sollevel.conn.wlan;

import com.sollevel.util.StringUtil;

public class OMDhcpInfo {
	
	int mDns1;

	int mDns2;

	int mGateway;

	int mIpAddress;

	int mLeaseDuration;

	int mServerAddress;
	
	/**
	 * Package-private, so only code in this package builds instances.
	 */
	OMDhcpInfo(int dns1, int dns2, int gateway, int ipAddress, int leaseDuration, int serverAddress) {
		
		mDns1 = dns1;
		mDns2 = dns2;
		mGateway = gateway;
		mIpAddress = ipAddress;
		mLeaseDuration = leaseDuration;
		mServerAddress = serverAddress;
	}
	
	public String getDns1() {
		return (StringUtil.ipAddressToString(mDns1));
	}

	public String getDns2() {
		return (StringUtil.ipAddressToString(mDns2));
	}

	public String getGateway() {
		return (StringUtil.ipAddressToString(mGateway));
	}

	public String getIpAddress() {
		return (StringUtil.ipAddressToString(mIpAddress));
	}

	public int getLeaseDuration() {
		return mLeaseDuration;
	}
	
	public String getServerAddress() {
		return (StringUtil.ipAddressToString(mServerAddress));
	}

	public String toString() {
		
		return "---DHCP Info--- dns1:" + getDns1() + " dns2:" + getDns2() + " gateway:" + getGateway() +
			" ip:" +  getIpAddress() + " lease duration:" + mLeaseDuration + " server:" +
			getServerAddress();
	}
}
