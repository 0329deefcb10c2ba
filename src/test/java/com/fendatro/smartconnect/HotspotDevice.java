package com.fendatro.smartconnect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.fendatro.smartconnect.connection.SMCConnectionManager;
import com.fendatro.smartconnect.connection.SMCWiFiNetwork;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** The device's part for the hotspot tests: Robolectric's Wi-Fi and connectivity managers see one open hotspot and join it. */
public final class HotspotDevice {
    static final String SSID = "CityWiFi";
    static final String BSSID = "00:11:22:33:44:55";

    private HotspotDevice() {
    }

    /** An open hotspot in range and a battery report, as the SDK finds them when it starts. */
    public static void inRange(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = SSID;
        hotspot.BSSID = BSSID;
        hotspot.capabilities = "[ESS]";
        hotspot.level = -50;
        hotspot.frequency = 2412;
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Scans until the hotspot is listed and done holds for it, and returns it. */
    public static SMCWiFiNetwork listed(Context context, SMCConnectionManager manager, Predicate<SMCWiFiNetwork> done) throws Exception {
        final List<SMCWiFiNetwork> seen = new CopyOnWriteArrayList<>();
        manager.setAvailableNetworksListener((list, updateType) -> {
            seen.clear();
            seen.addAll(list.getNetworkList());
        });
        for (int i = 0; i < 300 && (seen.isEmpty() || !done.test(seen.get(0))); i++) {
            if (i % 40 == 20) {
                manager.startScanForNetworks();
                context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
            idle(50);
        }
        return seen.get(0);
    }

    /** After the SDK's connect: the device associates, gets an address and grants the SDK's request for traffic over Wi-Fi; waits for one of the states. */
    public static void join(Context context, List<Integer> states, int... until) throws Exception {
        join(context, SSID, states, until);
    }

    /** The same for another hotspot in range with the same BSSID. */
    static void join(Context context, String ssid, List<Integer> states, int... until) throws Exception {
        idle(500);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        join(context, ssid, BSSID, wifi.getConfiguredNetworks().get(0).networkId, states, until);
    }

    /** The device associates with the configured network of that id and gets an address, as in join above. */
    static void join(Context context, String ssid, String bssid, int networkId, List<Integer> states, int... until) throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, up).putExtra(WifiManager.EXTRA_BSSID, bssid));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, up));
        boolean granted = false;
        for (int i = 0; i < 400 && !reached(states, until); i++) {
            idle(50);
            if (!granted && states.contains(104)) {
                for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                    callback.onAvailable(ShadowNetwork.newInstance(1));
                    granted = true;
                }
            }
        }
    }

    static boolean reached(List<Integer> states, int... any) {
        for (int state : any) {
            if (states.contains(state)) {
                return true;
            }
        }
        return false;
    }

    public static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(ms);
    }
}
