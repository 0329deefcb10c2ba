package com.evtavia.rtn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sollevel.util.Log;

/**
 * Mutable holder of the connection data read by RtnJSONFormatter. The constructor sets every
 * String field to "" except mClientVersion, which stays null if the package lookup fails.
 */
public class RTNParams {

	private static final String TAG = "RTNParams";
	
	public String mStartTime; // start time of the session.
	
	public String mDialerIDTimestamp; // the DialerID Timestamp
	
	public String mConnectReason; //Connection reason
	
	public String mDialerID;	//Device ID.
	
	public String mSsid; // ssid being used for the connection.
	
	public String mAccessPointMAC; // MAC address of the AP.
	
	public String mClientIp; //  IP address of the client
	
	public String mHostnameSuffix; // hostname suffix sent to the RTN server.
	
	/**
	 * RtnJSONFormatter expects "lat,long"; a value of length 0 or 1 makes it drop the location
	 * section.
	 */
	public String mLatLong; //geographic location of the client.

	public String mSource; // source of geographic location.
	
	public String mClientPlatform; //platform used by the OM client.
	
	public String mClientVersion; //OM client version used for the connection.
	
	public String mClientMAC;	//MAC address of the client.
	
	public String mRedirectURL;	//redirect URL
	
	public String mAvailableNetworkList; //List of the available networks.
	
	public String mSignalStrength; // RSSI of the connected network
	
	public String mUniqueSID;
	
	public int eventId;
	
	public boolean mAuthSuceess;
	
	/**
	 * Left null by the constructor. Set it before formatting a session where mAuthSuceess is
	 * false, or RtnJSONFormatter throws an uncaught NullPointerException.
	 */
	public Integer mFailureCode; 	//Failure code sent to RTN server when there is failure in any phase of the connect life cycle.
	
	public int mRTNDNSResponseTimeout; // time to wait for RTN DNS response before making RTN API calls.
	
	public long mDialerCounter; // dialer counter
	/**
	 * Changed only through setAuthData; both are "" until then.
	 */
	private String mUserName;	//user Name
	private String mPassword;	//password

	public String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}
			
	public void setAuthData(String rtnUserNAI, String password)
	{
		mUserName=rtnUserNAI;
		mPassword=password;
	}
		
	public String getUserName()
	{
		return mUserName;
	}

	public String getPassword()
	{
		return mPassword;
	}
	
	public RTNParams(Context context)
	{
		mRTNDNSResponseTimeout = 0;
		mUserName = "";
		mPassword = "";
		
		mStartTime = "";
		mDialerIDTimestamp = "";
		mConnectReason = "";
		mDialerID = "";
	
		mSsid = "";
		mAccessPointMAC = "";
		mClientIp = "";
		mHostnameSuffix = "";
	
		mLatLong = "";
		mSource = ""; 

		mClientPlatform = "";

		// On NameNotFoundException mClientVersion keeps its default of null.
		try {
			mClientVersion = 
				context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException nex) {
			Log.e(TAG, "Name not found");
		}
		
		mClientMAC = "";
		mRedirectURL = "";
		mAvailableNetworkList = "";
	
		mSignalStrength = "";
		 
		mUniqueSID = "";
		
		mAuthSuceess = false;
	
		mDialerCounter = 0;
		
	}	
}
