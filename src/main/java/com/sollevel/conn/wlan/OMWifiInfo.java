/*
 * Snapshot of a Wi-Fi connection's fields in public, mutable fields. Getters return most fields as
 * stored, convert the int IP address to text, and return the SSID without surrounding quotes.
 */
package com.sollevel.conn.wlan;

import com.sollevel.util.StringUtil;

public class OMWifiInfo {

	public String mSsid;

	public String mBssid;

	public boolean mIsHiddenSsid; 

	public int mIpAddress;

	public int mLinkSpeed;

	public int mFrequency;

	public String mMacAddress;

	public int mNetworkId;

	public int mRssi; 

	public OMWifiInfo(String ssid, String bssid, boolean isHiddenSsid, int ipAddress, int linkSpeed, String macAddress, int networkId, int rssi, int frequency) {
		mSsid = ssid;
		mBssid = bssid;
		mIsHiddenSsid = isHiddenSsid;
		mIpAddress = ipAddress;
		mLinkSpeed = linkSpeed;
		mMacAddress = macAddress;
		mNetworkId = networkId;
		mRssi = rssi;
		mFrequency = frequency;
	}

	public String getSSID() {
		return (stripSsidQuotes(mSsid));
	}

	public String getBssid() {
		return mBssid;
	}

	public boolean getHiddenSsid() {
		return mIsHiddenSsid;
	}

	public String getIpAddress() {
		return (StringUtil.ipAddressToString(mIpAddress));
	}

	public int getLinkSpeed() {
		return mLinkSpeed;
	}

	public int getFrequency() {
		return mFrequency;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	public int getRssi() {
		return mRssi;
	}

	/**
	 * A quoted SSID such as "Home" with its quotes comes back as Home. A bare pair of quotes stays
	 * unchanged because the length must exceed 2. A null or empty SSID yields "".
	 */
	private String stripSsidQuotes(String ssid) {
		String result;

		if (StringUtil.isNullOrEmpty(ssid))
			result = "";
		else if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length()-1) == '"') 
			result = ssid.substring(1, ssid.length()-1);
		else 
			result = ssid;
		return result;
	}
}
