package com.sollevel.auth.gis.states;

import com.sollevel.statemachine.StateMachine;

/**
 * IdleState: idle state of the GIS state machine
 */
public class IdleState extends GISState
{
	/**
	 * Adds nothing to GISState; it only fixes the state name.
	 */
	public IdleState(StateMachine owner) {
		super("IdleState", owner);
	}
}
