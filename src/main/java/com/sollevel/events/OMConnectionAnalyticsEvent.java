/*
 * Analytics event that tags an OMAccumulator with one of the two AnalyticType values. Both are
 * final and are returned as given.
 */
package com.sollevel.events;

import com.sollevel.accumulator.OMAccumulator;

public class OMConnectionAnalyticsEvent extends OMConnectionAnalyticsBaseEvent {

	public enum AnalyticType {INR, FHIS};
	private final AnalyticType mType;
	private final OMAccumulator mAccumulator;
	
	public OMConnectionAnalyticsEvent(AnalyticType type, OMAccumulator accumulator){
		mType = type;
		mAccumulator = accumulator;
		
	}
	public OMAccumulator getAccumulator(){
		return mAccumulator;
	}
	
	public AnalyticType getType(){
		return mType;
	}
}
