/*
 * Carries the action chosen after pre-authentication, as an EnumPreAuthAction, along with the
 * connection mode and network.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumPreAuthAction;

public class PreAuthActionPayload extends ConnectivityPayload {
	/**
	 * Package-private and final: it is set once by the constructor and can be read directly by
	 * classes in this package.
	 */
	final EnumPreAuthAction mPreAuthResult;

	public PreAuthActionPayload(EnumConnectionMode connectionMode, BaseNetwork network, EnumPreAuthAction preAuthResult) {
		super(connectionMode, network);
		this.mPreAuthResult = preAuthResult;
	}

	public EnumPreAuthAction getPreAuthResult() {
		return mPreAuthResult;
	}

}
