/*
 * Disconnection event that casts its listener to OMEventListener of this type and passes itself to
 * onEvent.
 */
package com.sollevel.eventcenter;

public class OnDisconnectedEvent extends OMEvent
{
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnDisconnectedEvent> listener = (OMEventListener<OnDisconnectedEvent>) baseListener;
        listener.onEvent(this);
    }
}
