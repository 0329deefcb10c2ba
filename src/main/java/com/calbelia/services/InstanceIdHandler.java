/*
 * Fetches the Firebase Messaging token asynchronously and writes it to the setting once the task
 * succeeds. Only a success listener is attached, and an exception thrown while starting the
 * request is logged.
 */
package com.calbelia.services;

import android.content.Context;

import com.calbelia.db.IAmLiveDao;
import com.calbelia.response.CallController;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Keeps the device's push token in the setting "setings_fcmid".
 */
public class InstanceIdHandler {

    public void processInstanceId(Context context) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                    IAmLiveDao.updateSettingValue("setings_fcmid", token));
        } catch (Exception ex) {
            CallController.logException(ex);
        }
    }
}
