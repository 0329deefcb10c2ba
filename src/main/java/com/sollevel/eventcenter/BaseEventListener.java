package com.sollevel.eventcenter;

/*
 * Listener of EventManager, keyed by the name of the event it listens to
 */
public abstract class BaseEventListener {

    protected String mEventName;

    public String getEventName() {
        return mEventName;
    }
}
