/*
 * Feeds UsageByAppHelper a start reading, a later reading and a recording call for one day, then
 * reads that day back. An app whose counters fell between readings must produce no row.
 */
package com.sollevel.database;

import static org.junit.Assert.assertEquals;

import com.sollevel.usage.ByApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageByAppHelperTest {

    @Test
    public void recordsTrafficSinceTheStartReadingAndSkipsCounterResets() {
        UsageByAppHelper helper = UsageByAppHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.handleTimeBoundary("2026-01-01", new ArrayList<>(Arrays.asList(
                new ByApp("now", "Mail", "com.mail", 10, 1000, 5000),
                new ByApp("now", "Maps", "com.maps", 11, 100, 100))));
        // Mail grows by 1500 − 1000 = 500 sent and 9000 − 5000 = 4000 received. Maps falls from
        // 100 to 50 on both counters and is left out.
        helper.updateCounters(new ArrayList<>(Arrays.asList(
                new ByApp("now", "Mail", "com.mail", 10, 1500, 9000),
                new ByApp("now", "Maps", "com.maps", 11, 50, 50))));
        helper.recordUsage("2026-01-01");

        List<ByApp> usage = helper.getAppUsage("2026-01-01", "2026-01-01");
        assertEquals(1, usage.size());
        assertEquals("Mail", usage.get(0).getAppName());
        assertEquals(500, usage.get(0).getBytesTx());
        assertEquals(4000, usage.get(0).getBytesRx());
    }
}
