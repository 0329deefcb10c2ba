package com.sollevel.auth.fhis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * This is "IdleState" state - the idle state of the FHISAuthenticator state machine.
 */
public class IdleState extends FHISState
{
    public IdleState(StateMachine machine) {
        // Adds nothing to FHISState; the only state-specific part is the name passed up.
        super("IdleState", machine);
    }
}
