package com.fendatro.smartconnect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fendatro.smartconnect.activation.SMCActivation;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.receiver.OMEventReceiver;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.wifi.WifiServer;

/** The provisioning tests' part: a token activation as the caller makes it, and the SDK's provision events. */
public final class ProvisionSupport {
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
    public static List<String> provisionEvents() {
        List<String> events = new CopyOnWriteArrayList<>();
        EventCenter.getInstance().subscribe(OMProvisionEvent.class, new OMEventReceiver<OMProvisionEvent>() {
            public void onEvent(OMProvisionEvent e) {
                events.add(e.getOperationState() + " " + e.getResult());
            }
        });
        return events;
    }

    /** The device goes online over mobile data, as the SDK learns from the system's connectivity broadcast. */
    public static void online(Context context) throws InterruptedException {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
