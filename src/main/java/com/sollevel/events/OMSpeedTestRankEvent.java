/*
 * Carries a speed-test rank for one ConnectionsProfilerXml application type.
 */
package com.sollevel.events;

import com.sollevel.data.ConnectionsProfilerXml;

public class OMSpeedTestRankEvent extends OMEvent {
	
	private ConnectionsProfilerXml.ApplicationType mApplicationType;
	/**
	 * The rank is kept as the string passed in, so callers parse it if they need a number.
	 */
	private String mRank;
	
	public OMSpeedTestRankEvent(ConnectionsProfilerXml.ApplicationType applicationType, String rank) {
		mApplicationType = applicationType;
		mRank = rank;
	}

	public ConnectionsProfilerXml.ApplicationType getApplicationType() {
		return mApplicationType;
	}
	
	public String getRank() {
		return mRank;
	}

}
