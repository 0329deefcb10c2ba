/*
 * LinkInitiated state of the Wi-Fi link state machine; it keeps the base-class enter and exit
 * handling, calling it first, and logs each transition.
 */
package com.sollevel.conn.wlan.states;

import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine LinkInitiated state. 
 *
 */
public class LinkInitiatedState extends AbstractState
{
	
	public LinkInitiatedState(StateMachine sm)
	{
		super("LinkInitiatedState", sm);
	}
	
	@Override
	public void onEnter() 
	{
        super.onEnter();
        Log.i(TAG, "Entered LinkInitiatedState");
    }
    
    @Override
    public void onExit() 
    {
    	super.onExit();
        Log.i(TAG, "Exit LinkInitiatedState");
    }
}
