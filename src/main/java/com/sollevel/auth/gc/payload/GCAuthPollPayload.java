package com.sollevel.auth.gc.payload;

import com.sollevel.statemachine.OMPayload;

/*
 * GC specific - OMPayload to be used for authentication polling
 * It contains poll url for AP/IDP for polling. 
 * 
 */
public class GCAuthPollPayload extends OMPayload {

	protected final String mPollURL;

	/**
	 * pollURL is stored as given, with no null or format check; GCAuthPollState reads it to start
	 * polling.
	 */
	public GCAuthPollPayload(String pollURL) {

		mPollURL = pollURL;
	}

	public String getPollURL() {

		return mPollURL;
	}

}
