/*
 * Wraps the AmIOn result and the pre-auth probe result, together with the mode and network, in a
 * PreAuthPayload. Three setters then attach credentials, the DS-login-after-AmIOn flag and a
 * notifications callback to that same payload.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.Credentials;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.payload.PreAuthPayload;
import com.sollevel.conn.payload.PreAuthProbeResult;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.uicallbacks.INotificationsCallback;

/* 
* Event which represents the result of an AMION services check during the connection process.
*/
public class PreAuthEvent extends ConnectivityEvent
{
	public PreAuthEvent(AmIOnResult amIOnResult, PreAuthProbeResult authProbeResult, EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork)
	{
		super("PreAuthEvent");
		mPayload = new PreAuthPayload(amIOnResult, authProbeResult, connectionMode, wifiNetwork);
	}

	public void setCredentials(Credentials credentials){
        PreAuthPayload payload = (PreAuthPayload) mPayload;
        payload.setCredentials(credentials);
    }

	/**
	 * Each setter here casts mPayload to PreAuthPayload, which holds only while the payload is
	 * still the one the constructor stored.
	 */
	public void setDSLoginAfterAmIon(boolean value){
		PreAuthPayload payload = (PreAuthPayload) mPayload;
		payload.setDSLoginAfterAmIon(value);
	}

	public void setNotificationsCallback(INotificationsCallback callback){
		PreAuthPayload payload = (PreAuthPayload) mPayload;
		payload.setNotificationsCallback(callback);
	}

}
