/*
 * Asks for a connection to a network under a given connection mode, carrying the credentials to
 * use, which are stored as passed and returned unchanged.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.Credentials;
import com.sollevel.constants.EnumConnectionMode;

public class ConnectRequestPayload extends ConnectivityPayload {
	private final Credentials mCreds;

	public ConnectRequestPayload(EnumConnectionMode connectionMode, BaseNetwork network, Credentials creds) {
		super(connectionMode, network);
		this.mCreds = creds;
	}
	
	public Credentials getCredentials() {
		return mCreds;
	}
}
