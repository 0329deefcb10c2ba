/*
 * Reports the progress of a request as an API id and a long timestamp, both fixed at construction.
 */
package com.sollevel.events;

public class OMRtnRequestProgressEvent extends OMEvent {

	protected final int mApiId;
	protected final long mTimeStamp;
	
	public OMRtnRequestProgressEvent(int apiId, long timeStamp) {
		mApiId = apiId;
		mTimeStamp = timeStamp;
	}
	
	public int getApiId() {
		return mApiId;
	}
	
	public long getTimeStamp() {
		return mTimeStamp;
	}
}
