/*
 * Delays removal of saved Wi-Fi configurations that need authentication after they disconnect. A
 * disconnect event is handed to a Handler as a check message. If the network qualifies, an entry
 * expiring nine minutes later is appended to a shared list and a removal message is scheduled for
 * the same delay; that message hands the whole list to the Wi-Fi state machine. getLazyInfo lets
 * callers see whether an SSID is still queued. The context, handler and list are static and
 * replaced by each new instance.
 */
package com.sollevel.conn.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class LazySsidManager
{
    private static final String TAG = "OM.LazySsidManager";
    private static final int HMSG_LAZY_CHECK = 1;
    private static final int HMSG_LAZY_REMOVAL = 2;
    /**
     * 9 * 60 * 1000 = 540000 ms, used both as the entry expiry offset and as the delay of the
     * removal message.
     */
    private static final int LAZY_REMOVAL_PERIOD = 9 * 60 * 1000; // 9 minutes

    private static Context sContext = null;
    private DisconnectEventReceiver mDisconnectEventReceiver;
    private static LazyRemovalHandler mHandler = null;
    private static ArrayList<LazySsidInfo> mLazyFlushList = null;
    
    /**
     * The handler binds to the Looper of the constructing thread, so this must run on a thread
     * that has one; the receiver stays subscribed until unregisterReceiver is called.
     */
    public LazySsidManager(Context context)
    {
        sContext = context;
        mHandler = new LazyRemovalHandler(); // handle events of lazy removal
        mLazyFlushList = new ArrayList<LazySsidInfo>();
        // register receivers for disconnect event
        mDisconnectEventReceiver = new DisconnectEventReceiver();
        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class,
                                     mDisconnectEventReceiver);       
    }
    public void unregisterReceiver()
    {
        EventCenter.getInstance().unsubscribe(mDisconnectEventReceiver);
    }
    
    /**
     * Linear scan that returns the first entry whose SSID equals the argument exactly. A null
     * argument or no list returns null, and entries built with a null SSID never match. If the
     * same SSID was queued twice, the older entry is returned.
     */
    public LazySsidInfo getLazyInfo(String ssid)
    {
        LazySsidInfo ssidCache = null;
        if(ssid == null || mLazyFlushList == null) return ssidCache;
        if(mLazyFlushList.size() > 0) {
            Iterator<LazySsidInfo> iterator = mLazyFlushList.iterator();
            while(iterator.hasNext()) {
                LazySsidInfo lazyCache = iterator.next();
                String lazySsid = lazyCache.ssid;
                if(lazySsid != null && lazySsid.equals(ssid)) {
                    Log.i(TAG, ssid , "is in lazy cache");
                    ssidCache = lazyCache;
                    break;                         
                }
            }
        }
        
        return ssidCache;        
    }
    /**
     * Queues disconnected networks for lazy removal and flushes them after the removal period.
     *
     */
    private class LazyRemovalHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Checks and flushes both run on the handler's thread, in the order their messages are
            // delivered.
            switch (msg.what) {
            case HMSG_LAZY_CHECK:
                LazySsidCheck check = (LazySsidCheck) msg.obj;
                checkLazyRemoval(check.wiFiNetwork, check.connectionMode);
                break;
            case HMSG_LAZY_REMOVAL:
                flushLazyEntries();
                break;

            }
        }
        /**
         * The whole list is passed; expireTime is not consulted here.
         */
        private void flushLazyEntries()
        {
            // remove the lazy network list
            ConnectionManagerSM.getInstance(sContext).getWifiSM().removeConfiguredNetworks(mLazyFlushList);            
        }
        
        /**
         * Check whether current disconnected network should be marked as lazy.
         *
         * @param network the network that is disconnected
         * @param connMode the mode where network works in
         */
        private void checkLazyRemoval (WiFiNetwork network, EnumConnectionMode connMode)
        {
            synchronized (this) {
                // Requires a non-null network, a non-empty SSID, authentication and an existing
                // saved configuration. Open networks and ones without a saved configuration are
                // never queued.
                if(network != null 
                        && !StringUtil.isNullOrEmpty(network.mSsid) 
                        && network.requiresAuthentication() 
                        && WifiUtil.getsInstance(sContext).isConfigurationExists(network)) {
                    Log.i(TAG, "queue lazy removal: ", network.mSsid,"mode:", connMode);
                    long expirationTime = System.currentTimeMillis() + LAZY_REMOVAL_PERIOD;
                    LazySsidInfo lazyNet = new LazySsidInfo(network.mSsid, expirationTime, connMode);
                    mLazyFlushList.add(lazyNet);
                    // Each queued entry schedules its own removal message, so two disconnects a
                    // minute apart lead to two flushes, each nine minutes after its disconnect.
                    mHandler.sendEmptyMessageDelayed(HMSG_LAZY_REMOVAL, LAZY_REMOVAL_PERIOD);
                }
            }
        }       
    }
    /**
     * Disconnect event handler, which needs to check if the disconnected profile should
     *be removed soon.
     *
     */
    private class DisconnectEventReceiver extends
            OMEventReceiver<OMConnectionProgressEvent>
    {
        @Override
        public void onEvent(OMConnectionProgressEvent event)
        {           
            BaseNetwork baseNetwork = event.getNetwork();
            // Only DISCONNECTED events for a WiFiNetwork pass; the check is posted instead of run
            // here so that it executes on the handler's thread.
            if (event.getStatus() == EnumConnectionStatus.DISCONNECTED
                    && baseNetwork instanceof WiFiNetwork)
            {
                LazySsidCheck check = new LazySsidCheck((WiFiNetwork) baseNetwork, event.getConnectionMode());
                Message msg = new Message();
                msg.obj = check;
                msg.what = HMSG_LAZY_CHECK;
                mHandler.sendMessage(msg);
            }
        }
    }   

    /*
    * Entry queued for lazy removal
    */
    public class LazySsidInfo {
        public String  ssid;
        public long expireTime = 0;
        public EnumConnectionMode connectMode = EnumConnectionMode.UNINITIALIZED; 
        public LazySsidInfo(String wifiSsid, long expiration, EnumConnectionMode connMode) {
            // A null SSID leaves the defaults: ssid null, expireTime 0 and mode UNINITIALIZED.
            if(wifiSsid == null) return;
            ssid = wifiSsid;
            expireTime = expiration;
            connectMode = connMode;
        }
        @Override
        public String toString()
        {
            // expireTime is epoch milliseconds, shown as year/month/day and 24-hour time.
            CharSequence date =  DateFormat.format("yyyy/MM/dd HH:mm:ss", expireTime);
            
            return "Lazy ssid:" +  ssid
                    + " expiration:" + date.toString()
                    + " mode:"
                    + connectMode.toString();
        }
    }
    
    /**
     * Message payload for a lazy removal check
     *
     */ 
    private class LazySsidCheck {
        public final WiFiNetwork wiFiNetwork;
        public final EnumConnectionMode connectionMode;
        public LazySsidCheck(WiFiNetwork network, EnumConnectionMode conMode) {
            wiFiNetwork = network;
            connectionMode = conMode;
        }       
    }    
}
