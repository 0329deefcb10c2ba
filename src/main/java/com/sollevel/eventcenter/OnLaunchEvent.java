/*
 * Launch event that casts its listener to OMEventListener of this type and passes itself to
 * onEvent.
 */
package com.sollevel.eventcenter;

public final class OnLaunchEvent extends OMEvent
{
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnLaunchEvent> listener = (OMEventListener<OnLaunchEvent>) baseListener;
        listener.onEvent(this);
    }
}
