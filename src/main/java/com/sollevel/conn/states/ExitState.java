package com.sollevel.conn.states;

import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
* Exit state of the state machine; it adds no behavior of its own.
*/
public class ExitState extends AbstractState
{
    /**
     * Only the fixed state name is passed to the base state.
     */
    public ExitState(StateMachine statemachine)
    {
        super("ExitState", statemachine);
    }
}
