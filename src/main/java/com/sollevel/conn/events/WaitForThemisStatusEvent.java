/*
 * Holds the same login data as LoginEvent in a LoginPayload, but under the name
 * WaitForThemisStatusEvent: mode, network, credentials, AmIOn result and pre-auth response.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.Credentials;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.payload.LoginPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.net.http.HttpResponse;

public class WaitForThemisStatusEvent extends ConnectivityEvent
{

	public WaitForThemisStatusEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork, Credentials credentials,
			AmIOnResult amIOnResult,
			HttpResponse preAuthResponse)
		{
			super("WaitForThemisStatusEvent");
			mPayload = new LoginPayload(connectionMode, wifiNetwork, credentials, amIOnResult, preAuthResponse );
		}
	
	/**
	 * This flag (dsLoginAfterAmIon) is used to make an amion request before issuing the DS login request.
	 */
	public void setDSLoginAfterAmIon(boolean dsLoginAfterAmIon){
        // Unlike LoginEvent's setter, this casts mPayload directly instead of calling
        // getPayload(); both rely on the LoginPayload their constructor created.
        LoginPayload payload = (LoginPayload) mPayload;
        payload.setDSLoginAfterAmIon(dsLoginAfterAmIon);
    }

}
