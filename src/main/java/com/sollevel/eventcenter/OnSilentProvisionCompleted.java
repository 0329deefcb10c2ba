/*
 * Silent-provision-completed event; dispatchSelf casts the listener to OMEventListener of this
 * type and calls onEvent.
 */
package com.sollevel.eventcenter;

public final class OnSilentProvisionCompleted extends OMEvent
{
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnSilentProvisionCompleted> listener = (OMEventListener<OnSilentProvisionCompleted>) baseListener;
        listener.onEvent(this);
    }
}
