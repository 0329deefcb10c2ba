package com.devicescape.hotspot.core;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Devicescape hotspot core (a vendor sign-in library that is not available).
 * It keeps the device's identity (uuid, key, signature) and its registration state, and answers
 * every login the way the core answers a device without an account: it broadcasts
 * com.devicescape.hotspot.LOGIN_STARTED, then LOGIN_NO_ACCOUNT. It never signs in to a network.
 */
public class Hotspot {

    public static class DeviceIdentifiers {
        public String operatorName;
        public String deviceId;
        public String wifiMac;
    }

    public static class CoreConfiguration {
        public int logUploadMode;
        public int maxGreyShade;
    }

    private static final String TAG = "HotspotCore";

    private final Context mContext;
    private final String mUuid;
    private final String mKey;
    private final AtomicLong mSequence = new AtomicLong();
    private final List<InetAddress> mDnsServers = new ArrayList<>();
    private int mRegistration;

    public Hotspot(Context context, String licence, DeviceIdentifiers ids, CoreConfiguration cfg,
                   String servers, boolean debug) {
        mContext = context;
        mUuid = UUID.nameUUIDFromBytes(ids.deviceId.getBytes(StandardCharsets.UTF_8)).toString();
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        mKey = Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public String hotspotUuid() {
        return mUuid;
    }

    public String hotspotKeyStr() {
        return mKey;
    }

    /** Hex SHA-256 of the uuid and the key. */
    public String hotspotGetSig() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((mUuid + mKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder sig = new StringBuilder();
            for (byte b : digest) {
                sig.append(String.format("%02x", b));
            }
            return sig.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void hotspotSetRegistration(int state) {
        mRegistration = state;
    }

    /** Easy-WiFi networks can be enabled only once the device is registered (150). */
    public synchronized boolean hotspotEasywifiNetworkEnable(int providerId, boolean enable) {
        return mRegistration == 150;
    }

    public synchronized boolean hotspotSetDnsServers(List<InetAddress> servers) {
        mDnsServers.clear();
        mDnsServers.addAll(servers);
        return true;
    }

    public long hotspotGetSequence() {
        return mSequence.get();
    }

    public void hotspotLogin(WifiInfo info) {
        mSequence.incrementAndGet();
        broadcast("com.devicescape.hotspot.LOGIN_STARTED", info);
        broadcast("com.devicescape.hotspot.LOGIN_NO_ACCOUNT", info);
    }

    private void broadcast(String action, WifiInfo info) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("ssid", new SSID(info).getString());
        intent.putExtra("bssid", info.getBSSID());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void hotspotDisconnect(boolean userInitiated) {
        Log.i(TAG, "disconnect, user initiated=" + userInitiated);
    }

    /** No network has terms and conditions without an account. */
    public String hotspotGetTC(byte[] ssid, String bssid) {
        return null;
    }

    public boolean hotspotAcceptTC(byte[] ssid, String bssid) {
        return false;
    }

    /** There is no vendor cloud to upload the core's logs to. */
    public void hotspotUploadLogs() {
        Log.i(TAG, "no log upload");
    }

    public static void hotspotLog(String label, String msg) {
        Log.d(TAG, label + ": " + msg);
    }
}
