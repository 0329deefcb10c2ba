package com.sollevel.auth.gis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * State that indicates the user solved the reCaptcha challenge.
 *
 */
public class CaptchaDoneState extends GISState {

    /**
     * Constructor.
     *
     * @param owner state machine who creates and owns this state
     */
    public CaptchaDoneState(StateMachine owner) {
        // Fixed state name; adds no behavior to GISState.
        super("CaptchaDoneState", owner);
    }
}
