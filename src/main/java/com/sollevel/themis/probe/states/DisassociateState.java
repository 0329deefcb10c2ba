/*
 * Ends probing of a network once a probe outcome is known, using the network, auth method, session
 * id and flags from a ProbeDisassociatePayload. The probe-done event and the stop event both carry
 * this state's accumulator, passing on the statistics gathered earlier in the probe.
 */
package com.sollevel.themis.probe.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMThemisProbeDoneEvent;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.themis.probe.events.StopProbeEvent;
import com.sollevel.themis.probe.payload.ProbeDisassociatePayload;

/**
 * Ends probing of a {@link WiFiNetwork}.
 * <p/>
 * Steps:
 * 1. Broadcast a successful probe-done event, if the payload asks for it.
 * 2. Remove the {@link WiFiNetwork} configuration, if allowed.
 * 3. Post a stop probe event.
 */
public class DisassociateState extends AbstractState
{

    public static final String CLASSNAME = "themis.probe.DisassociateState";

    public DisassociateState(StateMachine parent)
    {
        super(CLASSNAME, parent);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        // The payload must be a ProbeDisassociatePayload, or this cast throws.
        ProbeDisassociatePayload payload = (ProbeDisassociatePayload) super.getPayload();
        WiFiNetwork network = payload.getProbingNetwork();

        if(payload.getIsSendThemisDone())
        {
            OMThemisProbeDoneEvent themisProbeDoneEvent = new OMThemisProbeDoneEvent(network, payload.getAuthMethod(), super.getAccumulator(), payload.getSessionId());
            // Only a successful completion is reported from this state; nothing is broadcast when
            // the payload's flag is false.
            themisProbeDoneEvent.setCompletionType(OMThemisProbeDoneEvent.ProbeCompletionType.SUCCESSFUL);
            EventCenter.getInstance().broadcastOnCurrentThread(themisProbeDoneEvent);
        }

        ConnectionManagerSM conMgr = ConnectionManagerSM.getInstance(super.mAppContext);
        // The Wi-Fi configuration is removed only when the connection manager permits it for this
        // network.
        if (conMgr.removeNetworkConfigAllowed(network))
        {
            conMgr.getWifiSM().removeNetwork(network);
        }
        
        // Stop the probe.
        StopProbeEvent stopProbeEvent = new StopProbeEvent();
        stopProbeEvent.setAccumulator(super.getAccumulator()); // propagate accumulator
        // Posted last, after the done event and the network removal.
        super.postEvent(stopProbeEvent);
    }

    @Override
    public void onExit()
    {
        super.onExit();
    }
}
