package com.sollevel.auth.gis.events;

import com.sollevel.auth.gis.payload.LoginPayload;
import com.sollevel.statemachine.StateMachineEvent;

/**
 * This will be the event that carries all the necessary information that is
 * required to initiate the execution of Authenticate state.
 * 
 */
public class AuthenticateEvt extends StateMachineEvent
{

    public AuthenticateEvt(String originatingServer, String loginUrl, String abortLoginUrl, String[] tlsProtocols)
    {
        super("AuthenticateEvt");
        // The login data is carried in a LoginPayload. Credentials are left unset here and are
        // supplied later through setUserCreds.
        mPayload = new LoginPayload(originatingServer,loginUrl,abortLoginUrl, tlsProtocols);
    }

}
