package com.sollevel.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.EventReciverClientHistory;
import com.sollevel.data.RecentConnectionRecord;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionResultEvent;
import com.sollevel.usage.ByNetworkType;
import com.sollevel.usage.DataUsage;
import com.sollevel.usage.TrafficCounter;
import com.sollevel.util.AppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentConnectionAndNetworkUsageTest {

    @Test
    public void connectionResultsListOnlySuccessfulConnectionsAsRecent() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        EventReciverClientHistory.getInstance(ctx);
        WiFiNetwork cafe = new WiFiNetwork("cafe", "00:11:22:33:44:55", "[ESS]", -50, 2412);
        WiFiNetwork hotel = new WiFiNetwork("hotel", "00:11:22:33:44:66", "[ESS]", -60, 2437);

        EventCenter.getInstance().broadcast(new OMConnectionResultEvent(EnumConnectionStatus.CONNECTED, cafe,
                EnumConnectionMode.USER_CONN, 0, null, "s1", null));
        EventCenter.getInstance().broadcast(new OMConnectionResultEvent(EnumConnectionStatus.CONNECTION_FAILED, hotel,
                EnumConnectionMode.USER_CONN, 17100, null, "s2", null));
        for (int i = 0; i < 200 && RecentConnectionHelper.getInstance(ctx).getRecordCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<RecentConnectionRecord> recents = RecentConnectionHelper.getInstance(ctx).getRecentConnections();
        assertEquals(1, recents.size());
        assertEquals("cafe", recents.get(0).getSsid());
    }

    @Test
    public void historyOfANetworkKeepsTheConnectionsMadeBeforeAPurge() {
        RecentConnectionHelper helper = RecentConnectionHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.recordRecentConnection(connection("library", "00:11:22:33:44:77"), 1);
        helper.purge(500);
        helper.recordRecentConnection(connection("library", "00:11:22:33:44:77"), 1);

        assertEquals(2, helper.getClientHistory("library", "00:11:22:33:44:77", 0).size());
    }

    private static RecentConnectionRecord connection(String ssid, String bssid) {
        RecentConnectionRecord record = new RecentConnectionRecord();
        record.setSsid(ssid);
        record.setBssid(bssid);
        record.setConnectionStatus(1);
        record.setRequreAuth(1);
        record.setSysTime(System.currentTimeMillis());
        return record;
    }

    @Test
    public void networkUsageStoresTheTrafficSinceTheLastReadingPerDayAndType() {
        UsageByNetworkTypeHelper helper = UsageByNetworkTypeHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.setLastWifiCounters(new DataUsage(1000, 5000));
        helper.updateCounters(new DataUsage(1500, 9000), null);
        helper.updateCounters(new DataUsage(1200, 9500), null);
        helper.handleTimeBoundary("2026-01-01");

        ByNetworkType wifi = helper.getNetworkUsage("2026-01-01", "2026-01-01", TrafficCounter.TYPE_WIFI);
        assertEquals(500, wifi.getBytesTx());
        assertEquals(4000, wifi.getBytesRx());
    }
}
