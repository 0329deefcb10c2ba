/*
 * Wraps one string holding a web-view request or response so it can travel as an event.
 */
package com.sollevel.events;

public class OMFhisWebViewReqRespEvent extends OMEvent {

	String mReqResp;
	public OMFhisWebViewReqRespEvent(String reqResp) {
		mReqResp = reqResp;
	}
	public String getReqResp() {
		return mReqResp;
	}
}
