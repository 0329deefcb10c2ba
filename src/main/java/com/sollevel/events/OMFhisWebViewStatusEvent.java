/*
 * Carries the integer error code reported for a web-view status, read back through getErrorCode.
 */
package com.sollevel.events;

public class OMFhisWebViewStatusEvent extends OMEvent {

	int mErrorCode;
	public OMFhisWebViewStatusEvent(int errorCode) {
		mErrorCode = errorCode;
	}
	public int getErrorCode() {
		return mErrorCode;
	}

}
