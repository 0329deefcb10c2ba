/*
 * Session parameters for mobile data connections, adding device, network, cell, signal and
 * subscriber identity fields to the common ones.
 */
package com.sollevel.sqm;

public class SQMMdsSessionParams extends SQMSessionParams {
	public String mDeviceId;
	public String mNetworkId;
	public String mCellId;
	public String mNetworkName;
	public String mRoamingIndicator;
	public String mSignalStrength;
	public String mNetworkType;
	public String mCountry;
	public String mImei;
	public String mImsi;
	public String mRssi;

	/**
	 * Resets the base fields first, then empties every mobile field.
	 */
	public void clear()
	{
		super.clear();
		mDeviceId = "";
		mNetworkId = "";
		mCellId = "";
		mNetworkName = "";
		mRoamingIndicator = "";
		mSignalStrength = "";
		mNetworkType = "";
		mCountry = "";
		mImei = "";
		mImsi = "";
		mRssi = "";
	}
}
