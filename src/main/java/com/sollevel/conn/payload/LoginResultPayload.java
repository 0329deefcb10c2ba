/*
 * Reports the outcome of a login attempt: an integer result code, the authentication method used
 * and a list of failover error codes, along with the connection mode and network.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;

import java.util.List;

public class LoginResultPayload extends ConnectivityPayload {
	protected final EnumAuthenticationMethod mAuthMethod;
	protected final int mResult;
	/**
	 * Kept as the caller's own list rather than a copy, and holds whatever the caller passed,
	 * including null.
	 */
	private final List<Integer> mFailoverErrorList;

	public LoginResultPayload(int result, EnumAuthenticationMethod authMethod, EnumConnectionMode connectionMode, WiFiNetwork network, List<Integer> failoverErrorList) {
		super(connectionMode, network);
		this.mResult = result;
		this.mAuthMethod = authMethod;
		this.mFailoverErrorList = failoverErrorList;
	}

	public int getLoginResult() {
		return mResult;
	}

	public EnumAuthenticationMethod getAuthMethod() {
		return mAuthMethod;
	}
	
	public List<Integer> getFailoverErrorList() {
		return mFailoverErrorList;
	}
}
