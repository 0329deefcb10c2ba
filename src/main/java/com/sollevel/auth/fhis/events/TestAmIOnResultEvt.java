package com.sollevel.auth.fhis.events;

import com.sollevel.statemachine.StateMachineEvent;

/**
 * This is the "TestAmIOnResultEvt" event, it is posted when the Interceptor is done
 * with running through all the AmIOn urls and regular expressions.
 */
public class TestAmIOnResultEvt extends StateMachineEvent
{
    /**
     * @param result of running through all instances of the <amiOn> url/method/regex 
     * combinations found in the pricing file.
     */
    public TestAmIOnResultEvt(int result)
    {
        super("TestAmIOnResultEvt");
        // Stored as given, with no range check, and fixed for the life of the event.
        mCode = result;
    }

    /**
     * @return Code, which indicates success or type of failure
     */
    public int getCode() { return mCode; }

    final int mCode;
}
