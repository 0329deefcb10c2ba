package com.sollevel.conn.states;

import android.os.Build;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.PreAmIonEvent;
import com.sollevel.conn.events.TestAmIOnEvent;
import com.sollevel.conn.events.WifiTransportRequestEvent;
import com.sollevel.conn.payload.IPAcquiredPayload;
import com.sollevel.conn.wlan.OMDhcpInfo;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.Config;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMFindThemisStatusEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.AppParams;
import com.sollevel.util.Constants;
import com.sollevel.util.DeviceInfo;

import java.util.ArrayList;

/**
 * This state processes the RECEIVED_IP connection status. It records
 * the clientIPAddress and DHCP info, then either requests traffic over
 * the Wi-Fi network (API 21 and later) or starts the in-flight / AmIOn
 * internet detection.
 */
public class IPAcquiredState extends ConnectionState {
	private OnIPAcquired mOnIpAcquired;
	
	/**
	 * Passes the name of this state to the super class
	 * 
	 * @param owner reference to our owner, the SM
	 */
	public IPAcquiredState(ConnectionManagerSM owner) {
		super("IPAcquiredState", owner);
		// The strategy is chosen once, when the state is built. Below API 21 the internet check
		// starts directly; from API 21 on, Wi-Fi transport is requested first.
		if(DeviceInfo.getAndroidSdkVersion() < Build.VERSION_CODES.LOLLIPOP) // API 21
			mOnIpAcquired = new IPAcquired();
		else
			mOnIpAcquired = new IPAcquired_API21();
	}
	
	/**
	 * Calls its super class, records the DHCP info, broadcasts RECEIVED_IP
	 * and then starts the internet check for the current platform.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		// With a null payload nothing below runs: no DHCP info is recorded, RECEIVED_IP is not
		// broadcast and no internet check starts.
		IPAcquiredPayload payload = (IPAcquiredPayload)super.getPayload(); 
        if (payload == null) {
        	Log.e(TAG, "received null payload in IPAcquiredState");
        	return;
        }

		// Record what we need from the IPAdquired event data
		recordDhcpInfo(payload);
		
		// The payload network must be a WiFiNetwork, or this cast throws ClassCastException.
		WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
		
		broadcastConnectionEvent(EnumConnectionStatus.RECEIVED_IP, network);
		//will send an event to findThemis if themis hasn't been determined for an access point
		if(!network.isThemisStatusKnown()){
			EventCenter.getInstance().broadcast(new OMFindThemisStatusEvent(network));
		}
		
		// This runs last, so RECEIVED_IP is broadcast before any transport request or detection
		// event is posted.
		mOnIpAcquired.onEnter();		
	}
	
	// For Android 5.0 and beyond, use a new method to detect internet ability
	private class IPAcquired_API21 implements OnIPAcquired {
		@Override
		public void onEnter() {
			requestWifiTransport();
		}
	}
	
	private class IPAcquired implements OnIPAcquired {
		@Override
		public void onEnter() {
			startInternetDetection();
		}
	}
	
	/**
	 * Posts a WifiTransportRequestEvent that carries the in-flight URL map and the accumulator. No
	 * PreAmIon or AmIOn test is posted from this path.
	 */
	private void requestWifiTransport() {
		Log.i(TAG, "request traffic over Wi-Fi network");
		
		IPAcquiredPayload payload = (IPAcquiredPayload) getPayload();
		if (payload == null) {
			Log.e(TAG, "received null payload - failure to start internet check");
			return;
		}
		
		WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
		InflightUrlMap urlMap = payload.getInflightUrlMap();	
	
		EnumConnectionMode connectionMode=payload.getConnectionMode();
		WifiTransportRequestEvent wifiTransportRequestEvent = 
				new WifiTransportRequestEvent(connectionMode, network);
		wifiTransportRequestEvent.setInflightUrlMap(urlMap);
		wifiTransportRequestEvent.setAccumulator(getAccumulator());
		super.postEvent(wifiTransportRequestEvent);
	}

