/*
 * Holds one SSID and MAC pair as a mutable value; select in ManualLoginNetworkHelper returns its
 * subclass ManualLoginNetworkRecord.
 */
package com.sollevel.data.ManualLogin;

public class ManualLoginNetwork
{
	private String mSsid;
	private String mMac;
	
	
	public ManualLoginNetwork(String ssid, String mac)
	{
		mSsid = ssid;
		mMac = mac;
	}

	public void setSsid(String ssid)
	{
		mSsid = ssid;
	}

	public String getSsid()
	{
		return mSsid;
	}

	public void setMac(String mac)
	{
		mMac = mac;
	}

	public String getMac()
	{
		return mMac;
	}
}
