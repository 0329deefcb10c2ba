package com.fendatro.smartconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * Error path of the hotspot connection: before activation the SDK knows no hotspot account, so a
 * connect to the same hotspot stops behind its captive portal (walled, 107) with no login and never
 * comes online.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotWalledWithoutActivationTest {

    @Test
    public void staysWalledWithoutActivation() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        HotspotDevice.inRange(context);

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        final List<Integer> states = new CopyOnWriteArrayList<>();
        manager.registerConnectionStatusListener((state, code, network, mode) -> states.add(state));
        SMCWiFiNetwork listed = HotspotDevice.listed(context, manager, network -> true);

        states.clear();
        assertTrue(manager.connect(listed));
        HotspotDevice.join(context, states, 107, 111, 121);
        assertTrue(states.contains(107));
        assertFalse(HotspotDevice.reached(states, 108, 111));
        server.stop();
    }
}
