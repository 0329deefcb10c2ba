/*
 * Checks that an ONLINE connectivity event makes SQMClientHelper produce a client record, which
 * SQMDataCollector then holds on disk with the client id. The preferences singleton is reset by
 * reflection before the client and device ids are set, so they land in this test's application.
 * The helper is created before the event is broadcast.
 */
package com.sollevel.sqm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sollevel.WifiTestServer;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.util.AppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SQMClientHelperTest {

    @Test
    public void goingOnlineUploadsTheClientRecordAndKeepsItOnceTheCollectorTookIt() throws Exception {
        WifiTestServer.url();
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        // the preferences singleton may still hold an earlier test's application in this JVM
        Field prefs = ApplicationPrefs.class.getDeclaredField("mInstance");
        // Needed to write the field through reflection if it is not public; setting it to null
        // clears the static instance.
        prefs.setAccessible(true);
        prefs.set(null, null);
        ApplicationPrefs.setClientID(ctx, "4711");
        // the secured device id of an earlier run (the SDK's AES key for making one is left empty in the sources)
        ApplicationPrefs.getInstance(ctx).setDeviceId("device-0815");
        new SQMClientHelper(ctx);

        EventCenter.getInstance().broadcast(new OMConnectivityEvent(EnumConnectionState.ONLINE, "WIFI"));
        SQMClientRecord record = new SQMClientRecord();
        String stored = "";
        // Runs up to 300 rounds of 20 ms: idle the main looper, then read the stored record,
        // stopping once it is non-empty.
        for (int i = 0; i < 300 && stored.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            stored = SQMDataCollector.getInstance(ctx).ReadFromDisk(record);
        }
        // The stored text is the failure message, so a mismatch shows what was written.
        assertTrue(stored, stored.contains("4711"));
    }
}
