package com.sollevel.themis.probe.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.themis.probe.payload.ProbePayload;

/**
 * StartAmiOn is the event to tell the AmIOnState to do its processes.
 *
 * This event will contains the information of the WLAN network being probed
 * and the authentication type of this WLAN network during the THEMIS probe.
 */
public class StartAmiOnEvent extends StateMachineEvent {
    /**
     * StartAmiOnEvent constructor.
     *
     * @param aProbingNetwork  WiFiNetwork being probed.
     * @param aAuthMethod EnumAuthenticationMethod of the probing network.
     */
    public StartAmiOnEvent(WiFiNetwork aProbingNetwork, EnumAuthenticationMethod aAuthMethod) {
        // The payload has no accumulator. ThemisProbeSM attaches one with setAccumulator after
        // building this event.
        super("StartAmiOnEvent");
        mPayload = new ProbePayload(aProbingNetwork, aAuthMethod);
    }
}
