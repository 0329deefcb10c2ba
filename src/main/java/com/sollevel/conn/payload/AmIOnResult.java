/*
 * Holds one AmIOn test outcome: the URL tested, the configured response string and the HTTP
 * response received, all fixed at construction and returned unchanged by the getters.
 */
package com.sollevel.conn.payload;

import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.OMPayload;

public class AmIOnResult extends OMPayload {
	private final HttpResponse mHttpResponse;
	private final String mConfigAmIOnResponse;
	private final String mTestURL;

	public AmIOnResult(String testURL, String configResponse, HttpResponse httpResponse) {
		this.mTestURL = testURL;
		this.mConfigAmIOnResponse = configResponse;
		this.mHttpResponse = httpResponse;
	}

	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	public String getConfigResponse() {
		return mConfigAmIOnResponse;
	}

	public String getTestURL() {
		return mTestURL;
	}
}
