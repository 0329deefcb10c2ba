package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.statemachine.OMPayload;

/**
 * Connectivity Payload super class. subclass to hold extra information specific
 * to Connectivity StateChanges
 */
public class ConnectivityPayload extends OMPayload {
	/**
	 * Both fields are final and set once. Subclasses that need mutable state add their own fields.
	 */
	protected final EnumConnectionMode mConnectionMode;

	protected final BaseNetwork mNetwork;

	/**
	 * ConnectivityPayload constructor. 
	 * @param connectionMode - determines how module calling ConnectivityManager is Connected to Internet
	 * @param network - Network associated with this payload
	 */
	public ConnectivityPayload(EnumConnectionMode connectionMode, BaseNetwork network) {
		this.mNetwork = network;
		this.mConnectionMode = connectionMode;
	}

	public EnumConnectionMode getConnectionMode() {
		return mConnectionMode;
	}

	public BaseNetwork getNetwork() {
		return mNetwork;
	}
}
