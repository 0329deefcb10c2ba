package com.sollevel.data.ManualLogin;

/**
 *Class to store record info temporarily and perform actions on info
 */
public class ManualLoginNetworkRecord extends ManualLoginNetwork
{
	/**
	 * Stays 0 until updateAccessTime is called. The store evicts records by this value.
	 */
	protected long mLastAccessTime;
	
	public ManualLoginNetworkRecord(String ssid, String mac)
	{
		super(ssid, mac);
	}

	public void updateAccessTime()
	{
		mLastAccessTime = System.currentTimeMillis();
	}

	public long getLastAccessTime()
	{
		return mLastAccessTime;
	}
}
