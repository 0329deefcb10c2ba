/*
 * Decides when and where to run Themis probes for access points named in find-AP responses.
 * Find-AP events fill a queue of probe-eligible responses. Idle, find-AP and mobile-online events
 * schedule a single delayed check on a private handler thread. Each check takes one queued
 * response, picks an auth method and posts a StartThemisProbeEvent to ConnectionManagerSM. Probed
 * SSID/BSSID ids go both to CacheManager and to an in-memory done set, which is reloaded from the
 * cache at most once a day. Because the queue and the done set are touched by both event callbacks
 * and the handler thread, they use concurrent collections.
 */
package com.sollevel.themis.probe;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.StartThemisProbeEvent;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConMgrIdleEvent;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.themis.ThemisNetworksResponse;
import com.sollevel.themis.ThemisUtil;
import com.sollevel.themis.db.CacheManager;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Class that handles all probe related requests
 */

public class ThemisProbeManager
{

    private static final String TAG = "OM.ThemisProbeManager";

    /**
     * Static, so each new instance overwrites it; every preference, NetworkService, WifiUtil and
     * ConnectionManagerSM lookup in this class goes through it.
     */
    private static Context sContext;

    private HandlerThread mHandlerThread;

    private ThemisFindAPsResponseReceiver mThemisFindAPsResponseReceiver;

    private OMConMgrIdleReceiver mConMgrIdleReceiver;

    private ConnectivityEventListener mConnectivityEventListener;

    /**
     * Keyed by ThemisAPResponse.getKey(). The find-AP receiver adds to it, and each handler check
     * removes at most one entry.
     */
    ConcurrentHashMap<String, ThemisAPResponse> mProbeQueue;

    private Handler mProbeHandler;

    private static ThemisProbeManager mThemisProbeManager;

    private CacheManager mCacheManager;

    /**
     * Only one message with this code is ever pending, because asyncCheckAndSendThemisProbe posts
     * only when none is queued.
     */
    private final int HMSG_THEMIS_PROBE_CHECK = 100;

    /**
     * Stays false until the first successful load; together with the stored cache timestamp it
     * decides whether loadFromCache reloads.
     */
    private boolean mIsCacheLoaded = false;

    /**
     * Holds ids built by CacheManager.createId(ssid, bssid), one per BSSID, so a response counts
     * as done only when all of its BSSIDs are present.
     */
    ConcurrentSkipListSet<String> mProbeDoneNetworks;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms.
     */
    private static final long ONEDAY_IN_MILI = 1000 * 60 * 60 * 24;

    /**
     * The handler thread is started before any subscription, so events arriving right after
     * subscribe can already post to mProbeHandler. The connectivity listener is registered only on
     * SDK 21+, the same versions where canSendThemisProbe allows probing over mobile data.
     */
    public ThemisProbeManager(Context context, CacheManager cacheManager)
    {
        sContext = context;
        mProbeQueue = new ConcurrentHashMap<String, ThemisAPResponse>();
        mCacheManager = cacheManager;
        mProbeDoneNetworks = new ConcurrentSkipListSet<String>();
        mHandlerThread = new HandlerThread("ThemisProbeManager");
        mHandlerThread.start();
        mProbeHandler = new Handler(mHandlerThread.getLooper(), new HandlerCallback());
        
        mThemisFindAPsResponseReceiver = new ThemisFindAPsResponseReceiver();
        mConMgrIdleReceiver = new OMConMgrIdleReceiver();
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.subscribe(OMThemisFindAPResponseEvent.class, mThemisFindAPsResponseReceiver);
        eventCenter.subscribe(OMConMgrIdleEvent.class, mConMgrIdleReceiver);
        if (ThemisUtil.getAndroidSdkVersion() >= 21)
        {
            mConnectivityEventListener = new ConnectivityEventListener();
            eventCenter.subscribe(OMConnectivityEvent.class, mConnectivityEventListener);
        }
    }

