/*
 * Event carrying a fixed snapshot of one app launch: its type, three identifiers, the activation
 * state and a long last-launch value. All six fields are final and assigned once in the
 * constructor without checks, so null strings pass straight through to the getters.
 */
package com.sollevel.events;

public class OMAppLaunchedEvent extends OMEvent {
	private final String mLaunchType;
	private final String mClientId;
	private final boolean mAppActivatedState;
	private final String mProfileId;
	private final String mInstallId;
	private final long mLastLaunch; 

	public OMAppLaunchedEvent(String launchType, String clientId, boolean appActivatedState, String profileId, String installId, long lastLaunch) {
		mLaunchType = launchType;
		mClientId = clientId;
		mAppActivatedState = appActivatedState;
		mProfileId = profileId;
		mInstallId = installId;
		mLastLaunch = lastLaunch;
	}
	
	public String getLaunchType() {
		return mLaunchType;
	}
	
	public String getClientId() {
		return mClientId;
	}

	public boolean isAppActivatedState() {
        return mAppActivatedState;
    }
	
	public String getProfileId() {
		return mProfileId;
	}
	
	public String getInstallId() {
		return mInstallId;
	}
	
	public long getLastLaunch() {
		return mLastLaunch;
	}
}
