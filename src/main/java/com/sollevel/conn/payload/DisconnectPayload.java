/*
 * Carries the network involved in a disconnect and the connection mode last in use. It extends
 * OMPayload directly, not ConnectivityPayload, and the one-argument constructor leaves the mode as
 * UNINITIALIZED.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.statemachine.OMPayload;

public class DisconnectPayload extends OMPayload {
	protected final BaseNetwork mNetwork;
	private EnumConnectionMode mLastConnectionMode = EnumConnectionMode.UNINITIALIZED;

	public DisconnectPayload(BaseNetwork network) {
		this.mNetwork = network;
	}

	public DisconnectPayload(EnumConnectionMode lastConnectMode, BaseNetwork network) {
		this.mLastConnectionMode = lastConnectMode;
		this.mNetwork = network;
	}

	public EnumConnectionMode getLastConnectionMode() {
		return mLastConnectionMode;
	}

	public BaseNetwork getNetwork() {
		return mNetwork;
	}
}
