/*
 * Typed listener filed under the event class name given to the constructor; EventManager matches
 * that name and onEvent receives the event.
 */
package com.sollevel.eventcenter;

public abstract class OMEventListener<T extends OMEvent> extends BaseEventListener
{
    public OMEventListener(Class<T> event)
    {
        mEventName = event.getName();
    }

    public abstract void onEvent(T event);
}
