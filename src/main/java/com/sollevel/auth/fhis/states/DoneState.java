package com.sollevel.auth.fhis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * This is "DoneState" state, entered once the FHIS authentication is completed.
 */
public class DoneState extends FHISState
{
    public DoneState(StateMachine machine) {
        // Adds nothing to FHISState; the only state-specific part is the name passed up.
        super("DoneState", machine);
    }
}
