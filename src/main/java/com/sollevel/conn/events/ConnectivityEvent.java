package com.sollevel.conn.events;

import com.sollevel.statemachine.StateMachineEvent;

/**
 * Base class for the connectivity state machine events
 *
 */
abstract class ConnectivityEvent extends StateMachineEvent
{
    /**
     * Package-private base class. The name given here is what the state machine uses to identify
     * the event.
     */
    public ConnectivityEvent(String eventName)
    {
        super(eventName);
    }
}
