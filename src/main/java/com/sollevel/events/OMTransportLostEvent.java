/*
 * Event carrying the ActiveTransportNetwork that was lost, with the same single-field layout and
 * getter as OMTransportAvailableEvent.
 */
package com.sollevel.events;

import com.sollevel.conn.ActiveTransportNetwork;

public class OMTransportLostEvent extends OMEvent
{
    private ActiveTransportNetwork mTransportNetwork;

    public OMTransportLostEvent(ActiveTransportNetwork transportNetwork)
    {
        mTransportNetwork = transportNetwork;
    }

    public ActiveTransportNetwork getTransportNetwork()
    {
        return mTransportNetwork;
    }
}
