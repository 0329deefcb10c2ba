/*
 * Bundles a connect request into a ConnectRequestPayload under the name ConnectRequestEvent: the
 * connection mode, the target network and the credentials.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.payload.ConnectRequestPayload;
import com.sollevel.constants.EnumConnectionMode;

/**
 * A trigger event to start the state machine
 * 
 */
public class ConnectRequestEvent extends ConnectivityEvent
{
	/**
	 * Takes a BaseNetwork rather than a WiFiNetwork, so any BaseNetwork subtype can be passed as
	 * the target.
	 */
	public ConnectRequestEvent(EnumConnectionMode connectionMode, BaseNetwork network, Credentials credentials)
    {
		
		
        super("ConnectRequestEvent");
        mPayload = new ConnectRequestPayload(connectionMode, network, credentials);
    }
}
