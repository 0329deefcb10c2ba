/*
 * Disconnecting state whose only behavior of its own is on timeout: it logs an error and posts
 * LinkDisconnectedEvent for the payload's network, so the machine still gets a disconnected event
 * when the wait runs out.
 */
package com.sollevel.conn.wlan.states;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.events.LinkDisconnectedEvent;
import com.sollevel.conn.wlan.payload.WifiLinkPayload;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine disconnecting state 
 * 
 * 
 */
public class LinkDisconnectingState extends AbstractState
{
	
	public LinkDisconnectingState(StateMachine sm)
	{
		super("LinkDisconnectingState", sm);
	}

	@Override
    public void onEnter() {
        super.onEnter();
    }
    
    @Override
    public void onExit() 
    {
    	super.onExit();
    }
    
    @Override
	public void onTimeout() {
		super.onTimeout();
		Log.e(TAG, "timeout for LinkDisconnectingState state, posting Disconnected");
		// The cast has no type check, so here the payload must be a WifiLinkPayload, unlike the
		// instanceof guard in LinkDisconnectedState.
		WifiLinkPayload p = (WifiLinkPayload) super.getPayload();		
		WiFiNetwork wifiNetwork = p.getWifiNetwork();
		LinkDisconnectedEvent evt = new LinkDisconnectedEvent(wifiNetwork);
		super.postEvent(evt);
	}
}
