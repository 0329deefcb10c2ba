package com.sollevel.themis.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevel.themis.ThemisHandler;
import com.sollevel.util.Log;

/**
 * Broadcast receiver class to initiate Cache maintenance.
 *
 */
public class CacheMaintenanceReceiver extends BroadcastReceiver {

    private ThemisHandler mThemisHandler;
    private final String TAG = "OM.Themis.Db.CacheMaintenance";

    public CacheMaintenanceReceiver(ThemisHandler themisHandler) {
        mThemisHandler = themisHandler;
    }

    /** The manifest's instance, which the daily alarm reaches; it hands the alarm to the cache manager's receiver. */
    public CacheMaintenanceReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mThemisHandler == null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent.getAction()));
            return;
        }

        // Maintenance runs on its own thread so onReceive returns without waiting for it. Every
        // broadcast starts a fresh thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Initiating cache maintenance...");
                mThemisHandler.performCacheMaintenance();
            }
        }).start();
    }
}
