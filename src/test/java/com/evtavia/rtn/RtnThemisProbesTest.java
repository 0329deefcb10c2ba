/*
 * Runs the RTN and Themis client paths of the Wi-Fi SDK against a local WifiServer whose URL is
 * published in the wifi.server property. The long test walks one sequence in order. A client id
 * broadcast triggers the RTN key exchange, and pre-auth requests are answered with success or
 * rejection. A key the server does not hold is then recovered from, connection records are written
 * and uploaded, a Themis key is fetched over HTTP, and the Themis cache is pruned by its scheduled
 * alarm. The second test stops the server to check that records waiting for upload survive a
 * failed send. Outcomes are observed by polling with await, which pumps the main looper.
 */
package com.evtavia.rtn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMRtnRequestEvent;
import com.sollevel.events.OMRtnResponseEvent;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.ThemisEcdhKeyExchanger;
import com.sollevel.themis.ThemisHandler;
import com.sollevel.util.AppParams;
import com.sollevel.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.wifi.WifiServer;

// A sandbox of its own, so the SDK's singletons start with this test's application.
@org.robolectric.annotation.Config(instrumentedPackages = "com.evtavia.rtn.sandbox")
@RunWith(RobolectricTestRunner.class)
public class RtnThemisProbesTest {
    private WifiServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, so the URL is read from the started server.
        server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        ctx = RuntimeEnvironment.getApplication();
        // The event center, logger and AppParams are given this test's application before any SDK
        // call.
        EventCenter.getInstance().initialize(ctx);
        Log.createInstance(ctx, true);
        AppParams.setcontext(ctx);
    }

    @After
    public void tearDown() {
        System.clearProperty("wifi.server");
        server.stop();
    }

    /**
     * Polls up to 200 times with a 100 ms sleep each, about 20 s, running the main looper before
     * each sleep; the final check decides the result, so a condition met on the last step still
     * counts.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    @Test
    public void keysAreExchangedPreAuthAskedRecordsUploadedAndTheCacheKeptByItsAlarm() throws Exception {
        // A profile with RTN pre-auth, and a dialer id: the RTN key exchange starts when the id arrives.
        UserPref.getInstance(ctx).setRTNEnableState(1);
        // The profile directory is created before Accounts.xml is written into it, and the file
        // exists before createAccounts loads it.
        Config config = Config.getInstance(ctx);
        File profile = new File(config.makeConfigPath(Config.EnumLocation.Profile, Config.EnumSubStore.None, ""));
        profile.mkdirs();
        try (FileWriter w = new FileWriter(new File(profile, "Accounts.xml"))) {
            w.write("<Accounts><PreAuthValidation>yes</PreAuthValidation></Accounts>");
        }
        config.createAccounts();
        ApplicationPrefs.setClientID(ctx, "12345");
        // RTNManager is created before the ClientIDReceived broadcast is sent.
        RTNManager.getInstance(ctx);
        ctx.sendBroadcast(new Intent("com.iPass.OpenMobile.ClientIDReceived"));
        assertTrue(await(() -> ApplicationPrefs.getRTNKey(ctx) != null));
        // The exchanged RTN key is 32 bytes long.
        assertEquals(32, ApplicationPrefs.getRTNKey(ctx).getRTNKey().length);

        // Pre-auth over DNS (RTN stand-in stubs/native/RtnApi.c, DNS stand-in server.wifi.DnsHandlers).
        List<RTNResponse.RTN_SERVER_RESPONSE_ACTION> actions = new CopyOnWriteArrayList<>();
        // Records the action of each RTN response in arrival order in a copy-on-write list that
        // the polling lambdas read.
        EventCenter.getInstance().subscribe(OMRtnResponseEvent.class, new OMEventReceiver<OMRtnResponseEvent>() {
            public void onEvent(OMRtnResponseEvent e) {
                actions.add(e.getRTNResponse().action);
            }
        });
        // Request type 14 with the right password; each request waits for its own response, so
        // list order matches request order.
        EventCenter.getInstance().broadcast(new OMRtnRequestEvent(14, 0, "guest@hotspot", "welcome", true, null));
        assertTrue(await(() -> actions.size() == 1));
        EventCenter.getInstance().broadcast(new OMRtnRequestEvent(14, 0, "guest@hotspot", "wrong", true, null));
        assertTrue(await(() -> actions.size() == 2));
        // Right then wrong credentials give success then rejection.
        assertEquals(List.of(RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_SUCCESS,
                RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_REJECTED), actions);

        // the server answers a key it doesn't hold as bad; the client exchanges a new one over DNS and retries
        ApplicationPrefs.getInstance(ctx).setRTNKey(new RTNKey(new byte[32]));
        // This single request yields two responses, a bad-key answer and then success after a new
        // key is exchanged and the request retried, so the list reaches four.
        EventCenter.getInstance().broadcast(new OMRtnRequestEvent(14, 0, "guest@hotspot", "welcome", true, null));
        assertTrue(await(() -> actions.size() == 4));
        assertEquals(RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_INVALID_JSON_OR_BAD_KEY, actions.get(2));
        assertEquals(RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_SUCCESS, actions.get(3));
        // The key set just above has been replaced by the exchange.
        assertFalse(new RTNKey(new byte[32]).equals(ApplicationPrefs.getRTNKey(ctx)));

        // Records of a connection (event 16) and their upload.
        EventCenter.getInstance().broadcast(new OMRtnRequestEvent(16, 0, "user", "pw", false, null));
        // Event type 16 without pre-auth produces a record file; the upload works from a separate
        // sending file, and after success neither file remains.
        File records = new File(CDBDataCollector.getRecordStoreFileName(ctx));
        assertTrue(await(records::exists));
        CDBDataCollector.sendRTNDataOverHTTP(ctx);
        File sending = new File(CDBDataCollector.getSendingRecordStoreFileName(ctx));
        assertTrue(await(() -> !sending.exists()));
        assertFalse(records.exists());

        // Themis key over HTTP.
        ThemisEcdhKeyExchanger.getInstance(ctx).generateThemisKey(ThemisEcdhKeyExchanger.KeyExchangeMode.HTTP);
        assertTrue(await(() -> ApplicationPrefs.getInstance(ctx).getThemisKey() != null));
        // The Themis key is held as a 64-character string.
        assertEquals(64, ApplicationPrefs.getInstance(ctx).getThemisKey().get_key().length());

        // The Themis cache: its daily alarm drops expired rows that are not known hotspots.
        new ThemisHandler(ctx).isSsidInCache("Hotspot");
        // Flags 0 is OPEN_READWRITE; the database is expected to exist after the isSsidInCache
        // call above.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("themis_db").getPath(), null, 0);
        // Three rows: a is expired and unknown, b is expired but marked as a known hotspot, c is
        // unknown but expires an hour from now; only a should be dropped.
        db.insert("networks_cache", null, row("a", "ipass_unknown", 1));
        db.insert("networks_cache", null, row("b", "yes_ipass", 1));
        db.insert("networks_cache", null, row("c", "ipass_unknown", System.currentTimeMillis() + 3600000));
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Fires the next scheduled alarm's PendingIntent directly rather than waiting for it to
        // come due.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // Two rows remain, and the missing one is a.
        assertTrue(await(() -> DatabaseUtils.queryNumEntries(db, "networks_cache") == 2));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "networks_cache", "id = 'a'"));
    }

    /**
     * Builds one networks_cache row with a fixed MAC, SSID, empty JSON response and a one-hour ttl
     * in milliseconds; only id, eval_res and expiry_time vary.
     */
    private static ContentValues row(String id, String eval, long expiry) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("mac", "00:11:22:33:44:55");
        v.put("ssid", "Hotspot");
        v.put("ap_response", "{}");
        v.put("expiry_time", expiry);
        v.put("eval_res", eval);
        v.put("ttl", 3600000);
        return v;
    }

    @Test
    public void recordsStayForTheNextUploadWhenTheServerFails() throws Exception {
        // With the server stopped, the upload cannot succeed.
        server.stop();
        RTNParams params = new RTNParams(ctx);
        params.mDialerID = "12345";
        params.mFailureCode = 0;
        // Writes one record directly, with dialer id 12345 and failure code 0.
        assertTrue(CDBDataCollector.writeRTNRecord(ctx, params));
        CDBDataCollector.sendRTNDataOverHTTP(ctx);
        // A fixed wait for the failed upload attempt, not a polled condition.
        Thread.sleep(1500);

        File sending = new File(CDBDataCollector.getSendingRecordStoreFileName(ctx));
        // The failed upload leaves the sending file in place, still holding the one record.
        assertTrue(sending.exists());
        assertEquals(1, CDBDataCollector.readRTNRecords(sending).size());
        // Restarts a server so tearDown has a running server to stop.
        server = WifiServer.start(0);
    }
}
