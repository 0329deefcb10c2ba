/*
 * Holds a network's SSID and its MAC address packed into a long, and either one can be replaced
 * after construction.
 */
package com.sollevel.data;

public class WhiteListNetwork {
	private String	mSsid;
	private long	mMac;

	public WhiteListNetwork(String ssid, long dbMac) {
		mSsid = ssid;
		mMac = dbMac;
	}

	public void setSsid(String ssid) {
		mSsid = ssid;
	}

	public String getSsid() {
		return mSsid;
	}

	public void setMac(long mac) {
		mMac = mac;
	}

	public long getMac() {
		return mMac;
	}
}
