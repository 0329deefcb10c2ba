/*
 * Checks that the logger writes each entry as a JSON object followed by a comma into files in the
 * app's private LOG directory, drops entries below the set level, copies diagnostic entries to the
 * troubleshoot file, and after createTempLogFiles leaves the lines in TEMP_LOG1 and an empty LOG1.
 */
package com.sollevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * Reads a log file by name from the app's private LOG directory, where the assertions expect
     * the logger's files to be.
     */
    private static List<String> lines(Context ctx, String name) throws Exception {
        return Files.readAllLines(new File(ctx.getDir("LOG", Context.MODE_PRIVATE), name).toPath());
    }

    @Test
    public void writesJsonLinesFiltersByLevelAndHandsFilesOver() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Log.createInstance(ctx, true);
        // With INFO as the threshold, the d call below must be dropped while the i and logDiagInfo
        // calls pass.
        Log.setLogLevel(Log.INFO);
        Log.d("T", "hidden");
        Log.i("T", "shown", 42);
        Log.logDiagInfo("T", "gateway", "says", "hi");
        // The files are read only after flush, so anything the logger still holds is written out
        // first.
        Log.flush();

        List<String> log = lines(ctx, Log.LOG1);
        // Each line is a JSON object plus a trailing comma, which is cut off before parsing. The
        // "l" field is the level letter and tag as "i/T", then each argument followed by a space,
        // so three arguments give "i/T gateway says hi ".
        String last = log.get(log.size() - 1);
        assertTrue(last.endsWith("},"));
        assertEquals("i/T gateway says hi ",
                new JSONObject(last.substring(0, last.length() - 1)).getString("l"));
        assertFalse(String.join("\n", log).contains("hidden"));
        assertTrue(String.join("\n", log).contains("shown 42"));
        // logDiagInfo also writes to the troubleshoot file, which holds just that one line.
        assertEquals(1, lines(ctx, Log.TROUBLESHOOT1).size());

        // After this call the entries written so far, at least three lines, are in TEMP_LOG1, and
        // LOG1 is empty.
        Log.createTempLogFiles();
        assertTrue(lines(ctx, Log.TEMP_LOG1).size() >= 3);
        assertEquals(0, lines(ctx, Log.LOG1).size());
    }
}
