/*
 * State machine event named "AuthFailureEvt" that carries an integer error code, defaulting to 0
 * until the constructor sets it.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.statemachine.StateMachineEvent;

public class AuthFailureEvt extends StateMachineEvent
{
    
    private int mErrorCode = 0;
    
    public AuthFailureEvt(int error)
    {
        super("AuthFailureEvt");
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
