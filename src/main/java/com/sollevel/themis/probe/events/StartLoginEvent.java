package com.sollevel.themis.probe.events;

import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.themis.probe.payload.ProbeLoginPayload;

/**
 * StartLoginEvent is the event to tell the LoggingInState to do its process.
 *
 * This event will contain the authentication type of the network being probed,
 * the HTTP response of the AmIOnState, and the result of the AmIOn process.
 */
public class StartLoginEvent extends StateMachineEvent {
    /**
     * StartLoginEvent constructor.
     * @param aProbingNetwork WiFiNetwork instance of the network under going the THEMIS probe.
     * @param aAuthenticationMethod EnumAuthenticationMethod
     * @param aHttpResponse HttpResponse
     * @param aAmIOnResult AmIOnResult
     */
    public StartLoginEvent(
            WiFiNetwork aProbingNetwork,
            EnumAuthenticationMethod aAuthenticationMethod,
            HttpResponse aHttpResponse,
            AmIOnResult aAmIOnResult) {
        // The event name "LoginEvent" differs from the class name. In ThemisProbeSM, this event
        // only moves the machine from AmIOnState to LoggingInState and does no work of its own.
        super("LoginEvent");
        mPayload = new ProbeLoginPayload(
                aProbingNetwork, aAuthenticationMethod, aHttpResponse, aAmIOnResult);
    }
}
