package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.fendatro.smartconnect.activation.SMCActivation;
import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCMobileNetwork;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;
import com.sollevel.database.JsonLogDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * What follows a connection: the SQM connection record goes to the data collector, and the logs of
 * a failed attempt go to the log service once the device is on a network the SDK may send them
 * over (not a hotspot that needs the user's credentials).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadsAfterConnectionTest {

    @Test
    public void theConnectionRecordAndAFailedAttemptsLogsReachTheirServers() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        HotspotDevice.inRange(context);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        final String[] activated = new String[1];
        new SMCActivation(issueToken(server)).activate(new SMCActivation.ISCActivationListener() {
            public void onSuccess() { activated[0] = "onSuccess"; }
            public void onFail(int code, String msg) { activated[0] = "onFail " + code + " " + msg; }
            public void onPostProgress() { }
        });
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        final List<Integer> states = new CopyOnWriteArrayList<>();
        // the Wi-Fi states (mobile data reports its own)
        manager.registerConnectionStatusListener((state, code, network, mode) -> {
            if (!(network instanceof SMCMobileNetwork)) {
                states.add(state);
            }
        });
        SMCWiFiNetwork listed = HotspotDevice.listed(context, manager,
                network -> network.isIpassNetwork() && activated[0] != null);
        assertEquals("onSuccess", activated[0]);

        // the hotspot does not associate: after the 30 s timeout the attempt fails (121) and its logs are kept
        assertTrue(manager.connect(listed));
        HotspotDevice.idle(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        JsonLogDatabase logs = JsonLogDatabase.getInstance(context);
        for (int i = 0; i < 100 && (logs.getAllConnectionData().isEmpty() || !states.contains(112)); i++) {
            HotspotDevice.idle(50);
        }
        assertTrue(states.contains(121));
        assertEquals(1, logs.getAllConnectionData().size());

        states.clear();
        assertTrue(manager.connect(listed));
        HotspotDevice.join(context, states, 111, 121);
        assertEquals(List.of(122, 111), states.subList(states.size() - 2, states.size()));
        File queue = new File(context.getDir("SQM", Context.MODE_PRIVATE), "Queued/SQMConnection");
        List<String> records = WifiServer.sqmRecords("connection");
        for (int i = 0; i < 200 && records.size() < 2; i++) {
            HotspotDevice.idle(50);
        }
        // the failed attempt's record waited in the queue and goes with this connection's, which
        // carries what the portal's login reply told
        assertTrue(records.get(0), records.get(0).contains("<connectionStatus>0</connectionStatus>"));
        assertTrue(records.get(1), records.get(1).contains("<connectionStatus>1</connectionStatus>")
                && records.get(1).contains("<ssid>CityWiFi</ssid>")
                && records.get(1).contains("<locationDescription>Stand-in hotspot</locationDescription>"));
        assertEquals(0, queue.list().length);
        // not over a hotspot that needs the user's credentials
        assertEquals(1, logs.getAllConnectionData().size());

        // the device moves to the home network, which the OS joins; its connection sends the logs
        states.clear();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeWiFi\"";
        home.preSharedKey = "\"home-secret\"";
        int homeId = wifi.addNetwork(home);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
        for (int i = 0; i < 40; i++) {
            HotspotDevice.idle(50);
        }
        HotspotDevice.join(context, "HomeWiFi", "00:aa:bb:cc:dd:ee", homeId, states, 111);
        for (int i = 0; i < 100 && !logs.getAllConnectionData().isEmpty(); i++) {
            HotspotDevice.idle(50);
        }
        assertTrue(logs.getAllConnectionData().isEmpty());
        assertEquals(1, WifiServer.uploadedLogs().size());
        // the attempt's connection accumulator goes with its logs, the user name in it obfuscated
        String accumulator = "";
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(WifiServer.uploadedLogs().get(0)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().endsWith("accumulator.json")) {
                    accumulator = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(accumulator, accumulator.contains("\"ssid\":\"CityWiFi\"") && !accumulator.contains("9400000003"));
        server.stop();
    }

    private static String issueToken(WifiServer server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/sdk/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userName", "9400000003").toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
    }
}
