/*
 * Serializable holder for one connection attempt: network identifiers, time, location, status
 * codes and flags, each with a getter and a setter. Three constructors leave the fields in
 * different starting states, which matters when reading a field that was never set.
 */
package com.sollevel.data;

import java.io.Serializable;

public class RecentConnectionRecord implements Serializable {

	private String mSsid;  
	private String mTimeStamp;   
	private String mDirId;
	private String mBssid;  
	private int mConnectionStatus;
	private int mConnectionStatusCode;
	private int mRtnStatus;
	private double mLatitude;
	private double mLongitude;
	private int mConnect_mode;
	private int mRequireAuth;
	private boolean mIsExclusive;
	private int mCredStatus;
	private long mSysTime;
	
	/**
	 * Strings start empty rather than null and mCredStatus at -1; mSysTime is not assigned and
	 * keeps Java's default of 0.
	 */
	public RecentConnectionRecord(){

		this.mSsid="";
		this.mTimeStamp="";
		this.mDirId="";
		this.mBssid="";
		this.mConnectionStatus=0;
		this.mConnectionStatusCode=0;
		this.mRtnStatus=0;
		this.mLatitude=0;
		this.mLongitude=0;
		this.mConnect_mode=0;
		this.mRequireAuth=0;
		this.mIsExclusive=false;
		this.mCredStatus=-1;
		
	}
	/**
	 * Only these three fields are set, so mBssid stays null, the numbers 0, mIsExclusive false and
	 * mCredStatus 0 rather than -1.
	 */
	public RecentConnectionRecord(String ssid, String timeStamp, String dirId) 
	{
		this.mSsid = ssid;
		this.mTimeStamp = timeStamp;
		this.mDirId = dirId;
		
	}
	
	/**
	 * result is stored as the connection status and statuscode as its status code; mIsExclusive
	 * has no parameter and stays false.
	 */
	public RecentConnectionRecord(String ssid, String connectionTime, String dirId, String bssid, int result, int statuscode,
			double latitude, double longitude, int connect_mode, int require_Auth, int rtnStatus, int credCheckStatus, long sysTime)
	{
		
		this.mSsid = ssid;
		this.mTimeStamp = connectionTime;
		this.mDirId = dirId;
		this.mBssid = bssid;
		this.mConnectionStatus = result;
		this.mConnectionStatusCode = statuscode;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mConnect_mode = connect_mode;
		this.mRequireAuth = require_Auth;
		this.mRtnStatus = rtnStatus;
		this.mCredStatus=credCheckStatus;
		this.mSysTime = sysTime;
	}      

	public void setSsid(String ssid)   {this.mSsid = ssid;}

	public void setTimeStamp(String timeStamp) {this.mTimeStamp = timeStamp;}

	public void setDirId(String dir) {	this.mDirId = dir;}

	public String getSsid() {return mSsid;}

	public String getTimeStamp() {	return mTimeStamp;   }
	
	public String getDirId() {	return mDirId;	}
	
	public String getBssid() {return mBssid;}

	public void setBssid(String bssid) {this.mBssid = bssid;}

	public int getConnectionStatus() {return mConnectionStatus;}

	public void setConnectionStatus(int connectionStatus) {	this.mConnectionStatus = connectionStatus;	}

	public int getConnectionStatusCode() {return mConnectionStatusCode;}

	public void setConnectionStatusCode(int connectionStatusCode) {this.mConnectionStatusCode = connectionStatusCode;}

	public double getLatitude() {return mLatitude;}

	public void setLatitude(double latitude) {this.mLatitude = latitude;}

	public double getLongitude() {return mLongitude;}

	public void setLongitude(double longitude) {this.mLongitude = longitude;}

	public int getConnect_mode() {return mConnect_mode;}

	public void setConnect_mode(int connect_mode) {	this.mConnect_mode = connect_mode;}

	/**
	 * Reads mRequireAuth under this name; the setter below writes it.
	 */
	public int getRequreAuth() {return mRequireAuth;}

	public void setRequreAuth(int requireAuth) {this.mRequireAuth = requireAuth;}

	public boolean isExclusive() {	return mIsExclusive;}

	public void setExclusive(boolean exclusive) {this.mIsExclusive = exclusive;	}

	public int getRtnStatus() {	return mRtnStatus;	}

	public void setRtnStatus(int rtnStatus) {	this.mRtnStatus = rtnStatus;	}
	
	/**
	 * Starts at -1 after the no-argument constructor but at 0 after the three-argument one.
	 */
	public int  getCredStatus() { return mCredStatus;}
	
	public void setCredStatus(int cs){ this.mCredStatus=cs;}
	
	public long getSysTime() {return mSysTime;}
	
	public void setSysTime( long sysTime ) { mSysTime = sysTime ;}

	/**
	 * Joins ssid, bssid and timestamp with hyphens, e.g. "a", "b", "t" gives "a-b-t"; after the
	 * three-argument constructor the bssid prints as "null", as in "a-null-t".
	 */
	public String toString()
	{
		return String.format("%s-%s-%s", mSsid, mBssid, mTimeStamp);
	}

}
