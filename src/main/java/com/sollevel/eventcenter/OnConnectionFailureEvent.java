/*
 * Connection-failure event holding the WiFiNetwork from its constructor, reachable through
 * getNetwork. dispatchSelf casts the listener to OMEventListener of this type and calls onEvent.
 */
package com.sollevel.eventcenter;

import com.sollevel.conn.wlan.WiFiNetwork;

public final class OnConnectionFailureEvent extends BaseConnectionEvent
{

    public OnConnectionFailureEvent(WiFiNetwork network)
    {
        super(network);
    }

    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnConnectionFailureEvent> listener = (OMEventListener<OnConnectionFailureEvent>) baseListener;
        listener.onEvent(this);
    }
}
