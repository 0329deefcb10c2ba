/*
 * Activation event that casts its listener to OMEventListener of this type and passes itself to
 * onEvent.
 */
package com.sollevel.eventcenter;

public class OnActivationEvent extends OMEvent
{
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnActivationEvent> listener = (OMEventListener<OnActivationEvent>) baseListener;
        listener.onEvent(this);
    }
}
