/*
 * Reports whether the device has a connected network and, on each connectivity broadcast, records
 * that in AppConfig.isNetworkAvailable. Only a change from offline to online announces networkIsUp
 * and reconnects.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.common.AppConfig;
import com.calbelia.common.CallEvents;
import com.calbelia.response.CallController;
import com.calbelia.services.CACommonService;

/**
 * Tells whether the device has a network, and on connectivity changes keeps
 * AppConfig.isNetworkAvailable current and logs in again when the network comes back.
 */
public class NWMonitor extends BroadcastReceiver {

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) CACommonService.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected();
        // Computed before the flag is overwritten, so repeated broadcasts while already online do
        // not reconnect again.
        boolean cameBack = connected && !AppConfig.isNetworkAvailable;
        AppConfig.isNetworkAvailable = connected;
        if (cameBack) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CallEvents.networkIsUp));
            CallController.reconnect();
        }
    }
}
