package com.sollevel.auth.fhis.events;

import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.auth.fhis.payload.AuthenticatePayload;
import com.sollevel.statemachine.StateMachineEvent;

/**
 * This is "AuthenticateEvt" event class - posted to indicate that we're about to
 * authenticate to a Hotspot via the FHIS authentication mechanism.
 * 
 * 
 */
public class AuthenticateEvt extends StateMachineEvent
{
    /**
     * @param fhisData
     * @param actionId
     */
    public AuthenticateEvt(String actionId, FhisData fhisData)
    {
        super("AuthenticateEvt");
        // The payload holds the action id and FhisData that HttpAuthState reads on entry to find
        // the url, method and regex.
        mPayload = new AuthenticatePayload(actionId, fhisData);
    }
}
