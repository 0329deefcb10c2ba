package com.sollevel.auth.gis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * State that indicates the end of GIS authentication (with/without success).
 *
 */
public class ExitState extends GISState {

    /**
     * Constructor.
     *
     * @param owner state machine who creates and owns this state
     */
    public ExitState(StateMachine owner) {
        // Fixed state name; reached with or without success; adds no behavior to GISState.
        super("ExitState", owner);
    }
}
