/*
 * Requests a disconnect under a connection mode for a network, also handing over the
 * WifiStateMachine so that the receiver can reach it through getWifiSM.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.constants.EnumConnectionMode;

public class DisconnectRequestPayload extends ConnectivityPayload {
	protected final WifiStateMachine mWifiSM;
	
	public DisconnectRequestPayload(EnumConnectionMode connectionMode, WifiStateMachine wifiSM, BaseNetwork network) {
		super(connectionMode, network);
		this.mWifiSM = wifiSM;
	}

	public WifiStateMachine getWifiSM() {
		return mWifiSM;
	}
}
