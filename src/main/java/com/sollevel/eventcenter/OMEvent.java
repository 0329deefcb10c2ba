package com.sollevel.eventcenter;

/*
 * Event for the listeners of EventManager, keyed by its class name
 */
public abstract class OMEvent {

    public String getName() {
        return getClass().getName();
    }

    protected abstract void dispatchSelf(BaseEventListener listener);
}
