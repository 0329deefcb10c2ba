/*
 * Holds the Wi-Fi specific values gathered for logging a Wi-Fi connection record, such as SSID,
 * MAC addresses, access procedure and directory ID, on top of the shared SQMSessionParams fields.
 * clear resets the base fields first, then sets every string here to empty and the access type to
 * Unknown rather than null.
 */
package com.sollevel.sqm;

import com.sollevel.constants.EnumAuthenticationMethod;

/**
 * Class that encapsulates all possible parameters for logging a WiFi connection record
 * 
 */
public class SQMWifiSessionParams extends SQMSessionParams
{
	public String mSecurityMode;
	public String mSsid;
	public String mClientMAC;
	public String mAccessPointMAC;
	public String mAccessProcedure;
	public String mLocationID;
	public String mLocationDescription;
	public String mLoginURL;
	public String mDirectoryId;
	public EnumAuthenticationMethod mAccessType;
	public String mAuthMethod;
	
	@Override
	public void clear()
	{
		super.clear();
		mSecurityMode = "";
		mSsid = "";
		mClientMAC = "";
		mAccessPointMAC = "";
		mAccessProcedure = "";
		mLocationID = "";
		mLocationDescription = "";
		mLoginURL = "";
		mDirectoryId = "";
		mAccessType = EnumAuthenticationMethod.Unknown;
		mAuthMethod = "";
	}
}
