/*
 * Event whose constructor builds a new OMDetectedActivity from the raw type and confidence
 * integers, so each event owns its own instance.
 */
package com.sollevel.events;

import com.sollevel.util.OMDetectedActivity;

public class OMActivityUpdateEvent extends OMEvent {

	private final OMDetectedActivity mDetectedActivity;
	
	public OMActivityUpdateEvent (int activityType, int confidence) {
		mDetectedActivity =  new OMDetectedActivity(activityType, confidence);
	}
	
	public OMDetectedActivity getDetectedActivity() {
		return mDetectedActivity;
	}
}
