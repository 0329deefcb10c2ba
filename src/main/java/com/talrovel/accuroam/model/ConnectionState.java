/*
 * Connection and authentication states usable as a preference value, with two private groupings
 * behind the accuRoam and connected checks.
 */
package com.talrovel.accuroam.model;

import com.talrovel.accuroam.AccuROAMConstants;

public enum ConnectionState implements AccuROAMConstants.PreferencableEnum {
	
	WIFI_OFF,
	NOT_CONNECTED,
	CONNECTING,
	
	CONNECTED_ACCUROAM,
	CONNECTED_USER_OPEN,
	CONNECTED_USER_SECURE,
	
	AUTHENTICATING,
	AUTHENTICATED,
	AUTHENTICATION_FAILED,
	AUTHENTICATION_ABORTED;
	
	private static final ConnectionState[] accuRoamStates = { 
		CONNECTED_ACCUROAM, AUTHENTICATING, AUTHENTICATED, AUTHENTICATION_FAILED, AUTHENTICATION_ABORTED 
	};
	
	private static final ConnectionState[] disconnectedStates = { WIFI_OFF, NOT_CONNECTED };
	
	/**
	 * Identity scan in array order; an empty array gives false.
	 */
	public final boolean isIn(final ConnectionState[] seq) {
		for (int i = 0; i < seq.length; i++) {
			if (this == seq[i]) return true;
		}
		return false;
	}
	
	public final boolean isAccuRoam(){
		return this.isIn(accuRoamStates);
	}
	
	/**
	 * Every state except WIFI_OFF and NOT_CONNECTED counts as connected, so CONNECTING and
	 * AUTHENTICATION_FAILED both return true.
	 */
	public final boolean isConnected() {
		return !this.isIn(disconnectedStates);
	}

}
