/*
 * Decides when JSON connection logs are collected and uploaded, by subscribing inner receivers to
 * the EventCenter. The constructor reads a battery threshold and the activation state. Before
 * activation it listens for connectivity events, uploading on WiFi, and for provision events. A
 * successful provisioning switches it to connection-progress events, which collect logs on
 * failures and, on a WiFi connection, upload at once if charging or above the threshold, otherwise
 * subscribe to battery updates until charging. Each receiver field holds the current subscription,
 * so register methods drop the previous one first.
 */
package com.sollevel.jsonlog;

import android.content.Context;

import com.sollevel.R;
import com.sollevel.conn.util.LoginFailedExtras;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMBatteryStatusEvent;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMUploadLogsEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.BatteryStatus;
import com.sollevel.util.BatteryUtil;

import java.util.List;

public class JsonLogManager {

    private static final String TAG = "OM.JsonLogManager";
    private JsonLogUploader mLogUploader;

    private ConnectivityEventReceiver mConnectivityEventReceiver;
    private ProvisionEventReceiver mProvisionReceiver;
    private BatteryUpdateReceiver mBatteryUpdateReceiver;
    private ConnectionProgressReceiver mConnectionProgressReceiver;
    private float mUploadBatteryThreshold;

    public JsonLogManager(Context context) {
        mLogUploader = new JsonLogUploader(context);
        // Parsed from a string resource, so a non-numeric value throws NumberFormatException here;
        // getUploadType compares it against getBatteryPercent().
        mUploadBatteryThreshold = Float.parseFloat(context.getString(R.string.log_upload_battery_threshold));

        // Only the stored value 2 counts as activated; any other value starts the manager in
        // pre-activation mode.
        boolean isActivated = (ApplicationPrefs.getInstance(context).getAppActivatedState() == 2);
        // Register to receive events for uploading logs
        EventCenter.getInstance().subscribe(OMUploadLogsEvent.class, new UploadLogsReceiver());
        // The upload-request receiver is subscribed once here and is not unsubscribed in either
        // mode, so explicit upload requests are handled before and after activation.
        registerConnectionReceivers(isActivated);
    }

    /**
     * Swaps receiver sets: activated drops the connectivity receiver and subscribes progress
     * events; not activated drops the progress receiver and subscribes connectivity and provision
     * events. The provision receiver is not removed here because it unsubscribes itself.
     */
    private void registerConnectionReceivers(boolean isActivated) {
        if (isActivated) {
            unregisterConnectivityEventReceiver();
            registerConnectionProgressReceiver();
        } else {
            unregisterConnectionProgressReceiver();
            registerConnectivityEventReceiver();
            registerProvisionReceiver();
        }
    }

    /**
     * Unlike the other register methods, no earlier instance is unsubscribed first; the receiver
     * removes itself once provisioning succeeds.
     */
    private void registerProvisionReceiver() {
        Log.i(TAG, "Registering ProvisionEventReceiver!");
        mProvisionReceiver = new ProvisionEventReceiver();
        EventCenter.getInstance().subscribe(OMProvisionEvent.class, mProvisionReceiver);
    }

    private void registerConnectivityEventReceiver() {
        // Unsubscribing first keeps at most one connectivity receiver subscribed, so repeated
        // calls replace rather than add.
        unregisterConnectivityEventReceiver();
        mConnectivityEventReceiver = new ConnectivityEventReceiver();
        EventCenter.getInstance().subscribe(OMConnectivityEvent.class, mConnectivityEventReceiver);
    }

    private void unregisterConnectivityEventReceiver() {
        // The null check makes repeated calls harmless, and clearing the field lets the next
        // register call create a fresh receiver.
        if (mConnectivityEventReceiver != null) {
            EventCenter.getInstance().unsubscribe(mConnectivityEventReceiver);
            mConnectivityEventReceiver = null;
        }
    }

