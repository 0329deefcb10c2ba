/*
 * Marks the mobile data connection as up. On entry it takes the MdsNetwork from the payload, or
 * null when there is none, and lets ConnectionAccumulatorHelper record the MDS connection. It
 * fills the accumulator with user, client and network details and sets the connection status. It
 * then broadcasts CONNECTED and an ONLINE connectivity event labelled "mobile", and resumes
 * auto-connect. On exit the helper is told the MDS state ended before the base class exit runs.
 */
package com.sollevel.conn.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.mds.payload.MdsNetworkPayload;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.util.StringUtil;

public class MdsConnectedState extends ConnectionState {
	public MdsConnectedState(ConnectionManagerSM manager) {
		super("MdsConnectedState", manager);
	}
	
	public void onEnter() {
		super.onEnter();

		MdsNetworkPayload payload = (MdsNetworkPayload)super.getPayload();
		
		MdsNetwork mdsNetwork = null;
		
		if (payload != null) {
			mdsNetwork = (MdsNetwork) payload.getNetwork();
		}
		
		ConnectionAccumulatorHelper.getInstance(mAppContext).onMdsConnectedState(getAccumulator());

		setMdsAccumulatorInfo(mdsNetwork);

		// Status 1 and code 14407 are also written as the connectionStatus and
		// connectionStatusCode leaves in setMdsAccumulatorInfo, so a change to one should be
		// matched in the other.
		super.setConnectionStatus(1, 14407);
		broadcastConnectionEvent(EnumConnectionStatus.CONNECTED, mdsNetwork);
		
		EventCenter.getInstance().broadcast(new OMConnectivityEvent(EnumConnectionState.ONLINE, "mobile"));

		mConnectionManagerSM.resumeAutoConnect();
	}
	
	public void onExit() {
		ConnectionAccumulatorHelper.getInstance(mAppContext).onMdsExitState();
		super.onExit();
	}

	/**
	 * Set mds accumulator info
	 */
	protected void setMdsAccumulatorInfo(MdsNetwork network) {
		
		UserPref up = UserPref.getInstance(mAppContext);
		ApplicationPrefs ap = ApplicationPrefs.getInstance(mAppContext);

		String userName = up.getUserName();
		String domain = up.getDomain();
		// When a domain is set, the user id becomes name@domain; for example "jo" with domain
		// "corp" gives "jo@corp". An empty domain leaves the bare name.
		if (domain.length() > 0)
			userName += "@" + domain;

		OMAccumulator accumulator = mAccumulator;

		// user's info
		OMLeafAccumulator leaf =
				new OMLeafAccumulator("userId", userName);
		accumulator.addLeafAccumulator(leaf);

		// client ID
		leaf = new OMLeafAccumulator("clientId", ap.getClientID());
		accumulator.addLeafAccumulator(leaf);

		leaf = new OMLeafAccumulator("timestamp", up.getClientIDTimestamp());
		accumulator.addLeafAccumulator(leaf);

		// Status code
		leaf = 
				new OMLeafAccumulator("connectionStatus", "1");
		accumulator.addLeafAccumulator(leaf);
		
		leaf = 
				new OMLeafAccumulator("connectionStatusCode", String.valueOf(14407));
		accumulator.addLeafAccumulator(leaf);

		// Country
		leaf = new OMLeafAccumulator("country", network.getNetworkCountryIso());
		accumulator.addLeafAccumulator(leaf);
		
		// Network id
		leaf = new OMLeafAccumulator("networkId", network.getSimOperator());
		accumulator.addLeafAccumulator(leaf);

		// Network name
		leaf = new OMLeafAccumulator("networkName", network.getSimOperatorName());
		accumulator.addLeafAccumulator(leaf);

		// Network type
		leaf = new OMLeafAccumulator("networkType", 
				StringUtil.networkType2String(network.getMdsNetworkType()));
		accumulator.addLeafAccumulator(leaf);
		
		// Both the network type and the roaming flag are stored as strings: the type as the text
		// from StringUtil.networkType2String rather than the raw value, and the flag as "true" or
		// "false".
		leaf = new OMLeafAccumulator("roamingIndicator", 
				Boolean.toString(network.isRoaming()));		
		accumulator.addLeafAccumulator(leaf);
	}
}
