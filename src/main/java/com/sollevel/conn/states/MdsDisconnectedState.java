/*
 * On entry it broadcasts DISCONNECTED for the payload's MdsNetwork, or for null when there is no
 * payload, then posts a DisconnectDoneEvent for that same network. A missing payload is not logged
 * here, and both steps still run.
 */
package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.DisconnectDoneEvent;
import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.mds.payload.MdsNetworkPayload;
import com.sollevel.constants.EnumConnectionStatus;

public class MdsDisconnectedState extends ConnectionState {

	public MdsDisconnectedState(ConnectionManagerSM manager) {
		super("MdsDisconnectedState", manager);
	}
	
	public void onEnter() {
		super.onEnter();

		MdsNetworkPayload payload = (MdsNetworkPayload)getPayload();
		MdsNetwork mdsNet = null;
		if (payload != null)
			mdsNet = (MdsNetwork) payload.getNetwork();		
		
		broadcastConnectionEvent(EnumConnectionStatus.DISCONNECTED, mdsNet);
		
		super.postEvent(new DisconnectDoneEvent(mdsNet));
		
	}
}
