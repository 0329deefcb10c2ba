package com.sollevel.events;

/**
 * A network that was predicted to work failed (a false positive of the prediction).
 */
public class OMFalsePositiveEvent extends OMEvent {
	private final String mSsid;
	private final String mBssid;

	public OMFalsePositiveEvent(String ssid, String bssid) {
		mSsid = ssid;
		mBssid = bssid;
	}

	public String getSsid() {
		return mSsid;
	}

	public String getBssid() {
		return mBssid;
	}
}