    /**
     * Unsubscribes first so no new check can be scheduled, then drops any pending check and quits
     * the looper. mHandlerThread is left null, so this instance cannot be used again afterwards.
     */
    public void uninitialize()
    {
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.unsubscribe(mThemisFindAPsResponseReceiver);
        eventCenter.unsubscribe(mConMgrIdleReceiver);
        if (mConnectivityEventListener != null)
        {
            eventCenter.unsubscribe(mConnectivityEventListener);
        }
        if (mProbeHandler.hasMessages(HMSG_THEMIS_PROBE_CHECK))
        {
            mProbeHandler.removeMessages(HMSG_THEMIS_PROBE_CHECK);
        }
        mProbeHandler.removeCallbacks(mHandlerThread);
        try
        {
            mHandlerThread.quit();
        } catch (Exception e)
        {
            Log.e(TAG, "Error while suspending the handlerThread");
        }
        mHandlerThread = null;
    }

    private void loadNetworksFromCache()
    {
        // Expired rows are deleted before the SSID ids are read, so stale probes are not loaded
        // back as done.
        if (loadFromCache())
        {
            mCacheManager.deleteExpiredProbeRows();
            List<String> cachedSsids = mCacheManager.getCachedSsids();
            synchronized (mProbeDoneNetworks)
            {
                // The set is replaced rather than merged, so ids added in memory but missing from
                // the cache are dropped on reload.
                mProbeDoneNetworks.clear();
                if (cachedSsids.size() > 0)
                {
                    for (String ssid : cachedSsids)
                    {
                        mProbeDoneNetworks.add(ssid);
                    }
                }
                Log.i(TAG, "Loaded networks from cache.. NetworkCache = ", getPrintableNetworkCache());
            }
            // Resets the daily window. A load at time T makes the next reload happen only after T
            // + 86,400,000 ms.
            ApplicationPrefs.getInstance(sContext).setThemisProbeCacheTs(System.currentTimeMillis());
            mIsCacheLoaded = true;
        }
    }

    private String getPrintableNetworkCache()
    {
        StringBuffer buffer = new StringBuffer();
        if (mProbeDoneNetworks != null)
        {
            Iterator<String> i = mProbeDoneNetworks.iterator();
            while (i.hasNext())
            {
                buffer.append(i.next()).append(" ");
            }
        }
        return buffer.toString();
    }

    /**
     * Returns true on the first call after construction, or when more than a day has passed since
     * the stored timestamp. Example: timestamp 1,000,000 and now 87,400,001 gives 87,400,001 >
     * 87,400,000, so it reloads.
     */
    private boolean loadFromCache()
    {
        boolean retVal = false;
        long currentTime = System.currentTimeMillis();
        long lastCacheLoadedTime = ApplicationPrefs.getInstance(sContext).getThemisProbeCacheTs();
        if ((!mIsCacheLoaded) || (currentTime > lastCacheLoadedTime + ONEDAY_IN_MILI))
            retVal = true;
        return retVal;
    }

