package com.sollevel.auth.gis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * State that indicates the authentication process is done.
 *
 */
public class DoneAuthenticatingState extends GISState {

    /**
     * Constructor.
     *
     * @param owner state machine who creates and owns this state
     */
    public DoneAuthenticatingState(StateMachine owner) {
        // Fixed state name; adds no behavior to GISState.
        super("DoneAuthenticatingState", owner);
    }
}
