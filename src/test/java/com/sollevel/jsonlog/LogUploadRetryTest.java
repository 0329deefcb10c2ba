package com.sollevel.jsonlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sollevel.database.JsonLogDatabase;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.util.AppParams;
import com.sollevel.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

import server.wifi.WifiServer;

// A sandbox of its own, so the SDK's singletons start with this test's application.
@Config(instrumentedPackages = "com.sollevel.jsonlog.retry")
@RunWith(RobolectricTestRunner.class)
public class LogUploadRetryTest {

    @Test
    public void aLogTheServiceDidNotTakeIsKeptAndAfterThreeTriesWaitsADay() throws Exception {
        WifiServer server = WifiServer.start(0);
        // the servers are down until the log service comes back (the SDK's internet check, too)
        System.setProperty("wifi.server", "http://127.0.0.1:1");
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Log.createInstance(ctx, true);
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.20"));
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        com.sollevel.jsonlog.activation.Log.incrementCounter();
        com.sollevel.jsonlog.activation.Log.i("T", "activation step");
        com.sollevel.jsonlog.activation.Log.collectLogsInSync();
        JsonLogDatabase db = JsonLogDatabase.getInstance(ctx);
        File zip = new File(ctx.getDir("JsonLogs", Context.MODE_PRIVATE), "send/" + db.getAllActivationData().get(0).zipfilename + ".zip");
        JsonLogUploader uploader = new JsonLogUploader(ctx);

        // each try is counted, the record and its zip stay
        for (int i = 0; i < 3; i++) {
            uploader.uploadRecords(1, db);
        }
        assertEquals(3, db.getAllActivationData().get(0).attempts);
        assertTrue(zip.exists());

        // back up, but three tries are spent: nothing is sent until a day has passed
        System.setProperty("wifi.server", server.url());
        uploader.uploadRecords(1, db);
        assertEquals(1, db.getAllActivationData().size());
        // a day later (the last try's time set back by 25 hours)
        SQLiteDatabase file = SQLiteDatabase.openDatabase(ctx.getDatabasePath("jsonlog.db").getPath(), null, 0);
        file.execSQL("UPDATE activation SET uploadTimestamp = uploadTimestamp - ?", new Object[] {25 * 3600000L});
        uploader.uploadRecords(1, db);
        assertTrue(db.getAllActivationData().isEmpty());
        assertFalse(zip.exists());
        System.clearProperty("wifi.server");
        server.stop();
    }
}