    /**
     * True only if every BSSID's id is already in the done set. An empty mBSSIDList leaves ret at
     * true, so such a response never enters the queue.
     */
    private boolean isProbeDone(ThemisAPResponse themisAPResponse)
    {
        boolean ret = true;
        String key;
        synchronized (mProbeDoneNetworks)
        {
            for (String bssid : themisAPResponse.mBSSIDList)
            {
                key = mCacheManager.createId(themisAPResponse.mSSID, bssid);
                if (!mProbeDoneNetworks.contains(key))
                {
                    ret = false;
                    break;
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Clears the done set when no timestamp is stored (0) or a full day has passed, then restarts
     * the window from now. Nothing happens while the set is empty.
     */
    private void checkAndClearThemisProbeCache()
    {
        if (!mProbeDoneNetworks.isEmpty())
        {
            ApplicationPrefs apPref = ApplicationPrefs.getInstance(sContext);
            long cacheTs = apPref.getThemisProbeCacheTs();
            if (cacheTs == 0 || System.currentTimeMillis() - cacheTs >= ONEDAY_IN_MILI)
            {
                mProbeDoneNetworks.clear();
                apPref.setThemisProbeCacheTs(System.currentTimeMillis());
                Log.i(TAG, "cleared themis probe cache");
            }
        }
    }

    /**
     * Waits 5 s by default. If a scanned network matches a saved WifiConfiguration, it waits 30 s
     * instead. An existing pending check is left in place, so the delay chosen by the first caller
     * is the one used.
     */
    private synchronized void asyncCheckAndSendThemisProbe()
    {
        int waitInterval = 5000;
        try
        {
            if (isConfiguredNetworkAvailable())
            {
                waitInterval = 30000;
            }
            if (!mProbeHandler.hasMessages(HMSG_THEMIS_PROBE_CHECK))
            {
                Log.i(TAG, "Adding probe message to queue with delay =", waitInterval);
                mProbeHandler.sendEmptyMessageDelayed(HMSG_THEMIS_PROBE_CHECK, waitInterval);
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Cancels a pending check without touching the queue, so queued entries stay until a later
     * trigger schedules another check.
     */
    private synchronized void removeProbeMessageInQueue()
    {
        try
        {
            if (mProbeHandler.hasMessages(HMSG_THEMIS_PROBE_CHECK))
            {
                Log.i(TAG, "Removing pending messages from handler..");
                mProbeHandler.removeMessages(HMSG_THEMIS_PROBE_CHECK);
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Compares every saved configuration with every scanned network by SSID and stops at the first
     * match. Null lists or any exception give false.
     */
    private boolean isConfiguredNetworkAvailable()
    {
        try
        {
            List<WiFiNetwork> allWiFiNetworks = NetworkService.getInstance(sContext).getAllWiFiNetworks();
            List<WifiConfiguration> wifiConfigList = WifiUtil.getsInstance(sContext).getWifiConfigurationList();

            if (wifiConfigList != null && allWiFiNetworks != null)
            {
                for (WifiConfiguration wifiConfig : wifiConfigList)
                {
                    for (WiFiNetwork wifiNetwork : allWiFiNetworks)
                    {
                        if (wifiNetwork.isSsidSame(wifiConfig))
                        {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Log.i(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Runs on the handler thread and sends at most one probe per message. The other queued entries
     * wait for the next trigger: a find-AP response, an idle entry, mobile going online, or the
     * reschedule in sendProbeRequest.
     */
    private synchronized void checkAndSendProbe()
    {
        if (canSendThemisProbe())
        {
            if (!mProbeQueue.isEmpty())
            {
                // find the network for probing
                Map.Entry<String, ThemisAPResponse> bestProbingNetwork = getBestProbeEntry();
                if (bestProbingNetwork != null)
                {
                    String key = bestProbingNetwork.getKey();
                    ThemisAPResponse themisResponse = bestProbingNetwork.getValue();

                    ThemisNetworksResponse thNetResponse = getBestAuthForProbe(themisResponse);
                    // A null result means no auth has mProbe == 1. The entry is then not removed
                    // and is examined again on the next check.
                    if (thNetResponse != null)
                    {
                        // Initiate probing
                        String auth = thNetResponse.mType;
                        // The auth type string is upper-cased before NetworkUtil maps it to an
                        // EnumAuthenticationMethod.
                        EnumAuthenticationMethod authMethod = NetworkUtil.getAccessType(auth.toUpperCase());
                        sendProbeRequest(themisResponse,authMethod);
                        // The entry leaves the queue either way. sendProbeRequest marks it done only
                        // after posting the event; otherwise the next scan can queue it again.
                        mProbeQueue.remove(key);
                    }
                }
            } else
            {
                Log.i(TAG, "probe queue is empty");
            }
        }
    }

    /**
     * The done-set lock is held across both the persistent write and the in-memory add, so
     * isProbeDone, which takes the same lock, never sees one without the other.
     */
    private synchronized void putNetworkIntoCache(ThemisAPResponse themisResponse)
    {
        synchronized (mProbeDoneNetworks)
        {
            mCacheManager.addProbeResponse(themisResponse);
            addToDoneQueue(themisResponse);
        }
    }

    private void addToDoneQueue(ThemisAPResponse themisResponse)
    {
        synchronized (mProbeDoneNetworks)
        {
            for (String bssid : themisResponse.mBSSIDList)
                mProbeDoneNetworks.add(mCacheManager.createId(themisResponse.mSSID, bssid));
        }
    }

    /**
     * Reads the first element without a hasNext check, so the list must not be empty; the receiver
     * only queues responses with at least one entry. Among entries with mProbe == 1 it keeps the
     * highest mPredictedSuccess, and ties keep the earlier one. Example: flags [0,1,1] with
     * success [90,40,70] picks the third (70).
     */
    private ThemisNetworksResponse getBestAuthForProbe(ThemisAPResponse themisResponse)
    {
        ThemisNetworksResponse bestThNetResponse = null;
        Iterator<ThemisNetworksResponse> i = themisResponse.mThemisNetworksResponse.iterator();
        ThemisNetworksResponse thNetResponse = i.next();
        if (thNetResponse.mProbe == 1)
            bestThNetResponse = thNetResponse;
        while (i.hasNext())
        {
            ThemisNetworksResponse rhs = i.next();
            if (rhs.mProbe == 1)
            {
                if (bestThNetResponse == null)
                {
                    bestThNetResponse = rhs;
                } else if (rhs.mPredictedSuccess > bestThNetResponse.mPredictedSuccess)
                    bestThNetResponse = rhs;
            }
        }
        return bestThNetResponse;
    }

    /**
     * Requires a non-empty queue, which checkAndSendProbe checks first. It keeps the entry with
     * the smallest mMinSignalStrength. Example: values 5, 3, 3 pick the first 3 seen, and ties
     * follow ConcurrentHashMap iteration order, not insertion order.
     */
    private Map.Entry<String, ThemisAPResponse> getBestProbeEntry()
    {
        Iterator<Map.Entry<String, ThemisAPResponse>> i = mProbeQueue.entrySet().iterator();
        Map.Entry<String, ThemisAPResponse> bestProbingNetwork = i.next();
        while (i.hasNext())
        {
            Map.Entry<String, ThemisAPResponse> rhs = i.next();
            if (bestProbingNetwork.getValue().mMinSignalStrength > rhs.getValue().mMinSignalStrength)
            {
                bestProbingNetwork = rhs;
            }
        }
        bestProbingNetwork.getValue();
        return bestProbingNetwork;
    }

    /**
     * Probing is allowed while the connection manager is idle, or on SDK 21+ when isMdsConnected
     * reports true.
     */
    private boolean canSendThemisProbe()
    {
        ConnectionManagerSM conSM = ConnectionManagerSM.getInstance(sContext);
        return (conSM.isIdle() || (ThemisUtil.getAndroidSdkVersion() >= 21 && conSM.isMdsConnected()));
    }

    private void sendProbeRequest(ThemisAPResponse apResponse,EnumAuthenticationMethod authMethod)
    {
        String ssid = apResponse.mSSID;
        // Only the "Open" variant of the SSID is looked up. If it is missing or has no BSSID,
        // another check is scheduled and the response is not marked done. The caller has already
        // taken it off the queue, so only a later find-AP response can queue it again.
        WiFiNetwork network = NetworkService.getInstance(sContext).getNetwork(ssid,"Open");
        if (network == null || StringUtil.isNullOrEmpty(network.getBSSID())){
            asyncCheckAndSendThemisProbe();
            return;
        }

        List<String> detectedBssidList = NetworkService.getInstance(sContext).getAssociatedBSSIDs(ssid);
        // If no scanned BSSID for this SSID overlaps the response's BSSIDs, it returns without
        // rescheduling and without marking the response done.
        if (!ThemisProbeUtil.hasOverlappingBssids(detectedBssidList, apResponse.mBSSIDList))
            return;
        
        Log.i(TAG, String.format("Sending Themis Probe for %s (%s)",ssid,apResponse.getKey()));
        
        StartThemisProbeEvent event = new StartThemisProbeEvent(network,authMethod);

        ConnectionManagerSM.getInstance(sContext).postEvent(event);
        // The response is recorded as done only after the event is posted, so a probe that was
        // never posted can be queued again.
        putNetworkIntoCache(apResponse);
    }

    /**
     * Turns each find-AP response list into queue entries. It refreshes the done set, then filters
     * the responses, then schedules a check when probing is currently allowed.
     */
    private class ThemisFindAPsResponseReceiver extends OMEventReceiver<OMThemisFindAPResponseEvent>
    {
        @Override
        public void onEvent(OMThemisFindAPResponseEvent event)
        {
            if (event != null)
            {
                Log.v(TAG, "OMThemisFindAPResponseEvent received ");

                loadNetworksFromCache();

                ArrayList<ThemisAPResponse> responseList = event.getScanListResponse();

                if (responseList != null)
                {
                    // Holding the queue lock makes the containsKey/put pair atomic against other
                    // receiver calls; checkAndSendProbe's single remove relies on
                    // ConcurrentHashMap alone.
                    synchronized (mProbeQueue)
                    {
                        for (ThemisAPResponse themisAPResponse : responseList)
                        {
                            if (themisAPResponse != null && themisAPResponse.canUse())
                            {
                                if (themisAPResponse.mThemisNetworksResponse.size() > 0)
                                {
                                    // A response is skipped if all of its BSSIDs were already
                                    // probed or its key is already queued. It is added only if at
                                    // least one auth method has mProbe == 1, which also keeps
                                    // getBestAuthForProbe from returning null for queued entries.
                                    if (!isProbeDone(themisAPResponse) && !mProbeQueue.containsKey(themisAPResponse.getKey()))
                                    {
                                        // check if any of the individual auth methods have probing set to 1.
                                        int size = themisAPResponse.mThemisNetworksResponse.size();
                                        for (int i = 0; i < size; i++)
                                        {
                                            if (themisAPResponse.mThemisNetworksResponse.get(i).mProbe == 1)
                                            {
                                                Log.i(TAG, "Added ", themisAPResponse.getKey(), " to themis probe queue..");
                                                mProbeQueue.put(themisAPResponse.getKey(), themisAPResponse);
                                                break;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                    if (canSendThemisProbe() && !mProbeQueue.isEmpty())
                    {
                        asyncCheckAndSendThemisProbe();
                    }
                }
            }
        }
    }

    /**
     * Entering idle schedules a check. Leaving idle cancels any pending check, so a delayed probe
     * cannot fire while the connection manager is busy.
     */
    private class OMConMgrIdleReceiver extends OMEventReceiver<OMConMgrIdleEvent>
    {
        @Override
        public void onEvent(OMConMgrIdleEvent event)
        {
            if (event != null)
            {
                if (event.isEntered())
                {
                    Log.i(TAG, "OMConMgrIdleEvent received ");
                    asyncCheckAndSendThemisProbe();
                } else
                {
                    removeProbeMessageInQueue();
                }

            }
        }
    }

    /**
     * Catching every exception keeps one failed check from ending the handler thread's looper.
     * Returning true marks the message as handled.
     */
    private class HandlerCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message message)
        {
            try
            {
                checkAndSendProbe();
            } catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
            return true;
        }
    }

    /**
     * Schedules a check when the connection comes online over "mobile", matching the SDK 21+
     * mobile-data path in canSendThemisProbe. The SDK check repeats the one made at subscription
     * time.
     */
    private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
    {

        @Override
        public void onEvent(OMConnectivityEvent event)
        {
            if (event != null)
            {
                if (ThemisUtil.getAndroidSdkVersion() >= 21)
                {
                    if (event.getConnectionState() == EnumConnectionState.ONLINE && event.getNetworkType().equals("mobile"))
                        asyncCheckAndSendThemisProbe();
                }

            }
        }
    }

}
