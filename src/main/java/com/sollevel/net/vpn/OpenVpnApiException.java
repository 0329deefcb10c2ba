/*
 * Checked exception with a message that VpnApiInterface.launchVpn may throw when a launch fails.
 */
package com.sollevel.net.vpn;

/**
 * Description: Openvpn related exception
 * 
 */

public class OpenVpnApiException extends Exception
{
	private static final long serialVersionUID = 3057525124896883161L;

	public OpenVpnApiException(String msg)
	{
		super(msg);
	}
}
