package com.sollevel.auth.fhis.events;

import com.sollevel.statemachine.StateMachineEvent;

/**
 * This is "AuthenticationFailedEvt" event, it is posted when authentication fails.
 * The cause of the failure is stored in error code variable.
 */
public class AuthenticationFailedEvt extends StateMachineEvent
{
    /**
     * @param code whose description best describes the reason for failure.
     */
    public AuthenticationFailedEvt(int code)
    {
        // Unlike the sibling events, this name carries the "OM." prefix, so it must be matched
        // exactly, prefix included.
        super("OM.FHISAuthenticationFailedEvt");
        mErrorCode = code;
    }

    /**
     * @return Failure reason, which describes the connection error.
     */
    public int getErrorCode() { return mErrorCode; }

    private final int mErrorCode;
}
