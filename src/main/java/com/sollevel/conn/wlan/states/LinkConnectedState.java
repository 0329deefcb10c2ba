package com.sollevel.conn.wlan.states;

import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine LinkConnected state. 
 * 
 */
public class LinkConnectedState extends AbstractState
{
	
	public LinkConnectedState(StateMachine sm)
	{
		super("LinkConnectedState", sm);
	}
	
	
	/**
	 * Calls the base behavior first, then logs entry. This state adds no transitions or timeout
	 * handling of its own.
	 */
	@Override
	public void onEnter() 
	{
        super.onEnter();
        Log.i(TAG, "Entering LinkConnectedState state");
    }
    
    @Override
    public void onExit() 
    {
    	super.onExit();
        Log.i(TAG, "Exiting LinkConnectedState state");
    }
}
