/*
 * Activates against a local server and checks that provisioning stores profile 1, version 1 and a
 * valid platform. It then checks that a scan marks a network from the downloaded directory as a
 * directory network of directory 1, while an unlisted network gets no mark. Two open scan results
 * are set before initialize. provisionEvents is taken before activate so the PROVISION_COMPLETED
 * event is not missed. The scan loop repeats until the listener has reported both SSIDs.
 */
package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;
import com.sollevel.data.Config;
import com.sollevel.util.BatteryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/**
 * The caller's part (README "Wi-Fi SDK"): the activation's answer names the profile and the hotspot directory; the
 * SDK downloads and applies them, and a scan lists the directory's networks as its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationProvisioningTest {

    @Test
    public void activationInstallsTheProfileAndItsDirectoryWhoseNetworksAScanFinds() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        // inRange enables Wi-Fi, grants coarse location and posts a sticky battery report. The
        // next line replaces its single scan result with this test's two networks.
        HotspotDevice.inRange(context);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(open("Airport Free", "00:11:22:33:44:01"), open("Corner Cafe", "00:11:22:33:44:02")));

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        ProvisionSupport.waitFor(() -> BatteryUtil.getCurrentBatteryStatus() != null); // a scan reads it
        // Taken before activate so that events posted while provisioning runs are recorded.
        List<String> events = ProvisionSupport.provisionEvents();
        assertEquals("onSuccess", ProvisionSupport.activate(server, "9400000003"));
        ProvisionSupport.waitFor(() -> events.contains("PROVISION_COMPLETED SUCCESS"));
        assertTrue(events.toString(), events.contains("PROVISION_COMPLETED SUCCESS"));
        Config config = Config.getInstance(context);
        assertEquals("1", config.getProfileID());
        assertEquals("1", config.getProfileVersion());
        assertTrue(config.isValidPlatform());

        Map<String, SMCWiFiNetwork> seen = new ConcurrentHashMap<>();
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        manager.setAvailableNetworksListener((list, type) -> list.getNetworkList().forEach(n -> seen.put(n.getSsid(), n)));
        // At most eight rounds. Each round asks the manager to scan, broadcasts that results are
        // ready and waits. The listener keys the map by SSID, so repeated reports don't add
        // entries, and the loop stops once both SSIDs are present.
        for (int i = 0; i < 8 && seen.size() < 2; i++) {
            manager.startScanForNetworks();
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            ProvisionSupport.waitFor(() -> seen.size() == 2);
        }
        assertTrue(seen.get("Airport Free").isDirectoryNetwork());
        assertTrue(seen.get("Airport Free").isIpassNetwork());
        assertEquals("1", seen.get("Airport Free").getDirId());
        // Corner Cafe is in range but not in the directory, so the scan lists it without the
        // directory mark.
        assertFalse(seen.get("Corner Cafe").isDirectoryNetwork());
        server.stop();
    }

    /**
     * Builds an open network result: capabilities [ESS] with no security flags, signal -50 dBm,
     * frequency 2412 MHz.
     */
    private static ScanResult open(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = "[ESS]";
        r.level = -50;
        r.frequency = 2412;
        return r;
    }
}
