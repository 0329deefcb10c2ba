package com.sollevel.eventcenter;

/**
 * @hide - do not expose to public! 
 * The application first launch event.
 */
public class OnAppFirstLaunchEvent extends OMEvent
{
    /**
     * Unchecked cast; listeners registered for this event must accept OnAppFirstLaunchEvent.
     */
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<OnAppFirstLaunchEvent> listener = (OMEventListener<OnAppFirstLaunchEvent>) baseListener;
        listener.onEvent(this);
    }
}
