/*
 * Registers this package's Wi-Fi broadcast receivers, one action per IntentFilter, and delivers
 * all of them on a single background HandlerThread instead of the main thread. A lazily created
 * singleton owns that thread and its Handler, which are built once in the constructor. Every
 * register method first asks IntentHelper.isRegistered and returns early, so repeated calls leave
 * one registration per receiver. IntentHelper does the actual registerReceiver call and the
 * tracking.
 */
package com.sollevel.osplugin;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sollevel.util.Log;

class WifiIntentHelper extends IntentHelper {
    private static String TAG = "OM.WifiIntentHelper";
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static WifiIntentHelper mWifiHelper;
    /**
     * The thread and handler are kept for the singleton's lifetime and shared by all receivers.
     * Their onReceive calls therefore run one at a time, in arrival order, on that one thread.
     */
    private HandlerThread mHandlerThread = null;
    private Handler mWifiReceiveHandler = null;

    /**
     * Implemented Singleton
     */
    private WifiIntentHelper() {
        // Must run before any register method, since it creates the Handler passed to
        // registerReceiver.
        load();
    }

    public static WifiIntentHelper getInstance() {
        if (mWifiHelper == null) {
            mWifiHelper = new WifiIntentHelper();
        }

        return mWifiHelper;
    }

    private void load() {
        mHandlerThread = new HandlerThread("OM.Wifi_BroadcastReceiver");
        // The thread has to be started before getLooper, which waits until the thread's Looper
        // exists.
        mHandlerThread.start();

        Looper looper = mHandlerThread.getLooper();
        mWifiReceiveHandler = new Handler(looper);
    }

    void registerWifiStateChangeIntent(Context context, OSWifiStateChangeReceiver stateChangeReceiver) {
        // Same guard in every register method: a receiver already known to IntentHelper is skipped
        // with a log line instead of being registered twice.
        if (isRegistered(stateChangeReceiver)) {
            Log.d(TAG, "wifi state change intent already registered");
            return;
        }
        // Each filter matches a single action, so each receiver gets only broadcasts of its own
        // kind.
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(context, stateChangeReceiver, intentFilter, mWifiReceiveHandler);
    }

    void registerNetworkChangeIntent(Context context, OSWifiNetworkChangeReceiver networkChangeReceiver)
    {
        if (isRegistered(networkChangeReceiver)) {
            Log.d(TAG, "network change intent already registered");
            return;
        }
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(context, networkChangeReceiver, intentFilter, mWifiReceiveHandler);
    }

    void registerScanResultIntent(Context context, OSWifiScanResultReceiver scanResultsReceiver)
    {
        if (isRegistered(scanResultsReceiver)) {
            Log.i(TAG, "scan result intent already registered");
            return;
        }
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(context, scanResultsReceiver, intentFilter, mWifiReceiveHandler);
    }

    void registerSupplicantStateIntent(Context context, OSWifiSupplicantStateReceiver supplicantStateReceiver)
    {
        if (isRegistered(supplicantStateReceiver)) {
            Log.d(TAG, "supplicant state intent already registered");
            return;
        }
        IntentFilter intentFilter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(context, supplicantStateReceiver, intentFilter, mWifiReceiveHandler);
    }

    void registerSupplicantConnectionIntent(Context context, OSWifiSupplicantConnectionReceiver supplicantconnectionReceiver)
    {
        if (isRegistered(supplicantconnectionReceiver)) {
            Log.d(TAG, "supplicant connection intent already registered");
            return;
        }
        // Registered the same way as the others, for SUPPLICANT_CONNECTION_CHANGE_ACTION, on the
        // shared handler.
        IntentFilter intentFilter = new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        registerReceiver(context, supplicantconnectionReceiver, intentFilter, mWifiReceiveHandler);
    }

    void registerRssiIntent(Context context, OSWifiRssiReceiver rssiReceiver)
    {
        if (isRegistered(rssiReceiver)) {
            Log.d(TAG, "RSSI intent already registered");
            return;
        }
        IntentFilter intentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(context, rssiReceiver, intentFilter, mWifiReceiveHandler);
    }
}
