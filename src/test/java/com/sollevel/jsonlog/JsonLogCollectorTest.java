/*
 * Checks that a synchronous collection of activation logs leaves one database record and a
 * non-empty zip named after it in the send folder. The EventCenter, the data-directory stats and
 * the logger are set up first, and the counter is incremented before the line is logged.
 */
package com.sollevel.jsonlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.sollevel.database.JsonLogDatabase;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonLogCollectorTest {

    @Test
    public void activationLogsAreZippedIntoTheSendFolderAndRecorded() {
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Log.createInstance(ctx, true);
        com.sollevel.jsonlog.activation.Log.incrementCounter();
        com.sollevel.jsonlog.activation.Log.i("T", "activation step");

        // The collection is synchronous, so the record and the zip are checked directly with no
        // polling.
        com.sollevel.jsonlog.activation.Log.collectLogsInSync();

        List<TicketHelper.JsonLogInfo> rows = JsonLogDatabase.getInstance(ctx).getAllActivationData();
        assertEquals(1, rows.size());
        File zip = new File(ctx.getDir("JsonLogs", Context.MODE_PRIVATE),
                "send" + File.separator + rows.get(0).zipfilename + ".zip");
        assertTrue(zip.length() > 0);
    }
}
