package com.fendatro.smartconnect.connection.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fendatro.smartconnect.SolleVel;
import com.fendatro.smartconnect.activation.SMCActivation;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/** The caller's part: latency, then download and upload against the best server of the bundled speed-test config. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    @Test
    public void latencyDownloadUpload() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();
        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        // activated first, as the app does: the activation loads the bundled speed-test servers
        final boolean[] activated = new boolean[1];
        new SMCActivation(issueToken(server, "9400000002")).activate(new SMCActivation.ISCActivationListener() {
            public void onSuccess() { activated[0] = true; }
            public void onFail(int code, String msg) { }
            public void onPostProgress() { }
        });
        for (int i = 0; i < 400 && !activated[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activated[0]);

        final List<String> states = new ArrayList<>();
        final double[] rates = new double[2];
        final SMCSpeedTest[] test = new SMCSpeedTest[1];
        test[0] = new SMCSpeedTest(context, stats -> {
            states.add(stats.getState());
            if (SMCSpeedTest.LATENCY_TEST_COMPLETED.equals(stats.getState()) && test[0].isLatencyTestSuccessful()) {
                test[0].startDownloadTest();
            } else if (SMCSpeedTest.DOWNLOAD_TEST_COMPLETED.equals(stats.getState())) {
                rates[0] = stats.getAverageDownloadRate();
                test[0].startUploadTest();
            } else if (SMCSpeedTest.UPLOAD_TEST_COMPLETED.equals(stats.getState())) {
                rates[1] = stats.getAverageUploadRate();
            }
        });
        test[0].startTest();
        for (int i = 0; i < 600 && !states.contains(SMCSpeedTest.UPLOAD_TEST_COMPLETED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(states.toString(), states.contains(SMCSpeedTest.UPLOAD_TEST_COMPLETED));
        assertTrue(test[0].isLatencyTestSuccessful());
        assertTrue(test[0].isDownloadTestSuccessful());
        assertTrue(test[0].isUploadTestSuccessful());
        assertTrue(rates[0] > 0 && rates[1] > 0);
        server.stop();
    }

    @Test
    public void aRateCountsTheFractionOfASecond() {
        // 1000 bytes in 1.9 s, and in half a second
        assertEquals(1000 / 1.9, DataHelper.calculate(1000, 1_900_000_000L), 0.001);
        assertEquals(2000, DataHelper.calculate(1000, 500_000_000L), 0.001);
    }

    private static String issueToken(WifiServer server, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/sdk/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userName", user).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
    }
}
