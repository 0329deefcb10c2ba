/*
 * Serializable holder for one network's SSID, MAC address, insertion and deletion times and
 * latitude/longitude, all kept as the strings passed to the constructor. The fields are set only
 * in the constructor and read through getters.
 */
package com.sollevel.conn.wlan;

import java.io.Serializable;

public class FalsePositiveNetwork  implements Serializable {
	/**
	 * Fixed version id, so serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String mSSID;
    private String mMacAdress;
    private String mInsertionTime;
    private String mDeletionTime;
	private String mLat;
	private String mLong;
	
    public FalsePositiveNetwork (String SSID, String mac, String insertTime, String deleteTime, String lati, String longi) {
    	this.mSSID = SSID;
    	this.mMacAdress = mac;
    	this.mInsertionTime =  insertTime;
    	this.mDeletionTime = deleteTime;
    	this.mLat = lati;
    	this.mLong = longi;
    }

	public String getSSID() {
		return mSSID;
	}
	
	public String getmacAdress() {
		return mMacAdress;
	}
	
	public String getInsertionTime() {
		return mInsertionTime;
	}
	
	public String getDeletionTime() {
		return mDeletionTime;
	}
	
	public String getNetworkLat() {
		return mLat;
	}
	
	public String GetNetworkLong() {
		return mLong;
	}
}
