/*
 * Marks or unmarks one SSID as preferred, carrying the SSID and the new flag.
 */
package com.sollevel.events;

public class OMPreferredNetworkEvent extends OMEvent {
	private boolean mIsPreferred;
	private String mSSID;

	public OMPreferredNetworkEvent(String ssid, boolean isPreferred) {
		mSSID = ssid;
		mIsPreferred = isPreferred;
	}

	public String getSsid() {
		return mSSID;
	}

	public boolean isPreferred() {
		return mIsPreferred;
	}

}
