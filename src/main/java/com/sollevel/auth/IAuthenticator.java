/*
 * Defines what an authentication engine provides: setting credentials, timeout, retry, accumulator
 * and TLS protocols; logging in with a BaseLoginInfo subtype; and logging off or aborting.
 */
package com.sollevel.auth;

import com.sollevel.accumulator.OMAccumulator;

public interface IAuthenticator {
	void login(BaseLoginInfo loginInfo);
	void logoff (String nasIpAddress);
	void setUserCreds(String nai, String encPassword, boolean reauthReq);
	void setAccumulator(OMAccumulator accumulator);
	void setAuthTimeout(int seconds);
	boolean abort();
	
	void initialize();
	void uninitialize();
	void setAuthRetryEnabled(boolean enabled);
	// Set TLS Protocols
	public void setTLSProtocols (String protocols[]);
}
