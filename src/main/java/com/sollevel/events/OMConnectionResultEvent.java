/*
 * Adds nothing to OMConnectionEvent beyond its own class, which gives listeners a distinct type to
 * register for. The constructor forwards its arguments in the same order, sessionId included.
 */
package com.sollevel.events;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;

public class OMConnectionResultEvent extends OMConnectionEvent {
	public OMConnectionResultEvent(EnumConnectionStatus status, BaseNetwork network, EnumConnectionMode connectionMode, int statusCode, OMAccumulator accumulator, String sessionId, Object extras) {
		super(status, network, connectionMode, statusCode, accumulator, sessionId, extras);
	}
	
}
