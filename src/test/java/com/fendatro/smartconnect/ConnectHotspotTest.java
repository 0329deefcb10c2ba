/*
 * Drives a full hotspot session: activation with a server-issued token, then a scan that lists the
 * hotspot. The hotspot counts as listed once it is marked as an iPass network and activation has
 * answered. Next comes a connect, which HotspotDevice completes by faking association, and then a
 * disconnect. A status listener records every state code in a thread-safe list. The test checks
 * the last two states after joining and the final state after disconnecting.
 */
package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendatro.smartconnect.activation.SMCActivation;
import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * The caller's part (README "Wi-Fi SDK"): after activation, connect to a listed hotspot; the device
 * joins it ({@link HotspotDevice}), the SDK signs in at its captive portal and the status listener
 * sees connected; then disconnect, which logs off at the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectHotspotTest {

    @Test
    public void connectsSignsInAtTheCaptivePortalAndDisconnects() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        HotspotDevice.inRange(context);

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        final String[] activated = new String[1];
        // Activation starts without waiting for its result. The predicate passed to listed holds
        // only after the callback has run, so listed waits for activation as well.
        new SMCActivation(issueToken(server, "9400000002")).activate(new SMCActivation.ISCActivationListener() {
            public void onSuccess() { activated[0] = "onSuccess"; }
            public void onFail(int code, String msg) { activated[0] = "onFail " + code + " " + msg; }
            public void onPostProgress() { }
        });
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        final List<Integer> states = new CopyOnWriteArrayList<>();
        // A copy-on-write list, because the SDK adds states from its own threads while the test
        // reads them.
        manager.registerConnectionStatusListener((state, code, network, mode) -> states.add(state));
        SMCWiFiNetwork listed = HotspotDevice.listed(context, manager,
                network -> network.isIpassNetwork() && activated[0] != null);
        assertEquals("onSuccess", activated[0]);

        // Drops the states recorded during scanning and activation, so the assertions see only
        // this connection.
        states.clear();
        assertTrue(manager.connect(listed));
        // Returns once state 111 or 121 is recorded, or after about 20 seconds.
        HotspotDevice.join(context, states, 111, 121);
        // signed in at the portal (122), then online (111)
        assertEquals(List.of(122, 111), states.subList(states.size() - 2, states.size()));

        assertTrue(manager.disconnect(listed));
        // Polls up to 200 times at 50 ms until 112 is the last state. states.get needs a non-empty
        // list, which holds after the join above.
        for (int i = 0; i < 200 && states.get(states.size() - 1) != 112; i++) {
            HotspotDevice.idle(50);
        }
        // logged off at the portal (110), disconnected (112)
        assertTrue(states.contains(110));
        assertEquals(112, (int) states.get(states.size() - 1));
        server.stop();
    }

    /**
     * Posts the user name as JSON to /sdk/token and returns the token field of the answer.
     */
    private static String issueToken(WifiServer server, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/sdk/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userName", user).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
    }
}
