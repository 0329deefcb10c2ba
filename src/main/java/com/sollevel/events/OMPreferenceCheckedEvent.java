/*
 * Reports that one settings preference was switched on or off.
 */
package com.sollevel.events;

public class OMPreferenceCheckedEvent extends OMEvent {
	private final boolean mIsEnabled;
	private final PreferenceType mPreferenceType;
	
	/**
	 * Each constant names one toggle, so a new preference needs a constant here and handling
	 * wherever listeners branch on the type.
	 */
	public enum PreferenceType {
		NOTIFICATIONS,
		AUTO_CONNECT,
		HOTSPOT_ONLINE_MODE,
		FHIS_DEBUG_MODE,
		DS_DEBUG_MODE
	}
	
	public OMPreferenceCheckedEvent(PreferenceType type, boolean isEnabled) {
		mIsEnabled = isEnabled;
		mPreferenceType = type;
	}
	
	public boolean isEnabled() {
		return this.mIsEnabled;
	}
	
	public PreferenceType getPreferenceType() {
		return this.mPreferenceType;
	}

}
