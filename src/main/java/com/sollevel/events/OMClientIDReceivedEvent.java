/*
 * Event carrying a client id string, stored in mDialerId and returned by getClientID.
 */
package com.sollevel.events;

public class OMClientIDReceivedEvent extends OMEvent {

	private String mDialerId;
	
	public OMClientIDReceivedEvent(String dialerId) {
		mDialerId = dialerId;
	}
	
	public String getClientID() {
		return mDialerId;
	}

}
