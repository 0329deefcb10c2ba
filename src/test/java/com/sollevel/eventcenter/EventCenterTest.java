/*
 * Exercises the two event dispatchers. EventCenter delivers to receivers subscribed by event
 * class, and EventManager delivers to listeners registered for an event class. Each check idles
 * the main looper before counting, so deliveries posted there are included.
 */
package com.sollevel.eventcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sollevel.events.OMUploadLogsEvent;
import com.sollevel.receiver.OMEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    @Test
    public void deliversEventsToSubscribersOnlyUntilTheyUnsubscribe() {
        EventCenter.getInstance().initialize(RuntimeEnvironment.getApplication());
        final List<OMUploadLogsEvent> received = new ArrayList<>();
        OMEventReceiver<OMUploadLogsEvent> receiver = new OMEventReceiver<OMUploadLogsEvent>() {
            @Override
            public void onEvent(OMUploadLogsEvent event) {
                received.add(event);
            }
        };
        // Subscription is per event class, and the anonymous receiver appends each delivered event
        // to the list.
        EventCenter.getInstance().subscribe(OMUploadLogsEvent.class, receiver);
        EventCenter.getInstance().broadcast(new OMUploadLogsEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());

        // After unsubscribing, the same broadcast must leave the count at one.
        EventCenter.getInstance().unsubscribe(receiver);
        EventCenter.getInstance().broadcast(new OMUploadLogsEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void eventManagerDispatchesToListenersOfTheEventName() {
        final List<OnLaunchEvent> received = new ArrayList<>();
        // The listener is bound to OnLaunchEvent through its constructor argument.
        EventManager.getInstance().attachListener(new OMEventListener<OnLaunchEvent>(OnLaunchEvent.class) {
            @Override
            public void onEvent(OnLaunchEvent event) {
                received.add(event);
            }
        });
        EventManager.getInstance().dispatchEvent(new OnLaunchEvent(), 4);
        // A different event class must not reach the OnLaunchEvent listener, so only one delivery
        // is counted.
        EventManager.getInstance().dispatchEvent(new FirstLaunchActionsCompleted(), 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
