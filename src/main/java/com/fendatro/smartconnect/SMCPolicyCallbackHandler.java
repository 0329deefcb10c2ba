package com.fendatro.smartconnect;

import android.content.Context;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.uicallbacks.ICMPolicyAlertCallback;
import com.sollevel.uicallbacks.INotificationsInteractCallback;

/**
 * This class handles the policy alert callbacks, including the pre-connect event just before the
 * connection attempt happens.
 */
class SMCPolicyCallbackHandler implements ICMPolicyAlertCallback {

    /**
     * Context provided during constructing the object to be used for a callback resource
     */
    private final Context mContext;

    /**
     * Class Constructor
     * @param context Android context
     */
    public SMCPolicyCallbackHandler(Context context) {
        mContext = context;
    }

    /**
     * Handle pre-connect event triggered by Policy Manager.
     * @param wiFiNetwork Network for which this event was triggered.
     */
    @Override
    public boolean handlePreConnectEvent(WiFiNetwork wiFiNetwork) {
        // Returns false for every network without inspecting it.
        return false;
    }

    @Override
    public boolean showAlert(String notificationId, INotificationsInteractCallback callback) {
          // Returns true for every notification without showing anything or calling the callback.
          return true;
    }

    @Override
    public void dismissAlert(String notificationId) {
        //do nothing
    }
}
