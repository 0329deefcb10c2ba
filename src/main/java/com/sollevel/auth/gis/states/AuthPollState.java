/*
 * State that only passes its name and owning StateMachine to GISState.
 */
package com.sollevel.auth.gis.states;

import com.sollevel.statemachine.StateMachine;

public class AuthPollState extends GISState {

    
    public AuthPollState(String name, StateMachine owner)
    {
       super(name,owner);
    }
}
