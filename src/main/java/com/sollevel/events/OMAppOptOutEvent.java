package com.sollevel.events;

/**
 * <p>Description: Event to indicate that  optout has been requested
 */
public class OMAppOptOutEvent extends OMEvent {
    /**
     * Set only in the constructor; the event cannot change opt-out state after it is posted.
     */
    private boolean mIsAppOptOut;
    
    public OMAppOptOutEvent(boolean isAppOptOut) {
        mIsAppOptOut = isAppOptOut;
    }
    
    /**
     * Get if the app go optout requested.
     * 
     * @return  true for optout, false for non-optout
     */
    public boolean getAppOptOut() {
        return mIsAppOptOut;
    }
}
