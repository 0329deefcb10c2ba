/*
 * Records either whether a pre-auth probe is needed or the HTTP response that a probe returned.
 */
package com.sollevel.conn.payload;

import com.sollevel.net.http.HttpResponse;
import com.sollevel.statemachine.OMPayload;

public class PreAuthProbeResult extends OMPayload {

	private boolean mProbeRequired;
	private HttpResponse mHttpResponse;

	/**
	 * Leaves the response null, while the response constructor leaves probeRequired false, so
	 * setHttpResponse can add a response later.
	 */
	public PreAuthProbeResult(boolean probeRequired) {
		this.mProbeRequired = probeRequired;
	}

	public PreAuthProbeResult(HttpResponse httpResponse) {
		this.mHttpResponse = httpResponse;
	}

	public void setHttpResponse(HttpResponse httpResponse) {
		this.mHttpResponse = httpResponse;
	}

	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	public boolean getProbeRequired() {
		return mProbeRequired;
	}
}
