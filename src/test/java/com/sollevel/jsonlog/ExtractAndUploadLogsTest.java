/*
 * Runs the SDK's public log extraction through SolleVel against a local WifiServer. extractLogs
 * must refuse to run before initialize. After initialize, the extracted zip must appear, and a
 * collected activation log must be recorded and kept with no upload attempt counted. setUp starts
 * the server, points the wifi.server property at it, and prepares the EventCenter, the storage
 * shadows and the logger. tearDown clears the property and stops the server, so the next test does
 * not reach a stopped server. Helpers poll for asynchronous results and put the device on Wi-Fi
 * with a given charging state.
 */
package com.sollevel.jsonlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.fendatro.smartconnect.SMCException;
import com.fendatro.smartconnect.SolleVel;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.database.JsonLogDatabase;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMBatteryStatusEvent;
import com.sollevel.util.BatteryUtil;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;

import in.bsnl.portal.bsnlportal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.wifi.WifiServer;

// A sandbox of its own, so the SDK's singletons start with this test's application.
@Config(instrumentedPackages = "com.sollevel.jsonlog.sandbox")
@RunWith(RobolectricTestRunner.class)
public class ExtractAndUploadLogsTest {
    private WifiServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and url() gives the address actually bound.
        server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        // Registers the data directory as 100000 blocks with 50000 free and 50000 available, so
        // free-space checks there see room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Log.createInstance(ctx, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("wifi.server");
        server.stop();
    }

    /**
     * Polls up to 200 rounds of 100 ms, about 20 seconds, idling the main looper each round. It
     * returns silently on timeout, so callers make their assertions afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Enables Wi-Fi with a connection info that carries only the SSID. BatteryUtil is initialized
     * before the battery event so the event has a receiver, and the final idle delivers it.
     */
    private void connectWifiOnBattery(boolean charging) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Hotspot");
        shadowOf(wifi).setConnectionInfo(info);
        BatteryUtil.init();
        EventCenter.getInstance().broadcast(new OMBatteryStatusEvent(charging, 90f, 2, 0, 250, 4000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logsAreExtractedAndACollectedLogWaitsForTheConnectionManagersWifi() throws Exception {
        connectWifiOnBattery(true);
        // The secured install id is stored as the SDK stores it: the first commit ships no AES key
        // (EncryptionUtil) to derive it from the device id.
        ApplicationPrefs.getInstance(ctx).setDeviceId("install-1");
        try {
            // Must throw SMCException while the SDK is not initialized; reaching fail means it did
            // not.
            SolleVel.extractLogs();
            fail("extractLogs before initialize");
        } catch (SMCException expected) {
        }
        SolleVel.initialize(ctx.getString(R.string.wifi_sdk_key), ctx);
        Log.i("T", "a line for the extract");
        SolleVel.extractLogs();
        // The counter is incremented before the activation line is logged and the logs are
        // collected.
        com.sollevel.jsonlog.activation.Log.incrementCounter();
        com.sollevel.jsonlog.activation.Log.i("T", "activation step");
        com.sollevel.jsonlog.activation.Log.collectLogsInSync();
        await(() -> new File(Constants.OM_LOG_ZIP).length() > 0);
        // Gives the immediate upload try extra time to finish before its outcome is read from the
        // database.
        Thread.sleep(2000);

        assertTrue(new File(Constants.OM_LOG_ZIP).length() > 0);
        // The upload is tried at once, but the connection manager is not on Wi-Fi: the record and
        // its zip stay, and the try is not counted against the record's three attempts.
        List<TicketHelper.JsonLogInfo> rows = JsonLogDatabase.getInstance(ctx).getAllActivationData();
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).attempts);
        // Collected zips sit in the send folder of the JsonLogs directory, named after the
        // record's zipfilename.
        File zip = new File(ctx.getDir("JsonLogs", Context.MODE_PRIVATE), "send" + File.separator + rows.get(0).zipfilename + ".zip");
        assertTrue(zip.exists());
    }
}
