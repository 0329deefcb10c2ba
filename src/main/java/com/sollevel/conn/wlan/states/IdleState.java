package com.sollevel.conn.wlan.states;

import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine Idle state. 
 * 
 */
public class IdleState extends AbstractState
{
	
	/**
	 * Adds no enter, exit or timeout behavior beyond AbstractState.
	 */
	public IdleState(StateMachine sm)
	{
		super("IdleState", sm);
	}
}
