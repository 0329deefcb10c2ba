/*
 * Event with one final flag, set at construction and reported by isEntered.
 */
package com.sollevel.events;

public class OMConMgrIdleEvent extends OMEvent  {
    private final boolean mIsEntered;

    public OMConMgrIdleEvent(boolean isEntered) {
        mIsEntered = isEntered;
    }
    
    public boolean isEntered() {
        return mIsEntered;
    }
}
