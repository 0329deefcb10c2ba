package com.sollevel.osplugin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAppOptOutEvent;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.util.Log;

/**
 * OSConnectionReceiver is the class that extends OSEventReceiver to handle the 
 * operating system network connectivity notifications.
 * The event changes are broadcasted globally subjected to the subscriptions registered
 * to the event center 
 *  
 */
class OSConnectionReceiver extends OSEventReceiver {

    private final static String TAG = "OM." + OSConnectionReceiver.class.getSimpleName();
    /**
     * Static, so it is shared by all instances, yet each constructor clears it, which lets the
     * next initial sticky intent through once again.
     */
    private static boolean mIsStickyConnectionIntent = false;
    private ConnectivityManager mConnectivityManager = null;
    private String mNetworkType = "unknown";

    public OSConnectionReceiver() {
        mIsStickyConnectionIntent = false;
    }
    
    /**
     * receiver method for receiving network connectivity intent notifications
     * 
     * @param context Context
     * @param intent Intent
     * 
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ((intent != null) &&
                ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            // The initial sticky intent arrives on registration and gives the current state; only
            // the first is acted on, so subscribers get one starting state and later re-deliveries
            // are ignored.
            boolean isInitialSticky = isInitialStickyBroadcast();
            if (!isInitialSticky) {
                onConnectivityChange(context);
            } else {
                if (!mIsStickyConnectionIntent) {
                    mIsStickyConnectionIntent = true;
                    onConnectivityChange(context);
                } else {
                    Log.i(TAG, "ignoring sticky connection intent");
                }
            }   
        }
    }

    /**
     * Reads the active network and broadcasts the app opt out event and the
     * connectivity event for it.
     * 
     * @param context Context
     */
    private void onConnectivityChange(Context context) {
        if (context == null) {
            Log.e(TAG, "invalid context");
            return;
        }
        
        ConnectivityManager connectivityMgr = null;
        // A manager set through setConnMgr takes priority over the one held by the Initializer
        // singleton.
        if (mConnectivityManager == null) {
            connectivityMgr = Initializer.getInstance(context).getConnectivityManagerInstance(context);
        } else {
            connectivityMgr = mConnectivityManager;
        }
        
        if(connectivityMgr == null) {
            return;
        }
        NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
        
        // With no active network, DISCONNECTED is sent with the last type seen, or "unknown" if
        // none was seen yet; no opt out event is sent in this case.
        if (networkInfo == null) {
            Log.i(TAG, "no default network available");
            broadcastConnectionEvent(EnumConnectionState.DISCONNECTED, mNetworkType);
        } else {
            Log.i(TAG, "NetworkInfo:", networkInfo);

            EnumConnectionState connectionState = OSUtil.isNetworkConnected(networkInfo);
            final int networkType = networkInfo.getType();
            // Kept so a later disconnect can report the type of the network that was lost.
            mNetworkType = OSUtil.getNetworkType(networkType);

            setAppOptOut(connectionState, mNetworkType);
            broadcastConnectionEvent(connectionState, mNetworkType);           
        } 
    }

    
    /**
     * Broadcasts the app opt out event: opt out is set only when connected
     * to a mobile network.
     * 
     * @param connState - connected or disconnected
     * @param networkName - the current network type
     */
    protected void setAppOptOut(EnumConnectionState connState, String networkName) {
        // Opt out is true only when the network is connected and of mobile type; wifi, other types
        // and every non-connected state give false.
        boolean isAppOptOut = false;
        
        if (connState == EnumConnectionState.CONNECTED || connState == EnumConnectionState.ONLINE) {
            final String newNetworkDescription = networkName;
            if (NetworkUtil.isWiFiType(newNetworkDescription)) {
                isAppOptOut = false;
            }
            else if (NetworkUtil.isMobileType(newNetworkDescription)) {
                isAppOptOut = true;
            }
        } else {
            isAppOptOut = false;
        }
        
        final OMAppOptOutEvent optOutEvent = new OMAppOptOutEvent(isAppOptOut);
        EventCenter.getInstance().broadcast(optOutEvent);
        
      }
    
    /**
     * creates the appropriate connectivity or disconnectivity event and broadcasts the same to global 
     * subscribers of the event center
     * 
     * @param connectionState EnumConnectionState
     * @param networkname String not null
     * 
     */
    private void broadcastConnectionEvent(EnumConnectionState connectionState, String networkname) {
        final OMConnectivityEvent connectionEvent = 
                new OMConnectivityEvent(connectionState, networkname,
                        OMConnectivityEvent.EventSource.OS);

        broadcastEvent(connectionEvent);
    }

    /**
     * Sets the ConnectivityManager to use instead of the system one.
     * 
     * @param connectivityManager the connectivity manager to use
     */
    void setConnMgr(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

}
