/*
 * Event with one protected flag for subclasses. The no-argument constructor leaves it false, which
 * is Java's default for booleans.
 */
package com.sollevel.events;

public class OMDemeterAnalyticsEvent extends OMEvent {
    
    protected boolean mIsActive;
    
    public OMDemeterAnalyticsEvent() {
        ;
    }
    
    public OMDemeterAnalyticsEvent(boolean isActive) {
        this.mIsActive = isActive;
    }
    
    public boolean isActive() {
        return mIsActive;
    }
}
