package com.sollevel.eventcenter;

/**
 * Class representing an event when first launch actions have completed processing
 */
public class FirstLaunchActionsCompleted extends OMEvent
{
    /**
     * Unchecked cast; a listener of any other type throws ClassCastException here.
     */
    @Override
    protected void dispatchSelf(BaseEventListener baseListener)
    {
        OMEventListener<FirstLaunchActionsCompleted> listener = (OMEventListener<FirstLaunchActionsCompleted>) baseListener;
        listener.onEvent(this);
    }
}
