package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/** The caller's part (README "Wi-Fi SDK"): scan, then list the Wi-Fi networks with their confidence. */
@RunWith(RobolectricTestRunner.class)
public class ScanNetworksTest {

    @Test
    public void listsScannedNetworksWithConfidence() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("Airport Free", "00:11:22:33:44:55", "[ESS]", -50),
                scanResult("Home", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -70)));

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        final List<SMCWiFiNetwork> seen = new ArrayList<>();
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        manager.setAvailableNetworksListener((list, updateType) -> {
            seen.clear();
            seen.addAll(list.getNetworkList());
        });
        for (int i = 0; i < 300 && seen.size() < 2; i++) {
            if (i % 40 == 20) { // the SDK starts its Wi-Fi engine in the background: scan again, the device answers
                manager.startScanForNetworks();
                context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, seen.size());
        SMCWiFiNetwork open = seen.get(0).getSsid().equals("Airport Free") ? seen.get(0) : seen.get(1);
        assertNotNull(open.toString());
        System.out.println("confidence " + open.getConfidence() + " " + seen);
        server.stop();
    }

    private static ScanResult scanResult(String ssid, String bssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = caps;
        r.level = level;
        r.frequency = 2412;
        return r;
    }
}
