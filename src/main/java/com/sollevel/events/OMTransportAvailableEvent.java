/*
 * Event carrying the ActiveTransportNetwork that became available; the reference is stored as
 * passed and returned unchanged by getTransportNetwork.
 */
package com.sollevel.events;

import com.sollevel.conn.ActiveTransportNetwork;

public class OMTransportAvailableEvent extends OMEvent
{
    private ActiveTransportNetwork mTransportNetwork;

    public OMTransportAvailableEvent(ActiveTransportNetwork transportNetwork)
    {
        mTransportNetwork = transportNetwork;
    }

    public ActiveTransportNetwork getTransportNetwork()
    {
        return mTransportNetwork;
    }
}
