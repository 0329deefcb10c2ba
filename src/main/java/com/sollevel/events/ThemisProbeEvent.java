/*
 * Event holding a connection status, a BaseNetwork and a connection mode, all final. The network
 * type is derived once in the constructor, so it reflects the network as it was then, and later
 * changes to the network object are not picked up.
 */
package com.sollevel.events;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;

public class ThemisProbeEvent extends OMEvent {

	private final EnumConnectionStatus mCurrentStatus;
	private final EnumOMNetworkType mNetworkType;
	private final EnumConnectionMode mConnectionMode;
	private final BaseNetwork mNetwork;
	
	public ThemisProbeEvent(final EnumConnectionStatus status,
			final BaseNetwork network,
			final EnumConnectionMode connectionMode) {
		mCurrentStatus = status;
		mNetwork = network;
		mConnectionMode = connectionMode;
	    // A null network is allowed here, and getNetworkType then reports Undefined instead of the
	    // constructor throwing.
	    mNetworkType = ((mNetwork != null) ? mNetwork.getNetworkType() : EnumOMNetworkType.Undefined);
	}
	
	public EnumConnectionStatus getStatus() {
		return mCurrentStatus;
	}
	
	public EnumOMNetworkType getNetworkType() {
		return mNetworkType;
	}
	
	public BaseNetwork getNetwork() {
		return mNetwork;
	}

	public EnumConnectionMode getConnectionMode()
	{
		return mConnectionMode;
	}
}
