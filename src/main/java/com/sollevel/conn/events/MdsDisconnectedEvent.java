package com.sollevel.conn.events;

import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.mds.payload.MdsNetworkPayload;

/**
 * An event which is generated when Mds network is disconnected.
 * 
 */
public class MdsDisconnectedEvent extends ConnectivityEvent
{
    /**
     * Uses the same payload type as MdsConnectedEvent. Only the name differs.
     */
    public MdsDisconnectedEvent(MdsNetwork mdsNetwork)
    {
        super("MdsDisconnectedEvent");
        mPayload = new MdsNetworkPayload(mdsNetwork);
    }
}
