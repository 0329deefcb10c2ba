/*
 * Connecting state of the Wi-Fi link state machine; its enter and exit hooks run the base-class
 * handling first and then log the transition, with no other behavior of their own.
 */
package com.sollevel.conn.wlan.states;

import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine LinkConnecting state. 
 * 
 */
public class LinkConnectingState extends AbstractState
{
	
	public LinkConnectingState(StateMachine sm)
	{
		super("LinkConnectingState", sm);
	}
	
	
	@Override
	public void onEnter() 
	{
        super.onEnter();
        Log.i(TAG, "Entering LinkConnectingState state");
    }
    
    @Override
    public void onExit() 
    {
    	super.onExit();
        Log.i(TAG, "Exiting LinkConnectingState state");
    }
}
