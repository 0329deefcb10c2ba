/*
 * Disconnected state that, on entry, at once posts LinkDisconnectDoneEvent carrying the network
 * taken from its payload, so the machine moves on without waiting for any outside event.
 */
package com.sollevel.conn.wlan.states;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.events.LinkDisconnectDoneEvent;
import com.sollevel.conn.wlan.payload.WifiLinkPayload;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.StateMachine;

/**
 * Wi-Fi link state machine Disconnected state. 
 * Posts LinkDisconnectDoneEvent on enter.
 * 
 */
public class LinkDisconnectedState extends AbstractState
{
	
	public LinkDisconnectedState(StateMachine sm)
	{
		super("LinkDisconnectedState", sm);
	}
	
	
	@Override
	public void onEnter() 
	{
        super.onEnter();
        // Stays null when the payload is absent or of another type, and the done event is then
        // still posted.
        WiFiNetwork wifiNetwork = null;
        if(getPayload() instanceof WifiLinkPayload) {
        		WifiLinkPayload wifiLinkPayload = (WifiLinkPayload) getPayload();
        		wifiNetwork = wifiLinkPayload.getWifiNetwork();
        }
        super.postEvent(new LinkDisconnectDoneEvent(wifiNetwork));
    }
    
    @Override
    public void onExit() 
    {
    	super.onExit();
    }
}
