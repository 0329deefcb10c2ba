package com.sollevel.auth.gis.events;

import com.sollevel.statemachine.StateMachineEvent;

/**
 * Lookup failure event. The final error code is set once at construction.
 */
public class LookupFailedEvt extends StateMachineEvent
{
    final int mErrorCode;
    
    /**
     * Create event for failed lookup with error code.
     * 
     * @param error The error.
     */
    public LookupFailedEvt(int error)
    {
        super("LookupFailedEvt");
        mErrorCode = error;
    }
    
    /**
     * Returns the error code
     */
    public int getErrorCode()
    {
        return mErrorCode;
    }
}
