/*
 * Reports a logout result, carrying the authentication method involved together with the
 * connection mode and the Wi-Fi network.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;

/**
 * Logout Result payload
 * 
 */
public class LogoutPayload extends ConnectivityPayload {

	protected final EnumAuthenticationMethod mAuthMethod;

	public LogoutPayload(EnumAuthenticationMethod authMethod, EnumConnectionMode connectionMode, WiFiNetwork network) {
		super(connectionMode, network);
		this.mAuthMethod = authMethod;
	}

	public EnumAuthenticationMethod getAuthenticationMethod() {
		return mAuthMethod;
	}
}
