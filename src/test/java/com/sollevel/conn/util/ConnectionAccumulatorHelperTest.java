/*
 * Checks that a connection record reaches disk. The helper is told a connection is starting, is
 * given a Wi-Fi network, mode and session id, and is then told the connection is idle. After that,
 * exactly one file must appear under the app's LOG/ConnectionInfo directory. Its name must end
 * with the SSID and the session id, and its JSON content must hold the network's ssid and
 * baseSessionId under ConnectionInfo.
 */
package com.sollevel.conn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.util.AppParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConnectionAccumulatorHelperTest {

    @Test
    public void aConnectionRecordIsWrittenUnderItsNetworkAndSession() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        EventCenter.getInstance().initialize(ctx);
        AppParams.setcontext(ctx);
        // the connection manager starts first and settles in its own (mobile data) record
        ConnectionManagerSM.getInstance(ctx);
        // A fixed 500 ms sleep is the only wait for that startup.
        Thread.sleep(500);
        ConnectionAccumulatorHelper helper = ConnectionAccumulatorHelper.getInstance(ctx);
        OMAccumulator connection = new OMAccumulator("ConnectionInfo");
        // The calls follow a connection's order: connecting, network info, then idle, after which
        // the record file appears.
        helper.onConnectingState(connection);
        helper.setConnectionInfo(new WiFiNetwork("cafe", "00:11:22:33:44:55", "[ESS]", -50, 2412),
                EnumConnectionMode.USER_CONN, ctx, connection, "sess-1");
        helper.onIdleState();

        File dir = new File(ctx.getDir("LOG", Context.MODE_PRIVATE), "ConnectionInfo");
        File[] files = null;
        // Polls up to 200 rounds of 20 ms, about 4 s, because the file may appear after
        // onIdleState returns; listFiles returns null while the directory does not yet exist.
        for (int i = 0; i < 200 && (files == null || files.length == 0); i++) {
            Thread.sleep(20);
            files = dir.listFiles();
        }
        assertEquals(1, files.length);
        // Only the tail of the name is checked, and despite the .xml suffix the content is parsed
        // as JSON.
        assertTrue(files[0].getName(), files[0].getName().endsWith(" cafe sess-1.xml"));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8))
                .getJSONObject("ConnectionInfo");
        assertEquals("cafe", json.getJSONObject("NetworkInfo").getString("ssid"));
        assertEquals("sess-1", json.getString("baseSessionId"));
    }
}
