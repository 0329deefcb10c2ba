/*
 * Checks whether inflight services are reachable before the connection test. On entry it
 * broadcasts PRE_AMION, keeps the payload's InflightUrlMap and starts an InflightServiceCheck
 * against its service-status URL, with this state as the callback. The callback then posts a
 * TestAmIOnEvent when the service is available, or a WalledGardenEvent otherwise, both built from
 * the current payload and accumulator.
 */
package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.TestAmIOnEvent;
import com.sollevel.conn.events.WalledGardenEvent;
import com.sollevel.conn.payload.ServiceCheckPayload;
import com.sollevel.conn.util.InflightServiceCheck;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.jsonlog.connection.Log;

public class PreAmIonState extends ConnectionState implements InflightServiceCheck.IInflightServiceStatus
{
	/**
	 * Set from the payload on each entry. When it is null, no check starts and no callback
	 * follows, so this state posts no next event.
	 */
	private InflightUrlMap mInflightUrlMap;
	private final static String TAG = "PreAmIonState";
	
	public PreAmIonState(ConnectionManagerSM manager)
	{
		super("PreAmIonState", manager);
	}

	/**
	 * Extract the URL to check if inflight services are available from the payload, then trigger the inflight check.
	 */
	public void onEnter()
	{
		super.onEnter();

		ServiceCheckPayload payload = (ServiceCheckPayload) getPayload();
		if (payload == null) {
			Log.e(TAG, "received null payload - failure to start Service check");
		} else {
			broadcastConnectionEvent(EnumConnectionStatus.PRE_AMION, payload.getNetwork());
			mInflightUrlMap = payload.getInflightUrlMap();		
			startInflightServiceTest();
		}
	}

	/**
	 * Perform the inflight check if the InflightUrlMap is valid.
	 */
	private void startInflightServiceTest() {
		Log.i(TAG, "Starting InflightService test");
		if (mInflightUrlMap != null) {
			InflightServiceCheck inflightServiceCheck = new InflightServiceCheck(mInflightUrlMap.getServiceStatusUrl());
			inflightServiceCheck.setServiceStatusCallback(this);
			inflightServiceCheck.getInFlightServiceStatus();
		}
	}


	/**
	 * Callback from inflight URL check.
	 * @param isServiceAvailable - whether we are in a walled garden or not.
	 */
	@Override
	public void onServiceStatus(boolean isServiceAvailable) {
		// The payload is read again here rather than kept from onEnter, so the result is applied
		// to whatever payload the state holds when the callback arrives.
		ServiceCheckPayload payload = (ServiceCheckPayload) super.getPayload();
		Log.i(TAG, "InflightService test result ", isServiceAvailable);
		if (isServiceAvailable){
			TestAmIOnEvent tesAmionEvent = new TestAmIOnEvent(payload.getAmIOnEntries(), payload.getConnectionMode(),
					(WiFiNetwork) payload.getNetwork());
			tesAmionEvent.setAccumulator(super.getAccumulator());
			super.postEvent(tesAmionEvent);
		}
		else {
			// This branch also passes the payload's InflightUrlMap on to the next step, which the
			// TestAmIOnEvent branch does not.
			WalledGardenEvent walledGardenEvent = new WalledGardenEvent(payload.getConnectionMode(),
					(WiFiNetwork) payload.getNetwork(), payload.getInflightUrlMap());
			walledGardenEvent.setAccumulator(super.getAccumulator());
			super.postEvent(walledGardenEvent);
		}			
	}
}
