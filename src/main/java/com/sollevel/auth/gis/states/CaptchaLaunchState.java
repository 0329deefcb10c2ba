package com.sollevel.auth.gis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * State for launching the captcha challenge.
 *
 */
public class CaptchaLaunchState extends GISState {

    /**
     * Constructor.
     *
     * @param name name of this state
     * @param owner state machine who creates and owns this state
     */
    public CaptchaLaunchState(String name, StateMachine owner) {
        // Takes its name from the caller; adds no behavior to GISState.
        super(name, owner);
    }
}
