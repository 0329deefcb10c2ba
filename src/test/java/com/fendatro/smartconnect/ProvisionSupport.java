package com.fendatro.smartconnect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendatro.smartconnect.activation.SMCActivation;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.receiver.OMEventReceiver;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.wifi.WifiServer;

/** The provisioning tests' part: a token activation as the caller makes it, and the SDK's provision events. */
final class ProvisionSupport {
    private ProvisionSupport() {
    }

    /** Activates with a token the server issued for user; "onSuccess" or "onFail code msg". */
    static String activate(WifiServer server, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/sdk/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userName", user).toString().getBytes(StandardCharsets.UTF_8));
        }
        String token = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        final String[] result = new String[1];
        new SMCActivation(token).activate(new SMCActivation.ISCActivationListener() {
            public void onSuccess() { result[0] = "onSuccess"; }
            public void onFail(int code, String msg) { result[0] = "onFail " + code + " " + msg; }
            public void onPostProgress() { }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The provision events broadcast from now on, as "STATE RESULT". */
    static List<String> provisionEvents() {
        List<String> events = new CopyOnWriteArrayList<>();
        EventCenter.getInstance().subscribe(OMProvisionEvent.class, new OMEventReceiver<OMProvisionEvent>() {
            public void onEvent(OMProvisionEvent e) {
                events.add(e.getOperationState() + " " + e.getResult());
            }
        });
        return events;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
