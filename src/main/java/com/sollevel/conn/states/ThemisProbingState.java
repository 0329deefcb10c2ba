/*
 * Runs a probe of one Wi-Fi network with a ThemisProbeSM for as long as the connection state
 * machine stays in this state. On entry it reads the network and authentication method from the
 * payload, sets up an accumulator, starts the probe machine, subscribes to probe events and asks
 * the Wi-Fi state machine to connect. While the state is active, probe events from the EventCenter
 * are forwarded to the probe machine, but only while it is alive. On exit the probe network is
 * removed unless shouldDisconnect(false) was called during this visit, then the receiver is
 * unsubscribed and the probe machine is shut down. onExit reads fields that only onEnter sets, so
 * it relies on onEnter having run first.
 */
package com.sollevel.conn.states;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.payload.ThemisProbePayload;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.ThemisProbeEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.probe.ThemisProbeSM;

public class ThemisProbingState extends ConnectionState {
	private final String TAG = "OM.ThemisProbingState";
	private WiFiNetwork mProbingNetwork;
	private ThemisProbeSM mThemisProbeSM;
	private ThemisProbeEventReceiver mProbeEventReceiver = new ThemisProbeEventReceiver();
	/**
	 * Reset to true on every entry, so a shouldDisconnect(false) call only affects the visit in
	 * which it is made.
	 */
	private boolean mShouldDisconnectDuringExit = true;
	private ConnectionManagerSM mConSm;
	OMAccumulator mProbingAccumulator;

	public ThemisProbingState(ConnectionManagerSM owner) {
		super("ThemisProbingState", owner);
	}
	@Override
	public void onEnter() {
		super.onEnter();

		mConSm = ConnectionManagerSM.getInstance(mAppContext);
		// Paired with pauseAutoConnect at the end of onExit.
		mConSm.resumeAutoConnect();

		mShouldDisconnectDuringExit = true;
		ThemisProbePayload payload = (ThemisProbePayload)super.getPayload();
		EnumAuthenticationMethod authMethod = payload.getAuthMethod();
		mProbingNetwork = payload.getWifiNetwork();
		broadcastConnectionEvent(EnumConnectionStatus.THEMIS_PROBING, payload.getWifiNetwork());

		mProbingAccumulator = new OMAccumulator("ThemisProbingInfo");
		// The same accumulator goes to the helper, tagged with THEMIS_PROBE mode and the current
		// session id, and to the probe machine, so both record into one object.
		ConnectionAccumulatorHelper.getInstance(mAppContext).setConnectionInfo(mProbingNetwork, EnumConnectionMode.THEMIS_PROBE, this.mAppContext, mProbingAccumulator,
				this.mConnectionManagerSM.getCurrentSessionId());
		mThemisProbeSM = new ThemisProbeSM(mAppContext, mProbingNetwork, mProbingAccumulator,authMethod);
		mThemisProbeSM.start();
		// Subscribed after start, so forwarded events reach a probe machine that has already been
		// started.
		EventCenter.getInstance().subscribe(ThemisProbeEvent.class, mProbeEventReceiver);
		// Connect to the probed network with placeholder credentials.
		Credentials creds= new Credentials("","dummy","dummy","dummy");
		Log.i(TAG,"Initiating connection for Themis probe on :",mProbingNetwork.getSSID());
		mConSm.getWifiSM().connect(mProbingNetwork, creds);
	}

	@Override
	public void onExit()
	{
		super.onExit();
		Log.i(TAG,"Themis Probe Completed on :",mProbingNetwork.getSSID());
		if(mShouldDisconnectDuringExit){
			// Skipped when shouldDisconnect(false) was called, which leaves the probed network
			// configured after the state ends.
			ConnectionManagerSM.getInstance(mAppContext).getWifiSM().removeNetwork(mProbingNetwork);
		}
		EventCenter.getInstance().unsubscribe(mProbeEventReceiver);
		mThemisProbeSM.shutdown();
		mConSm.pauseAutoConnect();
	}

	public WiFiNetwork getProbingNetwork() {
		return mProbingNetwork;
	}
	public void shouldDisconnect(boolean shouldDisconnect){
		mShouldDisconnectDuringExit = shouldDisconnect;
	}
	private class ThemisProbeEventReceiver extends OMEventReceiver<ThemisProbeEvent> {
		public void onEvent(ThemisProbeEvent iEvent){
			// Events that arrive before the probe machine exists or after it has stopped are
			// dropped.
			if(mThemisProbeSM!=null && mThemisProbeSM.isAlive()){
				mThemisProbeSM.PostThemisProbeEvent(iEvent);
			}
		}
	}

	public void setAbortingThemisProbe(){
		// Does nothing when no probe is running.
		if(mThemisProbeSM!=null && mThemisProbeSM.isAlive()){
			mThemisProbeSM.setAbortingThemisProbe();
		}

	}

}
