package com.sollevel.jsonlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.fendatro.smartconnect.ProvisionSupport;
import com.fendatro.smartconnect.ProvisioningServiceTest;
import com.fendatro.smartconnect.SMCException;
import com.fendatro.smartconnect.SolleVel;
import com.sollevel.database.JsonLogDatabase;
import com.sollevel.service.ClientProvisioning;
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
        server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        ctx = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        System.clearProperty("wifi.server");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void logsAreExtractedAndAFailedActivationsLogWaitsForWifi() throws Exception {
        // the device charges at 90%
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        try {
            SolleVel.extractLogs();
            fail("extractLogs before initialize");
        } catch (SMCException expected) {
        }
        SolleVel.initialize(ctx.getString(R.string.wifi_sdk_key), ctx);
        Log.i("T", "a line for the extract");
        SolleVel.extractLogs();
        // the provisioning service asked for a profile that the server doesn't have: the SDK collects the failed
        // activation's logs
        ProvisionSupport.online(ctx);
        assertEquals(List.of(ClientProvisioning.PROVISION_RESULT_PROFILE_NOT_FOUND), ProvisioningServiceTest.provision(ctx, "7"));
        await(() -> new File(Constants.OM_LOG_ZIP).length() > 0
                && !JsonLogDatabase.getInstance(ctx).getAllActivationData().isEmpty());
        Thread.sleep(2000);

        assertTrue(new File(Constants.OM_LOG_ZIP).length() > 0);
        // The upload is tried at once, but the device is not on Wi-Fi: the record and its zip stay, and the try is
        // not counted against the record's three attempts.
        List<TicketHelper.JsonLogInfo> rows = JsonLogDatabase.getInstance(ctx).getAllActivationData();
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).attempts);
        File zip = new File(ctx.getDir("JsonLogs", Context.MODE_PRIVATE), "send" + File.separator + rows.get(0).zipfilename + ".zip");
        assertTrue(zip.exists());
        assertTrue(WifiServer.uploadedLogs().isEmpty());
    }
}
