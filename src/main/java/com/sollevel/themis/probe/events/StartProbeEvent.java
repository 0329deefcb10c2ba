package com.sollevel.themis.probe.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.themis.probe.payload.ProbePayload;

/**
 * StartProbeEvent carries the network to probe and its authentication type.
 */
public class StartProbeEvent extends StateMachineEvent {
    /**
     * StartProbeEvent constructor.
     * @param aProbingNetwork WiFiNetwork instance of the network under going the THEMIS probe.
     * @param aAuthMethod EnumAuthenticationMethod
     */
    public StartProbeEvent(WiFiNetwork aProbingNetwork, EnumAuthenticationMethod aAuthMethod) {
        // Uses the fully qualified class name as the event name. ThemisProbeSM registers no
        // transition for it, and its onEvent returns false for it.
        super(StartProbeEvent.class.getName());
        mPayload = new ProbePayload(aProbingNetwork, aAuthMethod);
    }

}
