package com.sollevel.net.vpn;

/**
 * Description: Thrown when calling VpnApiHelper incorrectly
 * 
 */

public class VpnApiHelperException extends Exception 
{
	/**
	 * Thrown by getVpnApiInterface when no back end exists yet.
	 */
	private static final long serialVersionUID = 92371369138887291L;

	public VpnApiHelperException(String msg) 
	{
		super(msg);
	}
}
