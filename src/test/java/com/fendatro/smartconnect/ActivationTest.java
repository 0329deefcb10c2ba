/*
 * Checks the activation status before and after initialize, and across a failed and then a
 * successful token activation. The activate helper turns the listener's callback into a string and
 * pumps the Robolectric main looper until one arrives. issueToken asks the local server to issue a
 * real token for a user name. The order matters: the status read throws before initialize, then
 * reads 0 until a valid token succeeds.
 */
package com.fendatro.smartconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fendatro.smartconnect.activation.SMCActivation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import in.bsnl.portal.bsnlportal.R;
import server.wifi.WifiServer;

/** The caller's part (README "Wi-Fi SDK"): initialize, activate with a token, read the activation status. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void activatesWithATokenTheServerIssued() throws Exception {
        WifiServer server = WifiServer.start(0);
        System.setProperty("wifi.server", server.url());
        Context context = RuntimeEnvironment.getApplication();

        // Before initialize the status cannot be read and the call throws SMCException.
        assertThrows(SMCException.class, SolleVel::getActivationStatus);

        SolleVel.initialize(context.getString(R.string.wifi_sdk_key), context);
        assertEquals(0, SolleVel.getActivationStatus());

        // A token the server never issued fails with code -2 and INVALID_TOKEN, and the status
        // stays at 0.
        assertEquals("onFail -2 INVALID_TOKEN", activate(new SMCActivation("not-issued")));
        assertEquals(0, SolleVel.getActivationStatus());

        assertEquals("onSuccess", activate(new SMCActivation(issueToken(server, "9400000001"))));
        // After a successful activation the status reads 4 instead of 0.
        assertEquals(4, SolleVel.getActivationStatus());
        server.stop();
    }

    private static String activate(SMCActivation activation) throws Exception {
        // A one-element array lets the anonymous listener store its result from inside the
        // callbacks.
        final String[] result = new String[1];
        activation.activate(new SMCActivation.ISCActivationListener() {
            public void onSuccess() { result[0] = "onSuccess"; }
            public void onFail(int code, String msg) { result[0] = "onFail " + code + " " + msg; }
            public void onPostProgress() { }
        });
        // Up to 400 rounds of 50 ms, about 20 seconds. Each round runs the tasks queued on the
        // main looper, where the listener's callbacks may be posted. Returns null if no callback
        // came.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result[0];
    }

    private static String issueToken(WifiServer server, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/sdk/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userName", user).toString().getBytes(StandardCharsets.UTF_8));
        }
        // The server answers with a JSON object whose token field holds the issued token.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
    }
}
