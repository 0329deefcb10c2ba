/*
 * Relays provisioning events to one callback: register stores a non-null callback and subscribes
 * to OMProvisionEvent through EventCenter, unregister clears it and unsubscribes, and onEvent
 * forwards only when both event and callback are non-null. A null callback leaves registration
 * unchanged.
 */
package com.sollevel.receiver;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMProvisionEvent;

public class ProvisionReceiver extends OMEventReceiver<OMProvisionEvent> {
    private Callback mCallback;

    public void register(Callback callback) {
        if (callback != null) {
            mCallback = callback;
            EventCenter.getInstance().subscribe(OMProvisionEvent.class, this);
        }
    }

    public void unregister() {
        mCallback = null;
        EventCenter.getInstance().unsubscribe(this);
    }

    @Override
    public void onEvent(OMProvisionEvent event) {
        if ((event != null) && (mCallback != null))
            mCallback.onProvisionCallback(event);
    }

    public interface Callback {
        void onProvisionCallback(OMProvisionEvent event);
    }
}
