/*
 * Event named "LogoffEvt" that packages the logout URL and TLS protocol list into a LogoutPayload
 * held in mPayload.
 */
package com.sollevel.auth.gis.events;

import com.sollevel.auth.gis.payload.LogoutPayload;
import com.sollevel.statemachine.StateMachineEvent;

public class LogoffEvt extends StateMachineEvent
{

    public LogoffEvt(String logoutUrl, String[] tlsProtocol)
    {
        super("LogoffEvt");
        mPayload = new LogoutPayload(logoutUrl, tlsProtocol);
    }

}
