package com.sollevel.auth.fhis.events;

import com.sollevel.statemachine.StateMachineEvent;

/**
 * This is the "LookupFailedEvt" event, it is posted when the Interceptor is
 * unable to get any clues as to what actions it should perform with the current 
 * Hotspot (during the "GetActionIds" step of logging on to the Access Point)
 */
public class LookupFailedEvt extends StateMachineEvent
{

    /**
     * @param error the error code
     */
    public LookupFailedEvt(int error)
    {
        super("LookupFailedEvt");
        mErrorCode = error;
    }

    /**
     * @return Error code
     */
    public int getErrorCode() {return mErrorCode; }
    
    /**
     * Package-private and final: set once in the constructor, readable in this package directly or
     * through getErrorCode.
     */
    final int mErrorCode;
}
