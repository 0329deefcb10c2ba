/*
 * Adds nothing to AbstractState beyond passing its fixed name to the parent state machine.
 */
package com.sollevel.themis.probe.states;

import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * The initial state of ThemisProbeSM.
 */
public class IdleState extends AbstractState
{
    public static final String CLASSNAME = "themis.probe.IdleState";

    public IdleState(StateMachine parent)
    {
        super(CLASSNAME, parent);
    }
}
