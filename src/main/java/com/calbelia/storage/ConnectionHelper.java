package com.calbelia.storage;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.protocol.MessageBuilder;
import com.calbelia.response.ResponseHandler;
import com.calbelia.response.SignalingClient;
import com.calbelia.services.CACommonService;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The one TCP connection to the signalling server, shared by every instance. The server is the
 * stored "setings_server"/"setings_serverport", unless the system property calling.server
 * ("host:port") names another. A reader thread hands each frame to ResponseHandler.
 * AppConfig.notificationsEnabled is true while there is no connection.
 */
public class ConnectionHelper {
    private static final Object LOCK = new Object();
    private static Socket socket;
    private static OutputStream out;

    /** Works out the server address into AppConfig.hostName and serverPort. */
    public void prepare() {
        String server = System.getProperty("calling.server", "");
        if (!server.isEmpty()) {
            int colon = server.lastIndexOf(':');
            AppConfig.hostName = server.substring(0, colon);
            AppConfig.serverPort = Integer.parseInt(server.substring(colon + 1));
        } else {
            AppConfig.hostName = IAmLiveDao.getSettingString("setings_server");
            String port = IAmLiveDao.getSettingString("setings_serverport");
            AppConfig.serverPort = port.isEmpty() ? AppConfig.loadBalancerPort : Integer.parseInt(port);
            if (AppConfig.hostName.isEmpty()) AppConfig.hostName = AppConfig.loadBalancerHost;
        }
    }

    /**
     * Connects when not connected. A signed-up device then logs in with its stored id; any other
     * device is told that initialization is done. A failure is reported as
     * CSCLIENT_NETWORKERROR.
     */
    public boolean connect() {
        synchronized (LOCK) {
            if (socket != null && socket.isConnected() && !socket.isClosed()) return true;
            try {
                prepare();
                Socket s = new Socket();
                s.connect(new InetSocketAddress(AppConfig.hostName, AppConfig.serverPort), AppConfig.connectTimeoutMs);
                socket = s;
                out = s.getOutputStream();
                AppConfig.notificationsEnabled = false;
                AppConfig.isServerReachable = true;
                startReader(s);
            } catch (Exception ex) {
                AppConfig.logger.info("connect failed: " + ex);
                AppConfig.notificationsEnabled = true;
                broadcast(new Intent(CSEvents.CSCLIENT_NETWORKERROR));
                return false;
            }
        }
        String randomid = IAmLiveDao.getSettingString("setings_randomid");
        String number = IAmLiveDao.getSettingString("setings_phoneNumber");
        if (IAmLiveDao.getSettingString("setings_isalreadysignedup").equals("1") && !randomid.isEmpty()) {
            new SignalingClient().login(randomid, number, IAmLiveDao.getSettingString("setings_brandpin"));
        } else {
            broadcast(new Intent("initialinitilizationdone"));
        }
        return true;
    }

    /** Sends one frame, connecting first when needed. */
    public boolean send(ByteArrayOutputStream frame) {
        if (socket == null || socket.isClosed()) {
            if (!connect()) return false;
        }
        synchronized (LOCK) {
            try {
                frame.writeTo(out);
                out.flush();
                return true;
            } catch (Exception ex) {
                closeSocket();
                return false;
            }
        }
    }

    public void disconnect() {
        synchronized (LOCK) {
            closeSocket();
        }
    }

    /** Drops the connection so that the next connect uses the current server settings. */
    public void resetConnection() {
        disconnect();
        AppConfig.isLoggedIn = false;
    }

    private static void closeSocket() {
        try {
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
        socket = null;
        out = null;
        AppConfig.notificationsEnabled = true;
    }

    private static void startReader(final Socket s) {
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        ResponseHandler.handle(MessageBuilder.read(in));
                    }
                } catch (Exception ex) {
                    synchronized (LOCK) {
                        if (socket == s) closeSocket();
                    }
                }
            }
        }, "calling-signalling");
        reader.setDaemon(true);
        reader.start();
    }

    static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }
}
