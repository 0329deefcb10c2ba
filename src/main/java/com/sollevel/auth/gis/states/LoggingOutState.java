/*
 * Logs the user out of a GIS hotspot and always reports completion to the owning state machine. On
 * entry it reads the logout payload and, given a URL, sends a GET with short timeouts. A 200 or
 * 302 reply has its body parsed for GIS tags, and code 150 means success. Every handled path,
 * including a missing payload, an empty URL, HTTP errors and unknown codes, ends in
 * notifyLogoutDone. Outcomes differ only in the traces added to the shared accumulator.
 */
package com.sollevel.auth.gis.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.gis.events.LogoffDoneEvt;
import com.sollevel.auth.gis.payload.LogoutPayload;
import com.sollevel.auth.gis.util.GISMessage;
import com.sollevel.auth.gis.util.GisUtil;
import com.sollevel.http.OMHttpClient;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.AsyncHttpHandler;
import com.sollevel.net.http.HttpFactory;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.util.Constants;
import com.sollevel.util.StringUtil;

public class LoggingOutState extends GISState {

    /**
     * Used for both the connect and the read timeout, so a stalled gateway delays the done event
     * by seconds rather than indefinitely.
     */
    private final static int MAX_HTTP_TIMEOUT_MILLIS = 4000;

	public LoggingOutState(StateMachine owner) {
		super("LoggingOutState", owner);
	}
	
	@Override
	public void onEnter() {
		LogoutPayload pLoad = (LogoutPayload) super.getPayload();
		// Without a payload there is nothing to call, yet the done event is still posted so the
		// machine does not wait in this state.
		if (pLoad == null) {
			Log.e(TAG, "logout payload is null, posting logut success");
			notifyLogoutDone();
		}
		else 
			// do GIS logout
			doLogout(pLoad.getLogoutUrl(), pLoad.getTLSProtocols());
	}

	/**
	 * executes GIS logout
	 */
	void doLogout(String sURL, String[] sProtocols) {
		if (StringUtil.isNullOrEmpty(sURL)) {
			// no logout URL, report logout done
			Log.e(TAG, "No GIS logout URL, sending GIS LogOff Success");
			notifyLogoutDone();
			// Returning here keeps a request from being sent after the done event has already been
			// posted.
			return;
		}

		// Recorded before the request so that the trace shows the URL on every outcome, failures
		// included.
		addLeafAccumulator(new OMLeafAccumulator("LogoutURL", sURL));

        final OMHttpClient httpClient =  new HttpFactory().getApacheInstance(Constants.USER_AGENT, sProtocols);
        // short timeouts for the logout request
        httpClient.setConnectTimeout(MAX_HTTP_TIMEOUT_MILLIS);
        httpClient.setReadTimeout(MAX_HTTP_TIMEOUT_MILLIS);
        // 0: plain GET request
        httpClient.sendHttpRequest(sURL, 0, null, new AsyncHttpHandler()  {

			@Override
			public void onSuccess(HttpResponse response) {
				int gisResponseCode = response.getResponseCode();
				Log.i(TAG, "HTTP code returned(logoff state): ", gisResponseCode);
				// A 302 is not followed; its body is parsed for GIS tags just like a 200 body.
				switch (gisResponseCode) {
					case 200:
					case 302:
						processHttpResponse(response);
						break;
					default:
						Log.e(TAG, String.format("GIS logout failure: HTTP code = %d", gisResponseCode));
						addErrorTrace(String.valueOf(response.getResponseCode()), response.getResponseBody());
						notifyLogoutDone();
				}
			}

			@Override
			public void onError(HttpResponse response) {
				Log.e(TAG, String.format("Http error. Code = %d", response.getResponseCode()));
				addErrorTrace(String.valueOf(response.getResponseCode()), response.getThrowable().getMessage());
				notifyLogoutDone();
			}
        });

	}


	/**
	 * notify owning state machine that logout completed;
	 * also posted when the logout fails
	 */
	void notifyLogoutDone() {
		// The event carries the accumulator holding the URL, error traces and GIS message gathered
		// by this state.
		LogoffDoneEvt evt = new LogoffDoneEvt();
		evt.setAccumulator(mAccumulator);
		super.postEvent(evt);
	}
	
	/**
	 * called in response to successful http response from proxy
	 * @param response proxy response
	 */
	void processHttpResponse(HttpResponse response) {
		String proxyResponse = response.getResponseBody();
		Log.logDiagInfo(TAG, "AP/Gateway response: ", proxyResponse, "\n"); 
		GisUtil util = new GisUtil(TAG);
		GISMessage gisInfo = util.getGISInfo(proxyResponse);
		// Null means the body held no GIS logout tags.
		if (gisInfo == null) {
			Log.i(TAG, "Protocol error. GIS logout tags not found");
			notifyLogoutDone();
		}
		else processGISInfo(gisInfo);
			
	}
	
	/**
	 * processes GIS info from proxy response
	 * @param gisInfo the info parsed out the of proxy response
	 */
	void processGISInfo(GISMessage gisInfo) {
		addLeafAccumulator(new OMLeafAccumulator("GISMessage", gisInfo.toString()));
		Log.i(TAG, String.format("received: %s", gisInfo.toString()));
		
		int respCode = gisInfo.getResponseCode();
		// Only 150 counts as success. Other codes are logged but post the same event, which
		// carries no result code.
		switch (respCode) {
        case 150:
            Log.i(TAG, "Logout success");
            notifyLogoutDone();
            break;
        default:
            Log.i(TAG, String.format("got GIS response code: %d", respCode));
            Log.logDiagInfoEx(TAG, String.format("GIS logout failed. unkown error %d", respCode));
            notifyLogoutDone();
		}
	}
}
