package com.sollevel.auth.fhis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * This is "ExitState" state of the FHISAuthenticator state machine.
 */
public class ExitState extends FHISState
{
    public ExitState(StateMachine machine)
    {
        // Adds nothing to FHISState; the only state-specific part is the name passed up.
        super("ExitState", machine);
    }
}
