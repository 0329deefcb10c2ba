/*
 * Runs when a logout finishes. It broadcasts LOGOUT_COMPLETED for the payload's network, then
 * posts a WifiDisconnectingEvent built from that network and the payload's connection mode, with
 * the state's accumulator attached.
 */
package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.WifiDisconnectingEvent;
import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.jsonlog.connection.Log;

public class LogoutDoneState extends ConnectionState
{
	public LogoutDoneState(ConnectionManagerSM manager){
		super("LogoutDoneState", manager);
	}

	/**
	 * Broadcast the logout completion and post a WifiDisconnectingEvent.
	 */

	public void onEnter(){
		super.onEnter();

		// A null payload is only logged, and neither the LOGOUT_COMPLETED broadcast nor the
		// WifiDisconnectingEvent is sent.
		ConnectivityPayload payload = (ConnectivityPayload)super.getPayload();
		if (payload == null)
		{
			Log.e(TAG, "received null ConnectivityPayload during LogoutDoneState");
		}

		else
		{
			WiFiNetwork network = (WiFiNetwork)payload.getNetwork();

			broadcastConnectionEvent(EnumConnectionStatus.LOGOUT_COMPLETED, network);

			processLogoutDone(payload);
		}

	}

	protected void processLogoutDone(ConnectivityPayload payload)
	{
		WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
		EnumConnectionMode connectionMode=payload.getConnectionMode();
		
		WifiDisconnectingEvent evt= new WifiDisconnectingEvent(connectionMode, network);
		evt.setAccumulator(mAccumulator);
		super.postEvent(evt);
	}
}
