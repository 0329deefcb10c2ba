package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;
import com.sollevel.networksvc.NetworkAssessHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * The caller's part (README "Wi-Fi SDK"): scan, then list the Wi-Fi networks with their confidence. Offline, Themis
 * can't be asked, so a directory hotspot's confidence comes from the network assessment library.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanNetworksTest {

    @Test
    public void listsScannedNetworksWithTheConfidenceOfTheAssessmentLibrary() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED) // a device always reports its battery
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        assertEquals("onSuccess", ProvisionSupport.activate(server, "9400000003"));
        NetworkAssessHelper helper = NetworkAssessHelper.getInstance(context);
        ProvisionSupport.waitFor(helper::isAssessEnabled);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the networks come in range once the device is offline, so the SDK never asks Themis about them
        shadowOf(wifi).setScanResults(Arrays.asList(scanResult("Airport Free", "00:11:22:33:44:55", "[ESS]", -50),
                scanResult("Home", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -70)));

        Map<String, SMCWiFiNetwork> seen = new ConcurrentHashMap<>();
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        manager.setAvailableNetworksListener((list, type) -> list.getNetworkList().forEach(n -> seen.put(n.getSsid(), n)));
        for (int i = 0; i < 8 && (seen.size() < 2 || seen.get("Airport Free").getConfidence() < 0); i++) {
            manager.startScanForNetworks();
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            ProvisionSupport.waitFor(() -> seen.size() == 2 && seen.get("Airport Free").getConfidence() >= 0);
        }
        System.out.println("seen " + seen);
        // directory INPR 100, listed nowhere, no history: score 100, the library's level 4 (Themis would give 5)
        assertEquals(4, seen.get("Airport Free").getConfidence());
        assertEquals(-1, seen.get("Home").getConfidence());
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
