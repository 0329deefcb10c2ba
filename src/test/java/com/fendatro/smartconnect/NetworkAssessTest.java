/*
 * Checks the confidence level that the SDK's assess handler gives a connected network for given
 * assessment parameters. The first call to confidence activates once and keeps the handler and
 * context in static fields, so every later test reuses that activation and server. Each call
 * builds a fresh WiFiNetwork carrying the parameters. It runs the handler synchronously for the
 * CONNECTED state and reads back the confidence the handler set.
 */
package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytaren.networkassess.NetworkAssessParams;
import com.fendatro.smartconnect.activation.SMCActivation;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.networksvc.NetworkAssessHandler;
import com.sollevel.networksvc.NetworkAssessHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * Network assessment: activation's provisioning hands the bundled NetworkAssessConfig to the native
 * assessment library (stand-in stubs/native/NetworkAssess-jni.c); the SDK's assess handler then takes a
 * network's confidence from it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAssessTest {
    /**
     * Static because JUnit creates a new instance per test, while the activation is shared by the
     * whole class.
     */
    private static Context context;
    /**
     * Null until the first confidence call, which activates and then creates it.
     */
    private static NetworkAssessHandler handler;

    @Test
    public void aDirectoryHotspotGetsTheConfidenceOfItsScore() throws Exception {
        // INPR 100, listed nowhere, no location answer, no history: score 100, level 4 (76..100)
        assertEquals(4, confidence(hotspot()));
        // an empty Themis answer: blacklisted, directory confidence 0 -> score -100, level 0
        NetworkAssessParams blacklisted = hotspot();
        // A directory confidence of 0 plus the blacklist flag takes the score from 100 to -100, so
        // the level drops from 4 to 0.
        blacklisted.dirConfidenceLevel = 0;
        blacklisted.blackList = 1;
        assertEquals(0, confidence(blacklisted));
    }

    @Test
    public void historyBeyondNinetyRecordsGetsTheDefaultConfidence() throws Exception {
        NetworkAssessParams params = hotspot();
        // 91 records, one more than the ninety the second half accepts. Every record uses the same
        // constructor arguments.
        for (int i = 0; i < 91; i++) {
            params.clientHistory.getHistoryList().add(
                    new NetworkAssessParams.ClientHistory.ConnectionHistory("2026-01-01", 1, 0, 0, -1));
        }
        // The count is set by hand to match the list, since the field and the list are separate.
        params.clientHistory.connectionHistoryCount = 91;
        assertEquals(3, confidence(params));
        // ninety records of successful connections: 100 + 90 * 10, level 5
        params.clientHistory.getHistoryList().remove(0);
        params.clientHistory.connectionHistoryCount = 90;
        assertEquals(5, confidence(params));
    }

    /**
     * A network with directory confidence 100 and nothing else set, which scores 100 and lands at
     * level 4.
     */
    private static NetworkAssessParams hotspot() {
        NetworkAssessParams params = new NetworkAssessParams();
        params.networkName = "Hotel Lobby";
        params.dirConfidenceLevel = 100;
        return params;
    }

    /** The confidence that the SDK's assess handler gives a network with these parameters once it is connected. */
    private static int confidence(NetworkAssessParams params) throws Exception {
        if (handler == null) {
            activate();
        }
        // BSSID, capabilities, level and frequency are fixed; only the name and the parameters
        // come from params.
        WiFiNetwork network = new WiFiNetwork(params.networkName, "00:11:22:33:44:77", "[ESS]", -50, 2412);
        network.setAssessmentParams(params);
        handler.updateConnectionStringsSync(network, 0, EnumConnectionStatus.CONNECTED);
        return network.getConfidence();
    }

    /**
     * Starts a server and activates with a token for one user. It then waits up to 200 x 50 ms for
     * provisioning to enable assessment, idles 200 ms more and builds the handler. The listener
     * ignores the result; the assertTrue catches an activation that never enabled assessment. The
     * server is left running for the other test.
     */
    private static void activate() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        context = RuntimeEnvironment.getApplication();
        HotspotDevice.inRange(context);
        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        new SMCActivation(issueToken(server)).activate(new SMCActivation.ISCActivationListener() {
            public void onSuccess() { }
            public void onFail(int code, String msg) { }
            public void onPostProgress() { }
        });
        NetworkAssessHelper helper = NetworkAssessHelper.getInstance(context);
        for (int i = 0; i < 200 && !helper.isAssessEnabled(); i++) {
            HotspotDevice.idle(50);
        }
        assertTrue(helper.isAssessEnabled());
        HotspotDevice.idle(200);
        handler = new NetworkAssessHandler(context);
    }

    private static String issueToken(WifiServer server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/sdk/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userName", "9400000003").toString().getBytes(StandardCharsets.UTF_8));
        }
        // Same token request as the other tests, with a fixed user name.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
    }
}
