/*
 * Event describing an authentication failure on a Wi-Fi network, with its connection mode, an
 * integer error code, an auto-assigned-credential flag and an untyped extras object. Every field
 * except the network is final.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

public class OMAuthFailureEvent extends OMEvent {
    private WiFiNetwork mNetwork;
    private final EnumConnectionMode mConnectionMode;
    private final int mErrorCode;
    private final boolean mIsAutoAssignedCred;
    private final Object mExtras;

	public OMAuthFailureEvent(WiFiNetwork network, EnumConnectionMode mode, int error, boolean isAutoAssignedCred, Object extras) {
		mNetwork = network;
		mConnectionMode = mode;
		mErrorCode = error;
		mIsAutoAssignedCred = isAutoAssignedCred;
		mExtras = extras;
	}
	
	public WiFiNetwork getNetwork() {
		return mNetwork;
	}

	public EnumConnectionMode getConnectionMode() {
		return mConnectionMode;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	public boolean isAutoAssignedCred() {
	    return mIsAutoAssignedCred;
	}
	
	public Object getExtras() {
		return mExtras;
	}
	
	/**
	 * mNetwork is the only mutable field, so a handler can swap the network, and every other
	 * holder of this same instance sees the replacement.
	 */
	public void setNetwork(WiFiNetwork network) {
	    mNetwork = network;
	}
}
