/*
 * Holds the values read from a PreLogin or PreLoginStatusReply gateway reply. CGMessageParser
 * fills the method, URLs and retry limit from PreLogin and the retry count from
 * PreLoginStatusReply, and puts message type and response code into the inherited GISMessage
 * fields. The class does no checking of its own, and toString combines its fields with the
 * inherited ones for logging.
 */
package com.sollevel.auth.gis.util;

/*
 * This class represents Captcha Grid Message and extends on GISMessage
 */
public class CGMessage extends GISMessage
{
	/**
	 * Stays 0 when the reply has no RetryCount element, and the retry limit likewise stays 0
	 * without RetryLimit.
	 */
	private int mPreLoginRetryCount;
	private int mPreLoginRetryLimit;
	
	/**
	 * Starts as an empty string rather than null, so toString and callers get "" when the reply
	 * lacks the element.
	 */
	private String mPreLoginMethod = "";
	private String mPreLoginUrl = "";
	private String mPreLoginResultsUrl = "";

	public void setPreLoginMethod(String method)
	{
		mPreLoginMethod = method;
	}
	
	public String getPreLoginMethod()
	{
		return mPreLoginMethod;
	}
	
	public void setPreLoginUrl(String LoginUrl)
	{
		mPreLoginUrl = LoginUrl;
	}
	
	public String getPreLoginUrl()
	{
		return mPreLoginUrl;
	}
	
	public void setPreLoginResultsUrl(String resultsUrl)
	{
		mPreLoginResultsUrl = resultsUrl;
	}
	
	public String getPreLoginResultsURL()
	{
		return mPreLoginResultsUrl;
	}
	
	public void setPreLoginRetryLimit(int retryLimit)
	{
		mPreLoginRetryLimit = retryLimit;
	}
	
	public int getPreLoginRetryLimit()
	{
		return mPreLoginRetryLimit;
	}

	public void setPreLoginRetryCount(int retryCount)
	{
		mPreLoginRetryCount = retryCount; 
	}
	
	public int getPreLoginRetryCount()
	{
		return mPreLoginRetryCount;
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\nCGMessage [");
		buf.append("\n PreLoginURL     \t\t =").append(mPreLoginUrl); 
		buf.append("\n PreLoginMethod  \t\t =").append(mPreLoginMethod); 
		buf.append("\n PreLoginResultsURL  \t =").append(mPreLoginResultsUrl);
		buf.append("\n RetryLimit\t\t\t =").append(mPreLoginRetryLimit);
		buf.append("\n MessageType\t\t\t =").append(getMessageType());
		buf.append("\n ResponseCode          =").append(getResponseCode());
		buf.append("\n RetryCount\t\t\t =").append(mPreLoginRetryCount);
		buf.append("\n]");
		
		// The verbose line is added only when the inherited lookup returns non-null, so an unknown
		// code shows just the number printed above.
		String verboseMessageType = getVerboseMessageType(getMessageType());
		if (verboseMessageType != null)
		{
			buf.append(String.format ("\n Captcha Message Type %d=%s", getMessageType(), verboseMessageType));
		}
		
		String verboseResponseCode = getVerboseResponseCode(getResponseCode());
		if (verboseResponseCode != null)
		{
			buf.append(String.format ("\n Captcha Response code %d=%s", getResponseCode(), verboseResponseCode));
		}
		return buf.toString();
	}

}
