/*
 * Base event for connection status reports. It holds the status, network, mode, code, accumulator,
 * session id and extras in final fields. The network type is derived once in the constructor, so
 * getNetworkType stays fixed for the event's lifetime. Subclasses pass their arguments straight
 * through to this constructor.
 */
package com.sollevel.events;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;

public class OMConnectionEvent extends OMEvent {
	private final EnumConnectionStatus mCurrentStatus;
	private final BaseNetwork mNetwork;
	private final EnumConnectionMode mConnectionMode;
	private final EnumOMNetworkType mNetworkType;
	private final int mStatusCode;
	private final OMAccumulator mAccumulator;
	private final String mCurrentSessionId;
	private final Object mExtras;
	
	public OMConnectionEvent(EnumConnectionStatus status, BaseNetwork network, EnumConnectionMode connectionMode, int statusCode, OMAccumulator accumulator, String sessionId, Object extras) {
		mCurrentStatus = status;
		mNetwork = network;
		mConnectionMode = connectionMode;
		// A null network yields EnumOMNetworkType.Undefined instead of throwing a
		// NullPointerException. Otherwise the constructor copies whatever network.getNetworkType()
		// returns at this moment, so later changes to the network do not alter it.
		mNetworkType = (network != null) ? network.getNetworkType() : EnumOMNetworkType.Undefined;
		mStatusCode  = statusCode; 
		mAccumulator = accumulator;
		mCurrentSessionId = sessionId;
		mExtras = extras;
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
	
	public EnumConnectionMode getConnectionMode() {
		return mConnectionMode;
	}
	
	public int getStatusCode() {
		return mStatusCode;
	}
	
	public OMAccumulator getAccumulator() {
		return mAccumulator;
	}

	public Object getExtras() {
    	return mExtras;
    }
	
	public String getCurrentSessionId() {
		return mCurrentSessionId;
	}
	
}
