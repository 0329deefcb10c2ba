/*
 * Carries the matching inputs as strings and offers helpers that turn raw auth, connection status
 * and error values into the string forms these fields hold; the helpers return their result and
 * set no field themselves.
 */
package com.sollevel.data.inr;

import com.sollevel.constants.EnumConnectionStatus;

public class INRCriteria 
{
	/* Confidence */
	public String confidence;
	
	/* Connection status, "connecting" or "loggingin" */
	public String connectionStatus; 
	
	/* Auth type; GI, GC, CG, DS and FH methods are reduced to their two-letter prefix */
	public String auth;
	
	/* SSID */
	public String networkName;
	
	/* Error code */
	public String error;
	
	private enum INPRConnectionStatus 
	{
		connecting,
		loggingin       
	}
	
	/**
	 * All fields start as empty strings, so toString prints empty values rather than null until
	 * they are set.
	 */
	public INRCriteria()
	{
		confidence = "";
		connectionStatus = "";
		auth = "";
		networkName = "";
		error = "";
	}
	
	public String getINRAuthMethod(String auth)
    {
    	String authMethod = "";
    	if(auth != null)
    	{
    		// For example "GI123" becomes "GI" and "GI" stays "GI"; any other value passes through
    		// unchanged, and null gives an empty string.
    		if(auth.startsWith("GI") || auth.startsWith("GC") || auth.startsWith("CG") || auth.startsWith("DS") || auth.startsWith("FH"))
    			authMethod = auth.length() > 2 ? auth.substring(0, 2) : auth;
    		else
    			authMethod = auth; 
    	}
    	
    	return authMethod;
    }
		
	public String getINRConnStatus(EnumConnectionStatus connStatus)
    {
    	String status = "";
    	// The connection phases map to "connecting", LOGGING_IN maps to "loggingin", and null or
    	// any other status gives an empty string.
    	if(connStatus != null)
    	{
    		switch (connStatus)
    		{
	    		case CONNECTING:
	    		case LINK_CONNECTING:
	    		case OBTAINING_IP:
	    		case RECEIVED_IP:
	    		case AUTHENTICATING:
	    		case CHECKING_CONNECTVITY:
	    		case PRE_AUTH:
	    			status = INPRConnectionStatus.connecting.toString();
	    			break;
	    		case LOGGING_IN:
	    			status = INPRConnectionStatus.loggingin.toString();
	    			break;
	    		default:
	    			break;
    		}
    	}
    	
    	return status;
    }
    
	public String getINRError(int errorCode)
	{
    	String error = "";
    	// Zero means no error and gives an empty string; 42 gives "42".
    	if(errorCode != 0)
    		error = String.valueOf(errorCode);
    	
    	return error;
	}
	
	@Override
	public String toString()
	{
		return "network:" + networkName + ", confidence:" + confidence + ", auth:" +  auth + ", status:" + connectionStatus.toString() + ", error code:" + error;
	}
}
