/*
 * On entering idle, resets the log transaction id and notifies the accumulator helper; unless a
 * pending connection starts or the MDS check returns true, it resumes auto-connect and broadcasts
 * an idle event of true, while exiting pauses auto-connect and broadcasts false.
 */
package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConMgrIdleEvent;
import com.sollevel.jsonlog.connection.Log;

public class IdleState extends ConnectionState {
	public IdleState(ConnectionManagerSM owner) {
		super("IdleState", owner);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		//Reset transaction id here to lower number set to it
		Log.resetTransactionId();
		ConnectionAccumulatorHelper.getInstance(mAppContext).onIdleState();
		
		ConnectionManagerSM connMgr = ConnectionManagerSM.getInstance(mAppContext);
		// Short-circuit: the MDS check runs only when no pending connection was initiated.
		if (!connMgr.initiatePendingConnection() && !connMgr.checkAndNotifyMDSConnection()) {
			connMgr.resumeAutoConnect();
			EventCenter.getInstance().broadcast(new OMConMgrIdleEvent(true));
		}
	}
	
	@Override
	public void onExit() {
		super.onExit();
		ConnectionManagerSM connMgr = ConnectionManagerSM.getInstance(mAppContext);
		// Undoes the resume made in onEnter.
		connMgr.pauseAutoConnect();
		EventCenter.getInstance().broadcast(new OMConMgrIdleEvent(false));
	}
	
}