	private interface OnIPAcquired { public void onEnter(); };
	
	/**
	 * Saves the DHCP data recorded by the platform to the accumulators
	 * for post mortem analysis.
	 */
	private void recordDhcpInfo(IPAcquiredPayload payload) {
		// The client IP is stored twice: as the top-level clientIPAddress and as NIC inside
		// DHCPInfo.
		String clienIP = payload.getClientIP();
		OMDhcpInfo dhcpInfo = payload.getDhcp(); 
		String dns1 = dhcpInfo.getDns1();
		String dns2 = dhcpInfo.getDns2();
		String dhcp = dhcpInfo.getServerAddress();
		String gateway = dhcpInfo.getGateway();
		
		super.addLeafAccumulator(new OMLeafAccumulator("clientIPAddress", clienIP));
		// Wall-clock time in milliseconds at which the IP was handled here, not the time the DHCP
		// lease was granted.
		super.addLeafAccumulator(new OMLeafAccumulator("dhcpAcquiredMillis", Long.toString(System.currentTimeMillis())));
		
		OMAccumulator omAcc = new OMAccumulator("DHCPInfo");
		omAcc.addLeafAccumulator(new OMLeafAccumulator("NIC", clienIP));
		omAcc.addLeafAccumulator(new OMLeafAccumulator("DNS1", dns1));
		omAcc.addLeafAccumulator(new OMLeafAccumulator("DNS2", dns2));
		omAcc.addLeafAccumulator(new OMLeafAccumulator("DHCP", dhcp));
		omAcc.addLeafAccumulator(new OMLeafAccumulator("Gateway", gateway));
		super.addAccumulator(omAcc);
	}
	
	/**
	 * Posts a pre-AmIOn (in-flight) test event when an in-flight URL map is
	 * available, otherwise posts an AmIOn test event.
	 */
	private void startInternetDetection() {
		IPAcquiredPayload payload = (IPAcquiredPayload)super.getPayload();
		if( payload == null ) {
			Log.e(TAG, "received null payload - failure to start internet check");
			return;
		}
		EnumConnectionMode connectionMode=payload.getConnectionMode();
		WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
		// If we have an inflight URL for this network, execute preamion test,
		// othterwise, for any other network, start the AmIOn test directly
		if(isInflightConfigAvailable(payload.getInflightUrlMap())){
			sendInflightTestEvent(connectionMode,network,payload.getInflightUrlMap());
		} else {
			ArrayList<AmIOnEntry> amions = Config.getInstance(mAppContext).getAmIOnList();	
			if(amions == null) {
				Log.e(TAG, "no AmIOn entry configured, getting default config");
				// The default list holds a single entry built from the configured AmIOn URL, the
				// app's expected response and the user agent.
				amions = getDefaultAmIOnList();
			} 
			
			if(amions != null) {	
				// Start the AmIOn Test
				TestAmIOnEvent testAmIOnEvent = new TestAmIOnEvent(amions, connectionMode,network);
				testAmIOnEvent.setAccumulator(getAccumulator());
				super.postEvent(testAmIOnEvent);
			} else {
				Log.e(TAG, "failed - no default AmIOn entry configured");
			}
		}
	}

	private void sendInflightTestEvent(EnumConnectionMode connectionMode, WiFiNetwork network, InflightUrlMap urlMap) {		
		PreAmIonEvent preAmIonEvent = new PreAmIonEvent(connectionMode, network, urlMap);
		preAmIonEvent.setAccumulator(super.getAccumulator());
		super.postEvent(preAmIonEvent);	
	}
	
	private ArrayList<AmIOnEntry> getDefaultAmIOnList() {
		ArrayList<AmIOnEntry> defaultAmIOns = new ArrayList<AmIOnEntry>();
		AmIOnEntry amIOnEntry = new AmIOnEntry(Config.getInstance(mAppContext).getAmIOnUrl(),AppParams.getAmIOnResponse(), 
				Constants.USER_AGENT);
		defaultAmIOns.add(amIOnEntry);
		return defaultAmIOns;
	}
}
