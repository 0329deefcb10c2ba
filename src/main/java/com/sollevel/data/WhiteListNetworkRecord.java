/*
 * Adds the time of last access to a network entry; the time stays zero until updateAccessTime is
 * first called.
 */
package com.sollevel.data;

public class WhiteListNetworkRecord extends WhiteListNetwork {
	protected long	mLastAccessTime;		

	public WhiteListNetworkRecord(String ssid, long dbMac) {
		super(ssid, dbMac);
	}
	
	public void updateAccessTime() {
		mLastAccessTime = System.currentTimeMillis();
	}
	
	public long getLastAccessTime() {
		return mLastAccessTime;
	}
}
