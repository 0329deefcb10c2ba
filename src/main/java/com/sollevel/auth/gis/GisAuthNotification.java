/*
 * Holds one numeric authentication result code from the authenticator, plus an optional
 * redirection URL and, for failures, the credentials that were used. The constants name the codes,
 * and isFailure sorts a code into success or failure.
 */
package com.sollevel.auth.gis;

import com.sollevel.auth.AuthNotification;

public class GisAuthNotification extends AuthNotification
{
	public GisAuthNotification(int code)
	{
		super(code);
	}
	/**
	 * Result codes used by the authenticator when it builds notifications.
	 */
	public static final int GIS_AUTHENICATION_TIMEOUT = 17102;
	public static final int GIS_CONNECTION_SUCCESS = 17050;
	public static final int GIS_LOGIN_FAILED = 17100;
	public static final int GIS_LOCATION_NOT_GIS_CAPABLE = 17103;
	public static final int GIS_LOGOFF_SUCCESS = 150;
	public static final int GIS_ALREADY_LOGGED_IN = 14407;
	public static final int GIS_ACA_LOGIN_FAILED = 17505;
	public static final int GIS_SERVER_DISABLED =  17105;
	public static final int GIS_INSECURE_LOGIN =  17503;
	public static final int GIS_CAPTCHA_FAILED_MAX_RETRIES = 20003;
	
	private String mRedirectionUrl;
	
	public void setRedirectionUrl(String redirectionUrl)
	{
		mRedirectionUrl = redirectionUrl;
	}
	
	public String getRedirectionUrl()
	{
		return mRedirectionUrl;
	}

	/**
	 * Only the already-logged-in and connection-success codes count as non-failures. For example,
	 * 17050 gives false, while 17100 and also GIS_LOGOFF_SUCCESS give true.
	 */
	public static boolean isFailure(int responseCode)
	{
		boolean notFailed = (responseCode == GisAuthNotification.GIS_ALREADY_LOGGED_IN
				|| responseCode == GisAuthNotification.GIS_CONNECTION_SUCCESS);
		return !notFailed;
	}

	private class NaiParams
	{
		final String NAIString;
		final String Password;
		NaiParams(String naiString, String password)
		{
			this.NAIString = naiString;
			this.Password = password;
		}
	}
	private NaiParams mNaiParams = null;
	/**
	 * The first call wins, and later calls are ignored; null arguments are stored as given.
	 */
	public void setCreds(String nai, String password)
	{
		if(mNaiParams == null)
		{ 
			mNaiParams = new NaiParams(nai, password);
		}
	}
	/**
	 * Both getters return null when setCreds was never called.
	 */
	public String getNAIString(){ return (mNaiParams !=null ? mNaiParams.NAIString : null);}
	public String getPassword(){ return (mNaiParams !=null ? mNaiParams.Password : null);}	
}
