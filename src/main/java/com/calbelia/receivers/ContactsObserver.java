package com.calbelia.receivers;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.db.IAmLiveDao;
import com.calbelia.services.CACommonService;

/**
 * Syncs the native contacts again when the phone book changes, while native contact reading is
 * on and the user is logged in.
 */
public class ContactsObserver extends ContentObserver {

    public ContactsObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (IAmLiveDao.getIntSetting("native_contacts_auto_read") == 1 && !AppConfig.notificationsEnabled) {
            new Thread(new Runnable() {
                public void run() {
                    AppConfig.callController.syncContacts();
                }
            }).start();
        }
    }

    /** Tells the app that contacts and groups changed after a sync. */
    public static void onContactsSynced() {
        LocalBroadcastManager.getInstance(CACommonService.appContext)
                .sendBroadcast(new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED));
    }
}
