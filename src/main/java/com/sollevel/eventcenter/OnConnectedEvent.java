/*
 * Connection event carrying the WiFiNetwork given at construction. dispatchSelf casts the listener
 * to OMEventListener of this type and calls onEvent; a listener of another class fails the cast.
 */
package com.sollevel.eventcenter;

import com.sollevel.conn.wlan.WiFiNetwork;

public class OnConnectedEvent extends BaseConnectionEvent
{
    public OnConnectedEvent(WiFiNetwork network)
    {
        super(network);
    }

    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnConnectedEvent> listener = (OMEventListener<OnConnectedEvent>) baseListener;
        listener.onEvent(this);
    }
}
