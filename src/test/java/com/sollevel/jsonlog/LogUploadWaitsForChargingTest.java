package com.sollevel.jsonlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.database.JsonLogDatabase;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMBatteryStatusEvent;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.util.AppParams;
import com.sollevel.util.BatteryUtil;
import com.sollevel.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import server.wifi.WifiServer;

// A sandbox of its own, so the SDK's singletons start with this test's application.
@Config(instrumentedPackages = "com.sollevel.jsonlog.charging")
@RunWith(RobolectricTestRunner.class)
public class LogUploadWaitsForChargingTest {

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    @Test
    public void onLowBatteryTheLogsOfAnActivatedClientWaitForCharging() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Log.createInstance(ctx, true);
        ApplicationPrefs.getInstance(ctx).setActivatedState(2);
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        BatteryUtil.init();
        new JsonLogManager(ctx);
        com.sollevel.jsonlog.activation.Log.incrementCounter();
        com.sollevel.jsonlog.activation.Log.i("T", "activation step");
        com.sollevel.jsonlog.activation.Log.collectLogsInSync();
        JsonLogDatabase db = JsonLogDatabase.getInstance(ctx);

        EventCenter.getInstance().broadcast(new OMBatteryStatusEvent(false, 10f, 2, 0, 250, 4000));
        EventCenter.getInstance().broadcast(new OMConnectionProgressEvent(EnumConnectionStatus.CONNECTED,
                new WiFiNetwork("Home", "00:aa:bb:cc:dd:ee", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                EnumConnectionMode.OS_CONN, 0, null, "", null));
        assertFalse(await(() -> db.getAllActivationData().isEmpty()));
        assertEquals(1, db.getAllActivationData().size());

        EventCenter.getInstance().broadcast(new OMBatteryStatusEvent(true, 10f, 2, 1, 250, 4000));
        assertTrue(await(() -> db.getAllActivationData().isEmpty()));
        System.clearProperty("wifi.server");
        server.stop();
    }
}
