package com.sollevel.sqm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.util.AppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.wifi.WifiServer;

// A sandbox of its own, so the SDK's singletons start with this test's application.
@org.robolectric.annotation.Config(instrumentedPackages = "com.sollevel.sqm.upload")
@RunWith(RobolectricTestRunner.class)
public class SQMConnectionUploadTest {

    @Test
    public void aRecordTheCollectorDidNotTakeStaysQueuedForTheNextUpload() throws Exception {
        WifiServer server = WifiServer.start(0);
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        // a profile update names the collector of connection records
        Files.write(new File(ctx.getDir("Profile_update", Context.MODE_PRIVATE), "ServiceInterface.XML").toPath(),
                ("<ServiceInterface><Service Name=\"SQMConnection\"><URL>http://collector.example/datacollector/rest/"
                        + "sqmservice/connection</URL></Service></ServiceInterface>").getBytes(StandardCharsets.UTF_8));
        Config.getInstance(ctx);
        Config.getUpdateInstance(ctx);
        Config.swapInstances(ctx);
        OMAccumulator connection = new OMAccumulator("ConnectionInfo");
        OMAccumulator networkInfo = new OMAccumulator("NetworkInfo");
        networkInfo.addLeafAccumulator(new OMLeafAccumulator("ssid", "cafe"));
        connection.addAccumulator(networkInfo);
        SQMConnectionHelper helper = SQMConnectionHelper.getInstance(ctx);
        WiFiNetwork network = new WiFiNetwork("cafe", "00:11:22:33:44:55", "[ESS]", -50, 2412);
        helper.createWifiStopRecord(1, connection, network);
        File queue = new File(ctx.getDir("SQM", Context.MODE_PRIVATE), "Queued/SQMConnection");

        System.setProperty("wifi.server", "http://127.0.0.1:1");
        helper.sendConnectionRecords();
        assertEquals(1, queue.list().length);

        System.setProperty("wifi.server", server.url());
        helper.sendConnectionRecords();
        assertEquals(0, queue.list().length);
        String record = WifiServer.sqmRecords("connection").get(WifiServer.sqmRecords("connection").size() - 1);
        assertTrue(record, record.contains("<stage>stop</stage>") && record.contains("<ssid>cafe</ssid>"));

        // the gateway's reply to a failed login goes into that connection's record, and not into the next one
        helper.setGisReplyMessage("Invalid credentials");
        List<String> records = WifiServer.sqmRecords("connection");
        for (int n = 1; n <= 2; n++) {
            helper.createWifiStartRecord(connection, network, SQMHelper.SQMRecordType.FAILURE);
            helper.sendConnectionRecords();
            String failed = records.get(records.size() - 1);
            assertEquals(failed, n == 1, failed.contains("<gisReplyMessage><![CDATA[Invalid credentials]]></gisReplyMessage>"));
        }
        System.clearProperty("wifi.server");
        server.stop();
    }

    @Test
    public void aRecordWrittenInTheSameMillisecondGetsAFileOfItsOwn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SQMWifiConnectionRecord record = new SQMWifiConnectionRecord();
        for (int i = 0; i < 50; i++) {
            File first = new File(record.getFileName(ctx));
            first.createNewFile();
            String second = record.getFileName(ctx);
            first.delete();
            assertNotEquals(first.toString(), second);
        }
    }
}
