/*
 * A state machine event with no data, whose name is this class's fully qualified name.
 */
package com.sollevel.themis.probe.events;

import com.sollevel.statemachine.StateMachineEvent;

public class StopProbeEvent extends StateMachineEvent
{
    public StopProbeEvent()
    {
        super(StopProbeEvent.class.getName());
    }
}
