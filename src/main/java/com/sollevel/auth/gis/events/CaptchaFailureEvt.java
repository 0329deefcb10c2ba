package com.sollevel.auth.gis.events;

import com.sollevel.statemachine.StateMachineEvent;

/**
 * Captcha failure event. The error code is final and fixed at construction.
 */
public class CaptchaFailureEvt extends StateMachineEvent
{
    final int mCode;
    
    /**
     * Create the event with the error code.
     * 
     * @param errorCode 
     */
    public CaptchaFailureEvt(int errorCode)
    {
        super("CaptchaFailureEvt");
        mCode = errorCode;
    }
    
    /**
     * Returns the error code
     */
    public int getErrorCode()
    {
        return mCode;
    }
}