    private void registerConnectionProgressReceiver() {
        unregisterConnectionProgressReceiver();
        mConnectionProgressReceiver = new ConnectionProgressReceiver();
        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, mConnectionProgressReceiver);
    }

    private void unregisterConnectionProgressReceiver() {
        if (mConnectionProgressReceiver != null) {
            EventCenter.getInstance().unsubscribe(mConnectionProgressReceiver);
            mConnectionProgressReceiver = null;
        }
    }

    private void registerBatteryUpdateReceiver() {
        // Called only from the CONNECTED case when no upload is possible yet, to defer the upload
        // until charging.
        unregisterBatteryUpdateReceiver();
        mBatteryUpdateReceiver = new BatteryUpdateReceiver();
        EventCenter.getInstance().subscribe(OMBatteryStatusEvent.class, mBatteryUpdateReceiver);
    }

    private void unregisterBatteryUpdateReceiver() {
        if (mBatteryUpdateReceiver != null) {
            EventCenter.getInstance().unsubscribe(mBatteryUpdateReceiver);
            mBatteryUpdateReceiver = null;
        }
    }

    // 0: no upload, 1: charging, 2: battery above threshold
    private int getUploadType() {
        // Charging takes precedence over level: charging at 10% gives 1. With a threshold of 30,
        // not charging at 31 gives 2, while exactly 30 gives 0 because the comparison is strict. A
        // null status also gives 0.
        int uploadType = 0;
        BatteryStatus batteryStatus = BatteryUtil.getCurrentBatteryStatus();
        if (batteryStatus != null) {
            float currentBatteryLevel = batteryStatus.getBatteryPercent();
            boolean isCharging = batteryStatus.isCharging();
            if (isCharging) {
                uploadType = 1;
            } else if (currentBatteryLevel > mUploadBatteryThreshold) {
                uploadType = 2;
            }
        }

        return uploadType;
    }
    
    /**
     * Switches to connection progress events once provisioning
     * has completed successfully.
     */
    private class ProvisionEventReceiver extends OMEventReceiver<OMProvisionEvent> {

        @Override
        public void onEvent(OMProvisionEvent event) {
            // Any other state or result is ignored and the receiver stays subscribed, waiting for
            // a later successful completion.
            if(event.getOperationState() == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED &&
                    event.getResult() == ProvisionManager.ProvisionResult.SUCCESS){
                Log.i(TAG, String.format("Provision event received. ProvisionOperationState : %s, ProvisionResult : %s", 
                        event.getOperationState(), event.getResult()));
                
                //Stop listening for further provision events
                EventCenter.getInstance().unsubscribe(this);

                // Passing true unsubscribes the connectivity receiver and subscribes the
                // connection-progress receiver.
                registerConnectionReceivers(true);
            }
        }
    }

    /**
     * Event receiver for Battery Updates.
     * Uploads the logs if charging status is true.
     */
    private class BatteryUpdateReceiver extends OMEventReceiver<OMBatteryStatusEvent>  {
        @Override
        public void onEvent(OMBatteryStatusEvent event) {
            boolean isCharging = event.isCharging();
            // Non-charging updates are ignored and the receiver stays subscribed. The upload type
            // is recomputed from BatteryUtil, not from this event.
            if(isCharging){
                mLogUploader.uploadLogs(getUploadType());
            }
        }
    }

    /**
     * Event receiver for Connection state changes.
     * Register or Unregister battery updates based on the connection state.
     * Collect or upload the logs.
     */
    private class ConnectionProgressReceiver extends OMEventReceiver<OMConnectionProgressEvent>  {
        @Override
        public void onEvent(OMConnectionProgressEvent event) {
            // Stays 0 except in the CONNECTED case, where it selects whether to upload now or
            // defer.
            int uploadType = 0;
            EnumOMNetworkType netType = event.getNetworkType();
            // Non-WiFi events are ignored entirely, leaving any battery subscription as it was.
            if(netType == EnumOMNetworkType.WIFI){

                EnumConnectionStatus status = event.getStatus();
                final EnumConnectionMode connectionMode = event.getConnectionMode();
                // The cast throws ClassCastException if a WiFi event carries a network that is not
                // a WiFiNetwork.
                WiFiNetwork network = (WiFiNetwork)event.getNetwork();
                switch (status) {
                    // These failure statuses collect logs whatever the connection mode, and cancel
                    // any pending battery-triggered upload.
                    case AMION_FAILED: 
                    case PRE_AUTH_RESULT_ACTION:
                    case LOGIN_FAILED: {
                        unregisterBatteryUpdateReceiver();
                        //Collect logs for the failed attempt.
                        collectLogs(event, network);
                    }
                    break;
                    case IP_CONFIG_FAILED:
                    case ASSOCIATION_FAILED:
                    // These failures are logged only for user, auto or forced connections; other
                    // modes just cancel the pending battery upload.
                    case CONNECTION_FAILED: {
                        unregisterBatteryUpdateReceiver();
                        if(isClientInitiatedConnection(connectionMode)){
                            collectLogs(event, network);
                        }
                    }
                    break;
                    case LOGIN_SUCCESS: {
                        unregisterBatteryUpdateReceiver();
                        // A successful login is logged only when its extras carry a non-empty
                        // failover error list, meaning errors occurred before it succeeded.
                        if (event.getExtras() != null && event.getExtras() instanceof LoginFailedExtras) {
                            LoginFailedExtras extras = (LoginFailedExtras)event.getExtras();
                            List<Integer> failoverCodeList = extras.getFailoverErrorList();
                            int failoverCodeListSize = failoverCodeList.size();
                            if(failoverCodeListSize > 0){ //Collect logs when failover errors occurred
                                collectLogs(event, network);
                            }
                        }
                    }
                    break;
                    case CONNECTED: {
                        // This break leaves the switch, so neither an upload nor a change to the
                        // battery subscription happens for such networks.
                        if (network.isIpassIdentifiedNetwork() && network.requiresCredentials()) {
                            //Ignore connected event for identified networks requiring credentials.
                            break;
                        }
                        uploadType = getUploadType();
                        // Type 0 means neither charging nor above the threshold; types 1 and 2
                        // upload immediately and drop any deferred battery subscription.
                        if (uploadType == 0) {
                            //No need to upload logs at this point. register for battery updates and hold onto
                            //the upload till we get battery update.
                            registerBatteryUpdateReceiver();
                        } else { //Initiate Log upload attempt with uploadType.
                            unregisterBatteryUpdateReceiver();
                            mLogUploader.uploadLogs(uploadType);
                        }
                    }
                    break;
                    default:{
                        // Any other WiFi status cancels a deferred battery-triggered upload.
                        unregisterBatteryUpdateReceiver();
                    }
                    break;
                }
            }
        }
        
        /**
         * Create the JsonLog from the connection event.
         * @param event
         * @param network
         */
        private void collectLogs(OMConnectionProgressEvent event, WiFiNetwork network) {
            // Records one log entry from the network's SSID, BSSID and identification flag
            // together with the event's accumulator, status and status code.
            Log.collectLog(network.getSSID(),
                    network.getBSSID(),
                    event.getAccumulator(),
                    event.getStatus(),
                    network.isIpassIdentifiedNetwork(),
                    event.getStatusCode());
        }
        
        private boolean isClientInitiatedConnection(EnumConnectionMode connectionMode){
            // Any other mode, including null, returns false.
            return (connectionMode == EnumConnectionMode.USER_CONN ||
                    connectionMode == EnumConnectionMode.AUTO_CONN ||
                    connectionMode == EnumConnectionMode.FORCED_CONN);
        }        
    }
    
    /**
     * Event receiver for connectivity events. This is registered with the EventCenter
     * while the app is not yet activated.
     * Uploads the logs when a WiFi connectivity event arrives.
     */
    private class ConnectivityEventReceiver extends OMEventReceiver<OMConnectivityEvent> {
        @Override
        public void onEvent(OMConnectivityEvent event) {
            // Uploads on every WiFi-type connectivity event while not activated, with the type
            // taken from the current battery state, so it can be 0.
            if(NetworkUtil.isWiFiType(event.getNetworkType())){
                mLogUploader.uploadLogs(getUploadType());
            }
        }       
    }
    
    /**
     * Event receiver for UploadLogs
     */
    private class UploadLogsReceiver extends OMEventReceiver<OMUploadLogsEvent> {
        @Override
        public void onEvent(OMUploadLogsEvent event) {
            //Upload logs using the type chosen from the battery state
            mLogUploader.uploadLogs(getUploadType());
        }
    }
}
