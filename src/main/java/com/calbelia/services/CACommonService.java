/*
 * Android service that keeps the SDK's shared context. From onCreate to onDestroy it watches
 * connectivity changes through NWMonitor and phone-book changes through ContactsObserver.
 * START_STICKY asks the system to restart it after it is killed, and onBind returns null, so it
 * offers no binding.
 */
package com.calbelia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import com.calbelia.receivers.ContactsObserver;
import com.calbelia.receivers.NWMonitor;

/**
 * The SDK's service. It holds the application context that the whole SDK reads (IAmLiveDataProvider
 * sets it first, at process start) and, while it runs, watches the network and the phone book.
 */
public class CACommonService extends Service {
    public static Context appContext;
    public static Context context;

    private NWMonitor monitor;
    private ContactsObserver observer;

    public static void setContext(Context ctx) {
        // Keeps the application context rather than the one passed in, so the static fields do not
        // keep an activity or the service object alive. context refers to the same object.
        appContext = ctx.getApplicationContext();
        context = appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);
        monitor = new NWMonitor();
        registerReceiver(monitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        observer = new ContactsObserver(new Handler(Looper.getMainLooper()));
        try {
            // true also reports changes under descendant URIs. Without the contacts permission,
            // registration throws SecurityException; observer is then set to null so that
            // onDestroy skips unregistering it.
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
        } catch (SecurityException ex) {
            observer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(monitor);
        if (observer != null) getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
