package com.sollevel.conn.wlan.states;

import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine obtaining IP state
 * 
 * 
 */
public class ObtainingIPState extends AbstractState
{

	/**
	 * Adds no enter, exit or timeout behavior beyond AbstractState.
	 */
	public ObtainingIPState(StateMachine sm)
	{
		super("ObtainingIPState", sm);
	}
}
