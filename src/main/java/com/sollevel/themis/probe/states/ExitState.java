/*
 * Adds nothing to AbstractState beyond passing its fixed name to the parent state machine.
 */
package com.sollevel.themis.probe.states;

import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * The final state of the ThemisProbeSM.
 */
public class ExitState extends AbstractState
{
    public static final String CLASSNAME = "themis.probe.ExitState";

    public ExitState(StateMachine parent)
    {
        super(CLASSNAME, parent);
    }
}
