/*
 * Single-method callback through which an RTNResponse is delivered to a listener.
 */
package com.evtavia.rtn;

public interface RTNResponseCallback {
	public void onRTNResponseCallback(RTNResponse result);
}
