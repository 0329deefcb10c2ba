/*
 * Subtype of OMConnectionEvent that adds no state or behavior, so its class alone lets listeners
 * tell these events apart from other connection events. All seven arguments go unchanged to the
 * parent constructor.
 */
package com.sollevel.events;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;

public class OMConnectionProgressEvent extends OMConnectionEvent {
	public OMConnectionProgressEvent(EnumConnectionStatus status, BaseNetwork network, EnumConnectionMode connectionMode, int statusCode, OMAccumulator accumulator, String currentSessionId, Object extras) {
		super(status, network, connectionMode, statusCode, accumulator, currentSessionId, extras);
	}
	
}
