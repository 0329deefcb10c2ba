/*
 * Holds an SSID and its logoff URL as a fixed pair with no setters. The no-argument constructor
 * leaves both values null, and toString then prints them as null.
 */
package com.sollevel.data;

/*

	<LogoffInfo>
		<LogoffSSID>example-ssid</LogoffSSID>
		<LogoffURL>http://logoff.example/logger/login.html?logoff</LogoffURL>
	</LogoffInfo>
	
 */
public class LogoutInfo {
	private String mSSID;
	private String mLogOffUrl;

	public LogoutInfo(){
		this(null, null);
	}
	
	public LogoutInfo(String SSID, String logoutURL)
	{
		
		mSSID = SSID;
		mLogOffUrl = logoutURL;
	}
	
	public String getSSID()
	{
		return mSSID;
	}
	
	public String getLogoutURL()
	{
		return mLogOffUrl;
	}
	
	public String toString()
	{
		return "SSID : "+ mSSID + " LogoutURL : "+ mLogOffUrl;
	}
}
