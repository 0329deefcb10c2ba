/*
 * Deactivation event; dispatchSelf casts the listener to OMEventListener of this type and calls
 * onEvent.
 */
package com.sollevel.eventcenter;

public final class OnDeactivatedEvent extends OMEvent
{
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnDeactivatedEvent> listener = (OMEventListener<OnDeactivatedEvent>) baseListener;
        listener.onEvent(this);
    }
}
