/*
 * Session-limit event; dispatchSelf casts the given listener to OMEventListener of this type and
 * passes itself to onEvent.
 */
package com.sollevel.eventcenter;

public final class OnSessionLimitReachedEvent extends OMEvent
{
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnSessionLimitReachedEvent> listener = (OMEventListener<OnSessionLimitReachedEvent>) baseListener;
        listener.onEvent(this);
    }
}
