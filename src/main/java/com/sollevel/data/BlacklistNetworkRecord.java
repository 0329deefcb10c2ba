package com.sollevel.data;

public class BlacklistNetworkRecord extends BlacklistNetwork {

	/**
	 * Stays 0 until updateAccessTime is called, so an untouched record looks older than any
	 * timeout.
	 */
	protected long mLastAccessTime;
	
	public BlacklistNetworkRecord(String ssid, long dbMac){
		super(ssid, dbMac);
	}
	
	/**
	 * Update the last access time for cache garbage collection
	 */
	public void updateAccessTime() {
		mLastAccessTime = System.currentTimeMillis();
	}

	public long getLastAccessTime() {
		return mLastAccessTime;
	}

}
