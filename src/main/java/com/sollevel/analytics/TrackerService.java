package com.sollevel.analytics;

import com.sollevel.events.OMEvent;

/**
 * This base class enables XXXtrackerService.java child classes to receive the desired OMEvents and
 * process them.
 *
 */
public abstract class TrackerService extends TrackerHandlerThread
{

    public TrackerService(String tag)
    {
        super(tag);
    }

    /**
     * Receivers are registered only after the handler exists, so every event they post has a queue
     * to land in.
     */
    @Override
    public void start()
    {
        super.start();
        registerReceivers();
    }


    /**
     * Registers the OMEvent receivers in the derived class of this base class
     */
    protected abstract void registerReceivers();

    @Override
    protected abstract void onEvent(OMEvent event);
}
