/*
 * Key-required state of the Wi-Fi link state machine, with a name and no behavior beyond the base
 * class.
 */
package com.sollevel.conn.wlan.states;

import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine WifiKeyRequiredState state. 
 */
public class WifiKeyRequiredState extends AbstractState
{
	
	public WifiKeyRequiredState(StateMachine sm)
	{
		super("WifiKeyRequiredState", sm);
	}
}
