package com.evtavia.rtn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.fendatro.smartconnect.HotspotDevice;
import com.fendatro.smartconnect.ProvisionSupport;
import com.fendatro.smartconnect.ProvisioningServiceTest;
import com.fendatro.smartconnect.SolleVel;
import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMRtnResponseEvent;
import com.sollevel.networksvc.OMNetwork;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.service.ClientProvisioning;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.themis.db.CacheMaintenanceReceiver;
import com.sollevel.themis.db.CacheManager;
import com.sollevel.util.AppParams;
import com.sollevel.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

// A sandbox of its own, so the SDK's singletons start with this test's application; the SDK's start runs first.
@org.robolectric.annotation.Config(instrumentedPackages = "com.evtavia.rtn.sandbox")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class RtnThemisProbesTest {
    private WifiServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("wifi.server");
        server.stop();
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    @Test
    public void aProvisionedClientExchangesItsKeyPreAuthsItsSignInsAndUploadsItsRecords() throws Exception {
        HotspotDevice.inRange(ctx);
        SolleVel.initialize(ctx.getString(R.string.wifi_sdk_key), ctx);
        ProvisionSupport.online(ctx);
        List<RTNResponse.RTN_SERVER_RESPONSE_ACTION> preAuths = new CopyOnWriteArrayList<>();
        EventCenter.getInstance().subscribe(OMRtnResponseEvent.class, new OMEventReceiver<OMRtnResponseEvent>() {
            public void onEvent(OMRtnResponseEvent e) {
                if (e.getRTNResponse().mApiID == RTNResponse.API.API_CONNECT_ATTEMPT_AUTH.toInt()) {
                    preAuths.add(e.getRTNResponse().action);
                }
            }
        });

        // The provisioning service with the user's account: the profile turns pre-auth on, the SDK asks the
        // dialer id service for its client id, and the id's arrival starts the RTN key exchange (HTTP).
        assertEquals(List.of(ClientProvisioning.PROVISION_RESULT_SUCCESS),
                ProvisioningServiceTest.provision(ctx, "1&username=guest%40hotspot&password=welcome"));
        assertTrue(await(() -> ApplicationPrefs.getRTNKey(ctx) != null));
        String dialerId = ApplicationPrefs.getInstance(ctx).getValidClientId();
        assertArrayEquals(WifiServer.rtnKey(dialerId), ApplicationPrefs.getRTNKey(ctx).getRTNKey());

        // A connection: the credentials are checked over DNS before the sign-in (RTN stand-in stubs/native/RtnApi.c,
        // DNS stand-in server.wifi.DnsHandlers), and the connection's record goes to the CDB. The RTN server's keys
        // have expired meanwhile: the pre-auth has a bad key, the client exchanges a new one over DNS and asks again.
        WifiServer.expireRtnKeys();
        SMCConnectionManager manager = (SMCConnectionManager) SolleVel.getConnectionManager();
        List<Integer> states = new CopyOnWriteArrayList<>();
        manager.registerConnectionStatusListener((state, code, network, mode) -> states.add(state));
        SMCWiFiNetwork hotspot = HotspotDevice.listed(ctx, manager, SMCWiFiNetwork::isIpassNetwork);
        assertTrue(manager.connect(hotspot));
        HotspotDevice.join(ctx, states, 111, 121);
        assertEquals(111, (int) states.get(states.size() - 1));
        assertTrue(await(() -> preAuths.size() == 2 && !WifiServer.cdbRecords().isEmpty()));
        assertEquals(List.of(RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_INVALID_JSON_OR_BAD_KEY,
                RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_SUCCESS), preAuths);
        assertArrayEquals(WifiServer.rtnKey(dialerId), ApplicationPrefs.getRTNKey(ctx).getRTNKey());
        String record = WifiServer.cdbRecords().get(0);
        assertTrue(record, record.contains("\"dialerID\":\"" + dialerId + "\"") && record.contains("\"SSID\":\"CityWiFi\""));
        assertTrue(await(() -> !new File(CDBDataCollector.getSendingRecordStoreFileName(ctx)).exists()));

        // Themis: its key, and its cache keeps the hotspot connected to for 72 h, through the daily cache alarm too.
        assertTrue(await(() -> ApplicationPrefs.getInstance(ctx).getThemisKey() != null));
        assertEquals(64, ApplicationPrefs.getInstance(ctx).getThemisKey().get_key().length());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("themis_db").getPath(), null, 0);
        String connected = "ssid = 'CityWiFi' and eval_res = 'yes_ipass' and ttl = " + 72 * 3600000L;
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "networks_cache", connected));
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (CacheMaintenanceReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarm.operation.send();
            }
        }
        HotspotDevice.idle(500);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "networks_cache", connected));
        db.close();
    }

    @Test
    public void recordsStayForTheNextUploadWhenTheServerFails() throws Exception {
        EventCenter.getInstance().initialize(ctx);
        Log.createInstance(ctx, true);
        AppParams.setcontext(ctx);
        server.stop();
        RTNParams params = new RTNParams(ctx);
        params.mDialerID = "12345";
        params.mFailureCode = 0;
        assertTrue(CDBDataCollector.writeRTNRecord(ctx, params));
        CDBDataCollector.sendRTNDataOverHTTP(ctx);
        Thread.sleep(1500);

        File sending = new File(CDBDataCollector.getSendingRecordStoreFileName(ctx));
        assertTrue(sending.exists());
        assertEquals(1, CDBDataCollector.readRTNRecords(sending).size());
        server = WifiServer.start(0);
    }

    @Test
    public void uploadsGoOnAfterARecordCutOffMidWrite() throws Exception {
        EventCenter.getInstance().initialize(ctx);
        Log.createInstance(ctx, true);
        AppParams.setcontext(ctx);
        server.stop();
        // The process was stopped while it wrote a record: part of a line, with no line end.
        try (FileWriter cut = new FileWriter(CDBDataCollector.getRecordStoreFileName(ctx))) {
            cut.write("eyJkaWFsZ");
        }
        RTNParams params = new RTNParams(ctx);
        params.mDialerID = "12345";
        params.mFailureCode = 0;
        assertTrue(CDBDataCollector.writeRTNRecord(ctx, params));
        CDBDataCollector.sendRTNDataOverHTTP(ctx);

        params.mDialerID = "67890";
        assertTrue(CDBDataCollector.writeRTNRecord(ctx, params));
        CDBDataCollector.sendRTNDataOverHTTP(ctx);
        Thread.sleep(1500);

        List<String> sending = CDBDataCollector.readRTNRecords(new File(CDBDataCollector.getSendingRecordStoreFileName(ctx)));
        assertEquals(1, sending.size());
        assertTrue(sending.get(0), sending.get(0).contains("\"dialerID\":\"67890\""));
        server = WifiServer.start(0);
    }

    @Test
    public void theThemisCacheKeepsItsAnswerForABssidInCapitals() throws Exception {
        EventCenter.getInstance().initialize(ctx);
        Log.createInstance(ctx, true);
        WiFiNetwork network = new WiFiNetwork("Cafe", "00:11:22:33:44:AA", "[ESS]", -50, 2412);
        ThemisAPResponse answer = new ThemisAPResponse(ThemisAPResponse.Source.REST);
        answer.mSSID = "Cafe";
        answer.mBSSIDList.add(network.mStrippedBssid);
        new CacheManager(ctx, null).add(network, answer);
        // after a restart only the database holds the answer
        assertNotNull(new CacheManager(ctx, null).getResponse(new OMNetwork(network), false));
    }
}
