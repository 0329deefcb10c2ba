/*
 * Drives WifiStateMachine with link events and records what it forwards through the listener
 * passed to its constructor. The first test walks through initiated, connecting and connected,
 * then sends connected again and expects no second forward. The second test checks that a failed
 * association returns the machine to IdleState and that a disconnect with no link is not
 * forwarded. It also checks that a disconnecting event which never completes still ends, after the
 * time limit, in a forwarded disconnect and IdleState.
 */
package com.sollevel.conn.wlan;

import static org.junit.Assert.assertEquals;

import com.sollevel.conn.wlan.events.LinkAssociationFailedEvent;
import com.sollevel.conn.wlan.events.LinkConnectedEvent;
import com.sollevel.conn.wlan.events.LinkConnectingEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectedEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectingEvent;
import com.sollevel.conn.wlan.events.LinkInitiatedEvent;
import com.sollevel.conn.wlan.events.WifiLinkEvent;
import com.sollevel.conn.wlan.states.IdleState;
import com.sollevel.conn.wlan.states.LinkConnectedState;
import com.sollevel.eventcenter.EventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WifiStateMachineTest {

    /**
     * Waits up to 200 rounds of 10 ms for the list to reach size, then always sleeps 50 ms more so
     * that unwanted extra events have time to arrive; it never fails by itself, leaving the checks
     * to the caller.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) Thread.sleep(10);
        Thread.sleep(50);
    }

    @Test
    public void linkEventsMoveTheMachineAndReachTheConnectionManagerOnce() throws Exception {
        EventCenter.getInstance().initialize(RuntimeEnvironment.getApplication());
        final List<WifiLinkEvent> notified = new CopyOnWriteArrayList<>();
        // notified::add receives every forwarded event, and the list is thread-safe because
        // forwarding may happen off the test thread.
        WifiStateMachine sm = new WifiStateMachine(RuntimeEnvironment.getApplication(), notified::add);
        sm.start();
        WiFiNetwork network = new WiFiNetwork("\"cafe\"", "00:11:22:33:44:55", "[ESS]", -50, 2412);

        sm.onWifiLinkNotification(new LinkInitiatedEvent(network));
        sm.onWifiLinkNotification(new LinkConnectingEvent(network));
        sm.onWifiLinkNotification(new LinkConnectedEvent(network));
        waitFor(notified, 3);
        assertEquals(LinkConnectedState.class, sm.getCurrentState().getClass());

        sm.onWifiLinkNotification(new LinkConnectedEvent(network));
        // Waiting for a fourth entry that should never come runs out after about 2 s, which gives
        // a duplicate forward the time to show up before the count is checked.
        waitFor(notified, 4);
        assertEquals(3, notified.size());
        assertEquals(LinkConnectedEvent.class, notified.get(2).getClass());
        sm.shutdown();
    }

    @Test
    public void aFailedAssociationOrADisconnectThatNeverCompletesLeavesTheLinkIdle() throws Exception {
        EventCenter.getInstance().initialize(RuntimeEnvironment.getApplication());
        final List<WifiLinkEvent> notified = new CopyOnWriteArrayList<>();
        WifiStateMachine sm = new WifiStateMachine(RuntimeEnvironment.getApplication(), notified::add);
        sm.start();
        WiFiNetwork network = new WiFiNetwork("\"cafe\"", "00:11:22:33:44:55", "[ESS]", -50, 2412);

        sm.onWifiLinkNotification(new LinkInitiatedEvent(network));
        sm.onWifiLinkNotification(new LinkAssociationFailedEvent(network));
        waitFor(notified, 2);
        assertEquals(LinkAssociationFailedEvent.class, notified.get(1).getClass());
        assertEquals(IdleState.class, sm.getCurrentState().getClass());
        sm.onWifiLinkNotification(new LinkDisconnectedEvent(network)); // no link: not reported

        // Forwarded count: initiated and association failed make 2, connecting and connected make
        // 4, disconnecting makes 5, and the disconnect the machine must raise itself at the time
        // limit makes 6.
        sm.onWifiLinkNotification(new LinkConnectingEvent(network));
        sm.onWifiLinkNotification(new LinkConnectedEvent(network));
        sm.onWifiLinkNotification(new LinkDisconnectingEvent(network));
        Thread.sleep(3500); // the disconnect's time limit
        waitFor(notified, 6);
        assertEquals(6, notified.size());
        assertEquals(LinkDisconnectedEvent.class, notified.get(5).getClass());
        assertEquals(IdleState.class, sm.getCurrentState().getClass());
        sm.shutdown();
    }
}
