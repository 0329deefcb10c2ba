/*
 * Pairs a network SSID with its MAC address held as a number, with getters and setters for both.
 */
package com.sollevel.data;

public class BlacklistNetwork {
	private String mSsid;
	private long mMac;

	public BlacklistNetwork(String ssid, long dbMac) {
		this.mSsid = ssid;
		this.mMac = dbMac;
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
