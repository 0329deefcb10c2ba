package com.sollevel.themis.probe.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.themis.probe.payload.ProbeDisassociatePayload;

/**
 * DisassociateEvent is the event posted to the DisassociateState of
 * ThemisProbeSM.
 */
public class DisassociateEvent extends StateMachineEvent {
    /**
     * Constructor for DisassociateEvent.
     *
     * @param aProbingNetwork  WiFiNetwork under the probing process
     * @param aAuthMethod      EnumAuthenticationMethod
     * @param aIsSendThemisDone boolean whether to send a OMThemisProbeDoneEvent to
     *                         EventCenter
     */
    public DisassociateEvent(WiFiNetwork aProbingNetwork,
                             EnumAuthenticationMethod aAuthMethod,
                             boolean aIsSendThemisDone) {
        // Without a session id, the empty string is stored in the payload.
        this(aProbingNetwork, aAuthMethod, "", aIsSendThemisDone);

    }

    /**
     * Constructor for DisassociateEvent.
     *
     * @param aProbingNetwork  WiFiNetwork under the probing process
     * @param aAuthMethod      EnumAuthenticationMethod
     * @param aSessionId session Id of the probe
     * @param aIsSendThemisDone boolean whether to send a OMThemisProbeDoneEvent to
     *                         EventCenter
     */
    public DisassociateEvent(WiFiNetwork aProbingNetwork, EnumAuthenticationMethod aAuthMethod, String aSessionId, boolean aIsSendThemisDone) {
        // The payload keeps aIsSendThemisDone. ThemisProbeSM still stops its own shutdown
        // broadcast for every DisassociateEvent, whatever this flag says.
        super("themis.probe.DisassociateEvent");
        mPayload = new ProbeDisassociatePayload(aProbingNetwork, aAuthMethod, aIsSendThemisDone, aSessionId);
    }
}
