package com.sollevel.auth.fhis.events;

import com.sollevel.auth.fhis.payload.TestAmIOnReqPayload;
import com.sollevel.statemachine.StateMachineEvent;

/**
 * This is the "TestAmIOnReqEvt" event, it is posted when the Interceptor is done
 * with running through all of the associated actions (i.e. logoff, logon, test).  
 * It is the final user action that will indicate the Interceptor with either 
 * Success or Failure of an attempt to logon.
 */
public class TestAmIOnReqEvt extends StateMachineEvent
{
    /**
     * Default constructor - use error code -1, this constructor should only be used when
     * the authentication was successful.
     */
    public TestAmIOnReqEvt() 
    {
        // The payload defaults to DEFAULT_ERROR_CODE, -1, the same value HttpAuthState passes
        // explicitly after a successful authentication.
        super("TestAmIOnReqEvt");
        mPayload = new TestAmIOnReqPayload();
    }
    
    /**
     * constructor with error code.
     * @param errorCode the error code resulted from FHIS authentication process.
     */
    public TestAmIOnReqEvt(int errorCode) 
    {
        // Passing -1 here builds the same payload as the no-argument constructor.
        super("TestAmIOnReqEvt");
        mPayload = new TestAmIOnReqPayload(errorCode);
    }
}
