package com.sollevel.conn.wlan.states;

import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine Exit state.
 * 
 */
public class ExitState extends AbstractState
{

	/**
	 * Adds no enter, exit or timeout behavior beyond AbstractState.
	 */
	public ExitState(StateMachine sm)
	{
		super("ExitState", sm);
	}
}
