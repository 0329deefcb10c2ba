/*
 * Reports an integer geocode status together with the SSIDs it applies to.
 */
package com.sollevel.events;

import java.util.List;

public class OMHotspotGeocodeStatus extends OMEvent {

	private int mGeocodeStatus;
	private List<String> mSSIDList;
	
	public OMHotspotGeocodeStatus(int geocodeStatus, List<String> ssidList) {
		mGeocodeStatus = geocodeStatus;
		// The list is kept by reference, so later changes by the sender show through getSSIDList.
		mSSIDList = ssidList;
	}
	public List<String> getSSIDList() {
		return mSSIDList;
	}
	public int getGeocodeStatus() {
		return mGeocodeStatus;
	}
}
