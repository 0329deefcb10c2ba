package com.sollevel.conn.events;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.payload.DisconnectPayload;

/**
 * An Event to indicate BaseManager disassociate/disconnect is now done
 * 
 */
public class DisconnectDoneEvent extends ConnectivityEvent
{
	/**
	 * Built from the network alone, without a connection mode.
	 */
	public DisconnectDoneEvent(BaseNetwork network)
	{
		super("DisconnectDoneEvent");
		mPayload = new DisconnectPayload(network);
	}
	
}
