/*
 * Holds the lists of applications, ranges and parameters for a connection quality profile, plus
 * optional manual test settings.
 */
package com.sollevel.data;

import java.util.ArrayList;

public class ConnectionQualityProfile {
	private ArrayList<Application> mApplicationList;
	private ArrayList<Range> mRangeList;
	private ArrayList<Param> mParamList;
	/**
	 * The constructor leaves this null.
	 */
	protected ConnectionQualityTestParams mManualTestParams;

	public ConnectionQualityProfile() {
		mApplicationList = new ArrayList<Application>();
		mRangeList       = new ArrayList<Range>();
		mParamList       = new ArrayList<Param>();
	}

	/**
	 * The getters return the live lists, so callers add to or read the same lists the profile
	 * holds.
	 */
	public ArrayList<Application> getApplicationList() {
		return mApplicationList;
	}

	public ArrayList<Range> getRangeList() {
		return mRangeList;
	}

	public ArrayList<Param> getParamList() {
		return mParamList;
	}

	public ConnectionQualityTestParams getManualTestParams() {
		return mManualTestParams;
	}

}
