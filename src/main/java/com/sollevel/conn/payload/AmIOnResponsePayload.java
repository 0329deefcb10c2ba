package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.net.http.HttpResponse;

/**
 * Class to hold AmIOn Results to be propagated to appropriate States by StateMachines based on EnumConnectionMode state.
 */
public class AmIOnResponsePayload extends ConnectivityPayload {
	protected AmIOnResult mAmIOnResult;

	public AmIOnResponsePayload(AmIOnResult amionTestParams, EnumConnectionMode connectionMode, WiFiNetwork network) {
		super(connectionMode, network);
		mAmIOnResult = amionTestParams;
	}

	public AmIOnResult getAmIOnResult() {
		return mAmIOnResult;
	}

	/**
	 * Null-safe: returns null both when there is no AmIOn result and when the result holds no
	 * response.
	 */
	public HttpResponse getHttpResponse() {
		return (mAmIOnResult != null) ? mAmIOnResult.getHttpResponse() : null;
	}
}
