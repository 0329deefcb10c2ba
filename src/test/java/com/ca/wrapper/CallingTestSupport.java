package com.ca.wrapper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.calbelia.common.AppConfig;
import com.calbelia.storage.ConnectionHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.calling.SignalingServer;

/** Starts the stand-in signalling server and points the SDK at it; helpers to wait for events. */
public abstract class CallingTestSupport {
    protected SignalingServer server;
    private String previousServer;
    protected final CSClient client = new CSClient();
    private final LinkedBlockingQueue<Intent> events = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // The platform creates the manifest's provider at process start; Robolectric leaves it to the test.
        org.robolectric.Robolectric.setupContentProvider(com.calbelia.db.IAmLiveDataProvider.class);
        server = new SignalingServer(0);
        previousServer = System.getProperty("calling.server");
        System.setProperty("calling.server", "127.0.0.1:" + server.getPort());
        AppConfig.notificationsEnabled = true;
        AppConfig.isLoggedIn = false;
        AppConfig.isVideoEnabled = false;
    }

    @After
    public void stopServer() throws Exception {
        new ConnectionHelper().disconnect();
        server.stop();
        if (previousServer == null) System.clearProperty("calling.server");
        else System.setProperty("calling.server", previousServer);
    }

    protected void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, filter);
    }

    /** The next event with this action, the main looper run meanwhile. */
    protected Intent await(String action) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = events.poll(20, TimeUnit.MILLISECONDS);
            if (intent != null && intent.getAction().equals(action)) return intent;
        }
        assertNotNull("no " + action, null);
        return null;
    }

    /** Initializes, signs up and activates this number, ending logged in. */
    protected void signedUp(String number, String password) throws Exception {
        listen(CSEvents.CSCLIENT_INITILIZATION_RESPONSE, CSEvents.CSCLIENT_SIGNUP_RESPONSE,
                CSEvents.CSCLIENT_ACTIVATION_RESPONSE, CSEvents.CSCLIENT_LOGIN_RESPONSE);
        client.initialize("", 0, new CSAppDetails("Portal", "portal"));
        await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
        client.signUp(password, number, false);
        await(CSEvents.CSCLIENT_SIGNUP_RESPONSE);
        client.activate(server.activationCode(number), password);
        await(CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
        await(CSEvents.CSCLIENT_LOGIN_RESPONSE);
    }

    /** Another client of the server, speaking the protocol directly. */
    protected static class Peer {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        Peer(int port, String number) throws Exception {
            socket = new Socket("127.0.0.1", port);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            send(new JSONObject().put("type", "signup").put("number", number).put("password", "pw").put("otp", false));
            receive("signupres");
            send(new JSONObject().put("type", "login").put("loginid", number).put("password", "pw"));
            receive("loginres");
        }

        void send(JSONObject m) throws Exception {
            byte[] body = m.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        JSONObject receive(String type) throws Exception {
            socket.setSoTimeout(15000);
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JSONObject m = new JSONObject(new String(body, StandardCharsets.UTF_8));
                if (m.getString("type").equals(type)) return m;
            }
        }
    }
}
