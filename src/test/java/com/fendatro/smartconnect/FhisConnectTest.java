package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;
import com.sollevel.auth.fhis.FHISWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.FhisHandlers;
import server.wifi.WifiServer;

/**
 * The caller's part (README "Wi-Fi SDK"): the profile lists a hotel without WISPr under the FHIS method and brings
 * its footprints; connect joins it, the SDK's web view runs the footprint's script on the hotel's welcome page and
 * the status listener sees connected; then disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class FhisConnectTest {

    @Test
    public void connectsToAListedHotelSignsInThroughItsFootprintsAndDisconnects() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        HotspotDevice.inRange(context);
        ScanResult hotel = new ScanResult();
        hotel.SSID = "Grand Hotel";
        hotel.BSSID = HotspotDevice.BSSID;
        hotel.capabilities = "[ESS]";
        hotel.level = -50;
        hotel.frequency = 2412;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(hotel));

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        List<String> events = ProvisionSupport.provisionEvents();
        assertEquals("onSuccess", ProvisionSupport.activate(server, "9400000004"));
        ProvisionSupport.waitFor(() -> events.contains("PROVISION_COMPLETED SUCCESS"));
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        final List<Integer> states = new CopyOnWriteArrayList<>();
        manager.registerConnectionStatusListener((state, code, network, mode) -> states.add(state));
        SMCWiFiNetwork listed = HotspotDevice.listed(context, manager, SMCWiFiNetwork::isDirectoryNetwork);

        FhisHandlers.atHotel(true); // the hotel's network leads the Internet check to its welcome page
        assertTrue(manager.connect(listed));
        HotspotDevice.join(context, hotel.SSID, states, 108, 121);
        // the web view that the FHIS sign-in opens runs the script of the footprint that the profile brought
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            HotspotDevice.idle(50);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(FHISWebViewActivity.class.getName(), started.getComponent().getClassName());
        FHISWebViewActivity activity = Robolectric.buildActivity(FHISWebViewActivity.class, started).setup().get();
        assertFalse(activity.isFinishing()); // it waits for its pages without holding the main thread
        WebView web = activity.findViewById(com.sollevel.R.id.webkit);
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/hotel/welcome");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("$('input[name=terms]').prop('checked', true)"));
        HttpURLConnection accept = (HttpURLConnection) new URL(server.url() + "/hotel/accept").openConnection();
        accept.setDoOutput(true);
        try (OutputStream out = accept.getOutputStream()) {
            out.write("terms=yes".getBytes()); // what the script does in the page
        }
        accept.getResponseCode();
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/hotel/accept");
        for (int i = 0; i < 400 && !HotspotDevice.reached(states, 111, 121); i++) {
            HotspotDevice.idle(50);
        }
        // signed in by the footprints (122), then online (111)
        assertEquals(List.of(122, 111), states.subList(states.size() - 2, states.size()));

        assertTrue(manager.disconnect(listed));
        for (int i = 0; i < 200 && states.get(states.size() - 1) != 112; i++) {
            HotspotDevice.idle(50);
        }
        assertEquals(112, (int) states.get(states.size() - 1));
        server.stop();
    }
}
