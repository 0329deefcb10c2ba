/*
 * Handles entry into the login-success step of the connection state machine. It reads the
 * LoginResultPayload left by the previous transition and broadcasts LOGIN_SUCCESS with the network
 * and login result code. It then posts a WifiConnectedEvent that carries the same network, code,
 * connection mode and auth method, with the shared accumulator attached, and finally calls
 * evaluate().
 */
package com.sollevel.conn.states;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.WifiConnectedEvent;
import com.sollevel.conn.payload.LoginResultPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.jsonlog.connection.Log;

public class LoginSuccessState extends ConnectionState
{
	public LoginSuccessState(ConnectionManagerSM manager)
	{
		super("LoginSuccessState", manager);
	}
	 
	public void onEnter()
	{
		super.onEnter();

		
		// The payload is cast to LoginResultPayload, so entering with any other payload type
		// throws ClassCastException. A null payload is only logged: nothing is broadcast, posted
		// or evaluated.
		LoginResultPayload payload = (LoginResultPayload) super.getPayload();
		if (payload == null) {
			Log.e(TAG, "received null payload instance during login success");
		} else {
			WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
			int status = payload.getLoginResult();

			broadcastConnectionEvent(EnumConnectionStatus.LOGIN_SUCCESS, network, status);

			processSuccessResult(payload);
			evaluate();
		}	
	}

	protected void processSuccessResult(LoginResultPayload payload)
	{
		WiFiNetwork network = (WiFiNetwork)payload.getNetwork();
		int connectStatusCode = payload.getLoginResult();
		EnumConnectionMode connectionMode = payload.getConnectionMode();
		EnumAuthenticationMethod authMethod = payload.getAuthMethod();

		WifiConnectedEvent evt = new WifiConnectedEvent(connectStatusCode, 
				connectionMode, authMethod, network, EnumConnectSuccessReason.LOGIN_SUCCESS);
		evt.setAccumulator(mAccumulator);
		super.postEvent(evt);
	}
}
