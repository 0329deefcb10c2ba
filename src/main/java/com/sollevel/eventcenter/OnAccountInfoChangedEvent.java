/*
 * Account-information event; dispatchSelf casts the listener to OMEventListener of this type and
 * calls onEvent.
 */
package com.sollevel.eventcenter;

public final class OnAccountInfoChangedEvent extends OMEvent
{
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnAccountInfoChangedEvent> listener = (OMEventListener<OnAccountInfoChangedEvent>) baseListener;
        listener.onEvent(this);
    }
}
