package com.sollevel.conn.events;

import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.mds.payload.MdsNetworkPayload;

/**
 * An event which is generated when Mds network is established.
 * 
 */
public class MdsConnectedEvent extends ConnectivityEvent
{
    /**
     * Wraps the Mds network in an MdsNetworkPayload.
     */
    public MdsConnectedEvent(MdsNetwork mdsNetwork)
    {
        super("MdsConnectedEvent");
        mPayload = new MdsNetworkPayload(mdsNetwork);
    }
}
