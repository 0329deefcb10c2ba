/*
 * Wraps one RTNResponse so it can be delivered as an event, returned unchanged by getRTNResponse.
 */
package com.sollevel.events;

import com.evtavia.rtn.RTNResponse;

public class OMRtnResponseEvent extends OMEvent {

	protected final RTNResponse mRTNresponse;

	public OMRtnResponseEvent(RTNResponse thisResponse){
		mRTNresponse = thisResponse;
	}

	public RTNResponse getRTNResponse(){
		return mRTNresponse;
	}

}
