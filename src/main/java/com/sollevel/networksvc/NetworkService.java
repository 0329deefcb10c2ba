/*
 * Keeps a process-wide model of nearby Wi-Fi networks and updates it on its own handler thread,
 * inside a lazily created singleton. Receivers subscribed to the EventCenter wrap scan results,
 * radio state, RSSI, connection, assessment and Themis responses in private AbstractEvent
 * subclasses and post them, so onEvent handles them one at a time on the service thread. Each scan
 * is split into shown networks, filtered networks and per-BSSID OMNetwork records, and the sorted
 * result is broadcast as an OMAvailableNetworksEvent. Most handlers and several public getters
 * share these collections under the service instance's monitor. The assessment and Themis handlers
 * exist only while the app is not suspended.
 */
package com.sollevel.networksvc;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sollevel.aca.OMAcaStateChangeEvent;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.mds.MdsUtil;
import com.sollevel.conn.wlan.OMWifiInfo;
import com.sollevel.conn.wlan.OMWifiManager;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwListStore;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAssessUpdateEvent;
import com.sollevel.events.OMAuthCheckedEvent;
import com.sollevel.events.OMAvailableNetworksEvent;
import com.sollevel.events.OMBlackListAvailableEvent;
import com.sollevel.events.OMConnectionEvent;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMHotspotGeocodeStatus;
import com.sollevel.events.OMLocaleEvent;
import com.sollevel.events.OMPreferenceCheckedEvent;
import com.sollevel.events.OMPreferredNetworkEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMRecentConnectionHistoryEvent;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.events.OMWhiteListAvailableEvent;
import com.sollevel.events.OMWiFiNetworkExclusiveChangeEvent;
import com.sollevel.events.wifi.OMWiFiRssiEvent;
import com.sollevel.events.wifi.OMWiFiScanResultEvent;
import com.sollevel.events.wifi.OMWiFiStateChangeEvent;
import com.sollevel.jsonlog.network.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.themis.ThemisAPRequest;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.themis.ThemisHandler;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassHandlerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends iPassHandlerThread so that posted events run in order on one background thread.
 * Implements ProvisionReceiver.Callback so that a successful provisioning rebuilds every list.
 */
public final class NetworkService extends iPassHandlerThread implements ProvisionReceiver.Callback
{

    private static final String TAG = "OM.NetworkService";

    /**
     * Number of bars passed to calculateSignalLevel, so each shown network's UI level falls
     * between 0 and 3.
     */
    private static final int UI_SIGNAL_LEVELS = 4;

    /**
     * The single instance, created by getInstance; only the first caller's Context is ever stored.
     */
    private static NetworkService mInstance;

    /**
     * Context from the first getInstance call; it is used for preferences, directory records,
     * ConnectionManagerSM and fetching scan results.
     */
    private Context sContext;
    /**
     * Stops initialize from starting the thread twice and stops unintialize from shutting it down
     * twice.
     */
    private boolean mInitialized;
    /**
     * Shown networks in sorted order, together with the active network info and any MDS network;
     * it is cleared and refilled on every non-empty scan.
     */
    private NetworkCollection mNetworkColxn;
    private NetworkSorter mNetworkSorter;
    /**
     * Networks hidden by filterNetwork. A scanned SSID and security pair found here skips record
     * loading and assessment until this set is cleared or replaced.
     */
    private FilteredNetworkCollection mFilteredNetworksColxn;
    /**
     * Per-BSSID records of every visible scanned access point, including extra BSSIDs of SSIDs
     * already shown; they feed Themis, frequency lookup, ranking status and BSSID queries.
     */
    private OMNetworkCollection mOMNetworksColxn;
    /**
     * Reset at the start of every scan update; it becomes true once any shown network in that scan
     * requires authentication.
     */
    private boolean mIsiPassNetworkAvailable;
    /**
     * Reset at the start of every scan update; it becomes true once any shown network in that scan
     * is preferred.
     */
    private boolean mIsPreferredNetworkInScanList;
    /**
     * Current FHIS debug preference; while true, new networks load FHIS fields instead of
     * directory records.
     */
    private boolean mFhisDebugModeON;
    /**
     * Set when FHIS debug mode is turned off, so that the next directory load first clears the
     * IpassNwListStore cache once and then resets this flag.
     */
    private boolean mFhisDebugModeEventOFF;
    /**
     * DS debug preference; scan handling checks it before the FHIS flag when it loads records for
     * new networks.
     */
    private boolean mDSDebugModeON;
    /**
     * True while the Wi-Fi radio is disabled, so that late scan results are dropped and do not
     * refill the cleared lists.
     */
    private boolean mIgnoreScanResult = false;
    private boolean mIsSuspendState = false;
    /**
     * True once the assessment and Themis handlers exist and their receivers are subscribed; it
     * keeps initialize and onProvisionCallback from doing that twice.
     */
    private boolean mIsNetworkCharaInit = false;

    /**
     * Null while suspended or before activation; every use is guarded by a null check.
     */
    private NetworkAssessHandler mNetworkAssessHandler;
    /**
     * Null under the same conditions as the assess handler. Its presence decides whether scans and
     * connection changes are sent for Themis processing.
     */
    private ThemisHandler mThemisHandler;
    private GeoCodeStatusReceiver mGeoStatusReceiver;
    private ProvisionReceiver mProvisionReceiver;
    /**
     * Frequency lookup strategy; it is chosen by SDK level on each RECEIVED_IP status and then
     * read by recordWifiDetails.
     */
    private OnIPAcquired mOnIpAcquired;

    /**
     * These receivers are kept as fields so that unregisterEventsOnActivated unsubscribes the same
     * instances that registerEventsOnActivated subscribed.
     */
    private WhiteListAvailableReceiver mWhiteListAvailableReceiver;
    private BlackListAvailableReceiver mBlackListAvailableReceiver;
    private OMAuthCheckedEventReceiver mOMAuthCheckedEventReceiver;
    private FhisDebugModeStatusReceiver mFhisDebugModeStatusReceiver;
    private ACAStateChangeReceiver mACAStateChangeReceiver;
    private ThemisFindAPsResponseReceiver mThemisFindAPsResponseReceiver;

    /**
     * Carries the new radio state from the publisher's thread onto the service thread.
     */
    private class WiFiRadioEvent extends AbstractEvent
    {
        private final int mWiFiState;

        public WiFiRadioEvent(int newWiFiState)
        {
            super("WiFiRadioEvent");

            mWiFiState = newWiFiState;
        }

        public int getRadioState()
        {
            return mWiFiState;
        }
    }

    /**
     * Carries a new RSSI reading for the active network onto the service thread.
     */
    private class WiFiRssiChangeEvent extends AbstractEvent
    {
        private final int mRssi;

        public WiFiRssiChangeEvent(int rssi)
        {
            super("WiFiRssiChangeEvent");

            mRssi = rssi;
        }

        public int getRssi()
        {
            return mRssi;
        }
    }

    /**
     * Snapshot of an OMConnectionEvent. Its fields are read directly by onConnectionEvent,
     * updateActiveNetwork and broadcastConnectionProgress.
     */
    private class ConnectionEvent extends AbstractEvent
    {
        private final EnumConnectionStatus mConnectionStatus;
        private final BaseNetwork mNetwork;
        private final EnumConnectionMode mConnectionMode;
        private final int mStatusCode;
        private final OMAccumulator mAccumulator;
        private final String mCurrentSessionId;
        private final Object mExtras;

        public ConnectionEvent(EnumConnectionStatus newStatus, BaseNetwork network, EnumConnectionMode connectionMode,
                int statusCode, OMAccumulator accumulator, String currentSessionId, Object extras)
        {
            super("ConnectionEvent");

            mConnectionStatus = newStatus;
            mNetwork = network;
            mConnectionMode = connectionMode;
            mStatusCode = statusCode;
            mAccumulator = accumulator;
            mCurrentSessionId = currentSessionId;
            mExtras = extras;
        }
    }

    /**
     * Holds the scan list exactly as the scan event returned it, to be processed later on the
     * service thread.
     */
    private class ScanCompleteEvent extends AbstractEvent
    {

        private final List<ScanResult> mRawNetwors;

        public ScanCompleteEvent(List<ScanResult> netList)
        {
            super("ScanCompleteEvent");

            mRawNetwors = netList;
        }

        public List<ScanResult> getScannedNetworks()
        {
            return mRawNetwors;
        }
    }

    /**
     * Carries no data, because onEvent dispatches by instanceof and only the type is needed to
     * trigger a rebuild.
     */
    private class FhisDebugModeChangeEvent extends AbstractEvent
    {
        public FhisDebugModeChangeEvent()
        {
            super("FhisDebugModeChangeEvent");
        }
    }

    /**
     * Data-free marker like the FHIS event; it is posted only when the DS preference actually
     * changes.
     */
    private class DSDebugModeChangeEvent extends AbstractEvent
    {
        public DSDebugModeChangeEvent()
        {
            super("DSDebugModeChangeEvent");
        }
    }

    /**
     * Names the network whose assessment changed; handling it re-sorts and reports every shown
     * network, not just this one.
     */
    private class AssessUpdateEvent extends AbstractEvent
    {
        private final WiFiNetwork mNetwork;

        public AssessUpdateEvent(WiFiNetwork network)
        {
            super("AssessUpdateEvent");
            mNetwork = network;
        }

        public WiFiNetwork getNetwork()
        {
            return mNetwork;
        }
    }

    /**
     * The constructor overwrites the field initialisers, so null lists passed in stay null. The
     * response code decides between the success path and the failure path.
     */
    private class ThemisScanListResponseEvent extends AbstractEvent
    {
        ArrayList<ThemisAPResponse> mAPsResponseList = new ArrayList<ThemisAPResponse>();
        ArrayList<ThemisAPRequest> mNetworkRequestList = new ArrayList<ThemisAPRequest>();
        int mResponseCode = -1;

        public ThemisScanListResponseEvent(ArrayList<ThemisAPRequest> networkRequestList,
                ArrayList<ThemisAPResponse> aPsResponseList, int responseCode)
        {
            super("ThemisScanListResponseEvent");
            mNetworkRequestList = networkRequestList;
            mAPsResponseList = aPsResponseList;
            mResponseCode = responseCode;
        }

        public ArrayList<ThemisAPRequest> getNetworkRequestList()
        {
            return mNetworkRequestList;
        }

        public ArrayList<ThemisAPResponse> getScanListResponse()
        {
            return mAPsResponseList;
        }

        public int getResponseCode()
        {
            return mResponseCode;
        }
    }

    /**
     * Reads the debug preferences and suspended state before initialize runs, because initialize
     * uses mIsSuspendState to decide whether to create the assessment and Themis handlers.
     */
    private NetworkService(Context context)
    {
        super(TAG);

        sContext = context;
        mInitialized = false;
        mNetworkColxn = new NetworkCollection();
        mNetworkSorter = new NetworkSorter();
        mFilteredNetworksColxn = new FilteredNetworkCollection();
        mOMNetworksColxn = new OMNetworkCollection();

        mFhisDebugModeON = ApplicationPrefs.getInstance(context).isFhisDebugModeON();

        mDSDebugModeON = ApplicationPrefs.getInstance(context).isDSDebugModeON();

        // The activation receivers are created once here, so that later unsubscribe and
        // resubscribe calls always use the same objects.
        mWhiteListAvailableReceiver = new WhiteListAvailableReceiver();
        mBlackListAvailableReceiver = new BlackListAvailableReceiver();
        mOMAuthCheckedEventReceiver = new OMAuthCheckedEventReceiver();
        mFhisDebugModeStatusReceiver = new FhisDebugModeStatusReceiver();
        mACAStateChangeReceiver = new ACAStateChangeReceiver();
        mThemisFindAPsResponseReceiver = new ThemisFindAPsResponseReceiver();

        // app activated state 3 means the app is suspended
        if (ApplicationPrefs.getInstance(sContext).getAppActivatedState() == 3)
        {
            mIsSuspendState = true;
        }

        // Starting everything from the constructor means the thread and receivers are live before
        // getInstance returns.
        initialize();
    }

    /**
     * Synchronized on the class so that concurrent first calls build only one service; later calls
     * ignore their context argument.
     */
    public static synchronized NetworkService getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new NetworkService(context);
        }

        return mInstance;
    }

    /**
     * Subscribes receivers that last for the whole life of the service; unlike the activation
     * receivers, nothing in this class unsubscribes them.
     */
    private void registerEvents()
    {
        EventCenter evtCenter = EventCenter.getInstance();

        evtCenter.subscribe(OMWiFiScanResultEvent.class, new WiFiScanResultReceiver());
        evtCenter.subscribe(OMConnectionEvent.class, new ConnectionManagerEventReceiver());
        evtCenter.subscribe(OMPreferredNetworkEvent.class, new PreferredWifiNetworkChangeReceiver());
        evtCenter.subscribe(OMRecentConnectionHistoryEvent.class, new RecentConnectionHistoryReceiver());
        evtCenter.subscribe(OMWiFiRssiEvent.class, new WiFiRSSIReceiver());
        evtCenter.subscribe(OMWiFiStateChangeEvent.class, new WiFiRadioEventReceiver());
        evtCenter.subscribe(OMWiFiNetworkExclusiveChangeEvent.class, new WiFiNetworkExclusiveChangeReceiver());
        // Only the geocode receiver is also kept in a field; the others are referenced solely by
        // the EventCenter.
        mGeoStatusReceiver = new GeoCodeStatusReceiver();
        evtCenter.subscribe(OMHotspotGeocodeStatus.class, mGeoStatusReceiver);
        evtCenter.subscribe(OMAssessUpdateEvent.class, new AssessUpdateReceiver());

        evtCenter.subscribe(OMLocaleEvent.class, new LocaleChangeReceiver());

        Log.i(TAG, "registered for events - success");

    }

    /**
     * Subscribes receivers whose work depends on the assessment and Themis handlers;
     * onSuspendState reverses it through unregisterEventsOnActivated.
     */
    private void registerEventsOnActivated()
    {
        EventCenter evtCenter = EventCenter.getInstance();

        evtCenter.subscribe(OMWhiteListAvailableEvent.class, mWhiteListAvailableReceiver);
        evtCenter.subscribe(OMBlackListAvailableEvent.class, mBlackListAvailableReceiver);
        evtCenter.subscribe(OMAuthCheckedEvent.class, mOMAuthCheckedEventReceiver);
        evtCenter.subscribe(OMPreferenceCheckedEvent.class, mFhisDebugModeStatusReceiver);
        evtCenter.subscribe(OMAcaStateChangeEvent.class, mACAStateChangeReceiver);
        evtCenter.subscribe(OMThemisFindAPResponseEvent.class, mThemisFindAPsResponseReceiver);
    }

    /**
     * Unsubscribes by instance, which works only because the receivers are field instances reused
     * on every re-registration.
     */
    private void unregisterEventsOnActivated()
    {
        EventCenter evtCenter = EventCenter.getInstance();
        evtCenter.unsubscribe(mWhiteListAvailableReceiver);
        evtCenter.unsubscribe(mBlackListAvailableReceiver);
        evtCenter.unsubscribe(mOMAuthCheckedEventReceiver);
        evtCenter.unsubscribe(mFhisDebugModeStatusReceiver);
        evtCenter.unsubscribe(mACAStateChangeReceiver);
        evtCenter.unsubscribe(mThemisFindAPsResponseReceiver);
    }

    /**
     * Runs on the publisher's thread and only forwards the state, leaving list changes to the
     * service thread.
     */
    private class WiFiRadioEventReceiver extends OMEventReceiver<OMWiFiStateChangeEvent>
    {
        @Override
        public void onEvent(OMWiFiStateChangeEvent wifiStateEvent)
        {
            WiFiRadioEvent evt = new WiFiRadioEvent(wifiStateEvent.getCurrentWiFiState());
            NetworkService.this.postEvent(evt);
        }
    }

    /**
     * Forwards the RSSI so that the active network's signal is updated on the service thread.
     */
    private class WiFiRSSIReceiver extends OMEventReceiver<OMWiFiRssiEvent>
    {
        @Override
        public void onEvent(OMWiFiRssiEvent rssiChangedEvent)
        {
            WiFiRssiChangeEvent evt = new WiFiRssiChangeEvent(rssiChangedEvent.getRssi());
            NetworkService.this.postEvent(evt);
        }
    }

    /**
     * Copies every field of the connection event, so that the service thread works from a snapshot
     * taken at delivery time.
     */
    private class ConnectionManagerEventReceiver extends OMEventReceiver<OMConnectionEvent>
    {
        @Override
        public void onEvent(OMConnectionEvent event)
        {
            ConnectionEvent evt = new ConnectionEvent(event.getStatus(), event.getNetwork(), event.getConnectionMode(),
                    event.getStatusCode(), event.getAccumulator(), event.getCurrentSessionId(), event.getExtras());

            NetworkService.this.postEvent(evt);
        }
    }

    /**
     * Wraps the raw scan list for onHandleScanResult; hidden and duplicate SSIDs are dealt with
     * later in updateOMNetworkList.
     */
    private class WiFiScanResultReceiver extends OMEventReceiver<OMWiFiScanResultEvent>
    {
        @Override
        public void onEvent(OMWiFiScanResultEvent scanEvent)
        {

            List<ScanResult> netList = scanEvent.getNetworkScanList();

            ScanCompleteEvent evt = new ScanCompleteEvent(netList);
            NetworkService.this.postEvent(evt);

        }
    }

    /**
     * Rebuilds all lists on the publisher's thread under the service lock instead of posting to
     * the service thread.
     */
    private class BlackListAvailableReceiver extends OMEventReceiver<OMBlackListAvailableEvent>
    {
        @Override
        public void onEvent(OMBlackListAvailableEvent event)
        {
            Log.i(TAG, "received blacklist available");

            ProvisionCompleteHelper helper = new ProvisionCompleteHelper();
            helper.updateNetworks();
        }
    }

    /**
     * Performs the same synchronous rebuild as the blacklist receiver, so newly allowed networks
     * get filtered and assessed again.
     */
    private class WhiteListAvailableReceiver extends OMEventReceiver<OMWhiteListAvailableEvent>
    {
        @Override
        public void onEvent(OMWhiteListAvailableEvent event)
        {
            Log.i(TAG, "received whitelist available");

            ProvisionCompleteHelper helper = new ProvisionCompleteHelper();
            helper.updateNetworks();
        }
    }

    /**
     * Strategy used below API 21: it looks up the frequency stored in the BSSID records for this
     * network's SSID and BSSID.
     */
    private class IPAcquired implements OnIPAcquired
    {
        public double getFrequency(WiFiNetwork wifiNet)
        {
            double frequency = getFrequencyValue(wifiNet.getSSID(), wifiNet.getBSSID());
            return frequency;
        }
    }

    /**
     * Strategy used from API 21: it reads the frequency from the current connection info. It
     * returns -1 when no info exists, which recordWifiDetails treats as no frequency to record.
     */
    private class IPAcquired_API21 implements OnIPAcquired
    {
        public double getFrequency(WiFiNetwork wifiNet)
        {
            ConnectionManagerSM connManagerSM = ConnectionManagerSM.getInstance(sContext);
            OMWifiInfo wifiInfo = connManagerSM.getWifiConnectionInfo();
            return wifiInfo != null ? wifiInfo.getFrequency() : -1;
        }
    }

    /**
     * Runs on the publisher's thread and passes the history to the assess handler only when its
     * SSID is currently shown and the handler exists.
     */
    private class RecentConnectionHistoryReceiver extends OMEventReceiver<OMRecentConnectionHistoryEvent>
    {
        @Override
        public void onEvent(OMRecentConnectionHistoryEvent event)
        {
            if (event != null)
            {
                Log.i(TAG, "OMRecentConnectionHistoryEvent received");
                if (mNetworkAssessHandler != null)
                {
                    WiFiNetwork wifiNetwork = mNetworkColxn.getNetwork(event.getConnectionRecord().getSsid());
                    if (wifiNetwork != null)
                    {
                        mNetworkAssessHandler.postAssessConnectionHistory(event, wifiNetwork);
                        Log.i(TAG, "OMRecentConnectionHistoryEvent dispatched");
                    }
                }
            }
        }

    }

    /**
     * Updates the preferred flag on the shown network object in place, without locking or posting;
     * if the SSID is not currently shown, nothing changes.
     */
    private class PreferredWifiNetworkChangeReceiver extends OMEventReceiver<OMPreferredNetworkEvent>
    {
        @Override
        public void onEvent(OMPreferredNetworkEvent event)
        {
            if (event != null)
            {
                String ssid = event.getSsid();
                boolean isPreferred = event.isPreferred();
                Log.d(TAG, "ssid:", ssid, ", isPreferred:", isPreferred);

                // look for preferred network in the list of scanned networks
                WiFiNetwork network = mNetworkColxn.getNetworkCaseInsensitive(ssid);
                if (network != null)
                {
                    network.setPreferred(isPreferred);
                }
            }
        }
    }

    /**
     * Turning exclusive mode off clears the filtered set. The next scan then re-runs filterNetwork
     * on those networks, and directory 802.1X networks pass it while exclusive is off.
     */
    private class WiFiNetworkExclusiveChangeReceiver extends OMEventReceiver<OMWiFiNetworkExclusiveChangeEvent>
    {
        @Override
        public void onEvent(OMWiFiNetworkExclusiveChangeEvent event)
        {
            if (event != null)
            {
                String ssid = event.getSsid();
                boolean isExclusiveOn = event.isExclusiveOn();
                Log.d(TAG, "exclusive ssid: ", ssid, ", isExclusiveOn: ",isExclusiveOn);

                // look for the network in the list of scanned networks
                WiFiNetwork network = mNetworkColxn.getNetworkCaseInsensitive(ssid);
                if (network != null)
                {
                    network.setExclusive(isExclusiveOn);
                }

                // clear out filtered network list in case exclusive mode is turned off
                if (!isExclusiveOn)
                {
                    synchronized (NetworkService.this)
                    {
                        mFilteredNetworksColxn.clear();
                    }
                }
            }
        }
    }

    /**
     * An FHIS change always posts a rebuild, even when the value is unchanged, whereas a DS change
     * posts one only when the value differs from the stored flag.
     */
    private class FhisDebugModeStatusReceiver extends OMEventReceiver<OMPreferenceCheckedEvent>
    {
        @Override
        public void onEvent(OMPreferenceCheckedEvent event)
        {
            if (event.getPreferenceType().equals(OMPreferenceCheckedEvent.PreferenceType.FHIS_DEBUG_MODE))
            {
                mFhisDebugModeON = event.isEnabled();

                if (!mFhisDebugModeON)
                {
                    // Remembered so that the first directory load afterwards clears the cache that
                    // was filled with FHIS data.
                    mFhisDebugModeEventOFF = true;
                }

                FhisDebugModeChangeEvent evt = new FhisDebugModeChangeEvent();
                NetworkService.this.postEvent(evt);
            }
            else if (event.getPreferenceType().equals(OMPreferenceCheckedEvent.PreferenceType.DS_DEBUG_MODE))
            {
                boolean dsDebugMode = event.isEnabled();

                if (mDSDebugModeON != dsDebugMode)
                {
                    mDSDebugModeON = dsDebugMode;
                    
                    DSDebugModeChangeEvent evt = new DSDebugModeChangeEvent();
                    NetworkService.this.postEvent(evt);
                }
            }
        }
    }

    /**
     * Handles the event directly on the publisher's thread rather than posting it to the service
     * thread.
     */
    private class OMAuthCheckedEventReceiver extends OMEventReceiver<OMAuthCheckedEvent>
    {
        @Override
        public void onEvent(OMAuthCheckedEvent event)
        {
            Log.i(TAG, "received OMAuthCheckedEvent");
            onCredChecked();
        }
    }

    /**
     * A null event is ignored; otherwise the re-sort and report happen on the service thread.
     */
    private class AssessUpdateReceiver extends OMEventReceiver<OMAssessUpdateEvent>
    {
        @Override
        public void onEvent(OMAssessUpdateEvent event)
        {
            if (event != null)
            {
                AssessUpdateEvent evt = new AssessUpdateEvent(event.getNetwork());
                NetworkService.this.postEvent(evt);
            }
        }
    }

    /**
     * Only status 1 is acted on. The assess handler receives the status, the current shown network
     * list and the SSIDs listed in the event.
     */
    private class GeoCodeStatusReceiver extends OMEventReceiver<OMHotspotGeocodeStatus>
    {
        @Override
        public void onEvent(OMHotspotGeocodeStatus event)
        {

            if (event != null)
            {
                int geocodeStatus = event.getGeocodeStatus();
                Log.d(TAG, "Geocode:", geocodeStatus);

                if (geocodeStatus == 1)
                {
                    List<String> ssidList = event.getSSIDList();
                    ArrayList<WiFiNetwork> networkList = mNetworkColxn.getAllNetworks();

                    if (mNetworkAssessHandler != null)
                    {
                        mNetworkAssessHandler.postAssessGeostatus(geocodeStatus, networkList, ssidList);
                    }
                }


            }
        }
    }

    /**
     * Three success-type ACA states clear the network record cache and rebuild everything
     * synchronously; all other states are ignored.
     */
    private class ACAStateChangeReceiver extends OMEventReceiver<OMAcaStateChangeEvent>
    {
        @Override
        public void onEvent(OMAcaStateChangeEvent event)
        {
            if (event != null)
            {
                OMAcaStateChangeEvent.AcaStateType acaState = event.getAcaState();
                if (acaState == OMAcaStateChangeEvent.AcaStateType.aca_success
                        || acaState == OMAcaStateChangeEvent.AcaStateType.reverted_to_manual_assigned
                        || acaState == OMAcaStateChangeEvent.AcaStateType.aca_reissue_success)
                {
                    Log.i(TAG, "received OMAcaStateChangeEvent AcaStateType = ", acaState, " , update networks");
                    // clear cache in case either ACA is successfull or has been reverted
                    IpassNwListStore.getInstance(sContext).clearCache();

                    ProvisionCompleteHelper helper = new ProvisionCompleteHelper();
                    helper.updateNetworks();
                }
            }
        }
    }

    /**
     * Moves the Themis lookup result onto the service thread together with the original request
     * list, which the failure path uses to find the affected SSIDs.
     */
    private class ThemisFindAPsResponseReceiver extends OMEventReceiver<OMThemisFindAPResponseEvent>
    {
        @Override
        public void onEvent(OMThemisFindAPResponseEvent event)
        {
            if (event != null)
            {
                Log.i(TAG, "OMThemisFindAPResponseEvent received ");
                ThemisScanListResponseEvent evt = new ThemisScanListResponseEvent(
                        event.getNetworkRequestList(), event.getScanListResponse(), event.getResponseCode());
                NetworkService.this.postEvent(evt);
            }
        }
    }

    /**
     * Reassesses on the publisher's thread, because onLocaleUpdate only queues work on the assess
     * handler.
     */
    private class LocaleChangeReceiver extends OMEventReceiver<OMLocaleEvent>
    {
        @Override
        public void onEvent(OMLocaleEvent event)
        {
            onLocaleUpdate();
        }
    }

    /**
     * Called once, from the constructor. It starts the service thread, creates the handlers and
     * activation receivers only when not suspended, subscribes the permanent receivers and
     * registers for provisioning callbacks.
     */
    private void initialize()
    {
        if (!mInitialized)
        {
            //start the thread
            super.start();
            if (!mIsNetworkCharaInit && !mIsSuspendState)
            {
                mNetworkAssessHandler = new NetworkAssessHandler(sContext);
                mThemisHandler = new ThemisHandler(sContext);
                registerEventsOnActivated();
                mIsNetworkCharaInit = true;

            }
            registerEvents();
            mInitialized = true;

            // A later successful provisioning callback creates the handlers if they were skipped
            // here because the app was suspended.
            mProvisionReceiver = new ProvisionReceiver();
            mProvisionReceiver.register(this);
        }
    }

    /**
     * Tears down both handlers and the activation receivers; the null checks elsewhere then make
     * later events skip all assessment and Themis work.
     */
    public synchronized void onSuspendState()
    {
        if (mThemisHandler != null)
        {
            mThemisHandler.uninitialize();
            mThemisHandler = null;
        }

        if (mNetworkAssessHandler != null)
        {
            mNetworkAssessHandler.uninitialize();
            mNetworkAssessHandler = null;
        }
        unregisterEventsOnActivated();

        mIsSuspendState = true;
        Log.d(TAG, "Suspend NetworkService");
    }

    /**
     * Only clears flags. The handlers and receivers are recreated by the next successful
     * provisioning callback, so assessment stays off until then.
     */
    public synchronized void onResumeState()
    {
        mIsNetworkCharaInit = false;
        mIsSuspendState = false;
        Log.d(TAG, "Resumed NetworkService");
    }

    /**
     * Shuts the thread down at most once, but unregisters the provision receiver on every call.
     */
    public void unintialize()
    {
        if (mInitialized)
        {
            //stop the thread
            super.shutdown();
            mInitialized = false;
        }
        mProvisionReceiver.unregister();
    }

    /**
     * Calls assessNetwork directly on the caller's thread; getNetwork reaches it while holding the
     * service lock.
     */
    public void assessNetworkSync(WiFiNetwork wifiNetwork)
    {
        if (mNetworkAssessHandler != null && wifiNetwork != null)
        {
            mNetworkAssessHandler.assessNetwork(wifiNetwork);
            Log.i("Done AssessNetwork synchronously for Network= ", wifiNetwork.mSsid);
        }
        else
        {
            Log.e(TAG, "error!! no network to assess");
        }
    }

    /**
     * The update type tells subscribers why the list changed: a scan, a connection change, an
     * assessment or provisioning.
     */
    private void reportNetworks(OMAvailableNetworksEvent.EnumUpdateType updateType)
    {
        Log.i(TAG, mNetworkColxn.toString());
        OMAvailableNetworksEvent evt = new OMAvailableNetworksEvent(getNetworkCollection(), updateType);
        EventCenter.getInstance().broadcast(evt);
    }

    public NetworkCollection getNetworkCollection()
    {
        // return a deep copy to ensure no modifications from other modules
        NetworkCollection coll =  mNetworkColxn.clone();
        return coll;
    }

    /**
     * Reads the count without taking the service lock.
     */
    public int getNetworkCount()
    {
        return mNetworkColxn == null ? 0 : mNetworkColxn.getNetworkCount();
    }

    /**
     * Runs on the service thread and dispatches by concrete event type; an event of any other type
     * is silently dropped.
     */
    @Override
    protected void onEvent(AbstractEvent evt)
    {
        if (evt instanceof ScanCompleteEvent)
        {
            onHandleScanResult((ScanCompleteEvent) evt);
        }
        else if (evt instanceof WiFiRadioEvent)
        {
            onWifiStateChanged((WiFiRadioEvent) evt);
        }
        else if (evt instanceof WiFiRssiChangeEvent)
        {
            onWiFiRssiChange((WiFiRssiChangeEvent) evt);
        }
        else if (evt instanceof ConnectionEvent)
        {
            onConnectionEvent((ConnectionEvent) evt);
        }
        else if (evt instanceof AssessUpdateEvent)
        {
            onAssessUpdate((AssessUpdateEvent) evt);
        }
        else if (evt instanceof FhisDebugModeChangeEvent)
        {
            onFhisDebugModeChange((FhisDebugModeChangeEvent) evt);
        }
        else if (evt instanceof ThemisScanListResponseEvent)
        {
            onThemisScanListResponse((ThemisScanListResponseEvent) evt);
        }
        else if (evt instanceof DSDebugModeChangeEvent)
        {
            onDSDebugModeChange((DSDebugModeChangeEvent) evt);
        }
    }

    /**
     * Rebuilds the lists so that every network reloads its record from the source matching the new
     * FHIS setting.
     */
    private void onFhisDebugModeChange(FhisDebugModeChangeEvent evt)
    {
        synchronized (this)
        {
            ProvisionCompleteHelper helper = new ProvisionCompleteHelper();
            helper.updateNetworks();
        }
    }
    
    /**
     * Rebuilds the lists so that new networks reload with DS fields, or without them once DS mode
     * is off.
     */
    private void onDSDebugModeChange(DSDebugModeChangeEvent evt)
    {
        synchronized (this)
        {
            ProvisionCompleteHelper helper = new ProvisionCompleteHelper();
            helper.updateNetworks();
        }
    }

    /**
     * After the radio is disabled, the flag makes this drop results until a non-disabled radio
     * state is seen.
     */
    private void onHandleScanResult(ScanCompleteEvent evt)
    {
        synchronized (this)
        {
            if (mIgnoreScanResult)
            {
                Log.i(TAG, "ignoring scan result as wifi radio is OFF");
            }
            else
            {
                updateOMNetworkList(evt.getScannedNetworks());
                reportNetworks(OMAvailableNetworksEvent.EnumUpdateType.ScanCompleted);
            }
        }
    }

    /**
     * Updates the active network or the MDS entry depending on the network type, then always
     * broadcasts progress and the updated list, all inside the lock.
     */
    private void onConnectionEvent(ConnectionEvent event)
    {
        if (event == null)
        {
            Log.e(TAG, "encountered null connection progress event argument");
        }
        else
        {
            synchronized (this)
            {
                BaseNetwork network = event.mNetwork;

                // update active network info
                if (network instanceof WiFiNetwork)
                {
                    updateActiveNetwork(event);

                    // A walled connection sends the current BSSID records to Themis again.
                    if (event.mConnectionStatus == EnumConnectionStatus.CONNECTED_WALLED && mThemisHandler != null)
                    {
                        //process remaining networks
                        mThemisHandler.postProcessNetworks(mOMNetworksColxn.getAllOMNetworks());
                    }
                }
                else if (network instanceof MdsNetwork)
                {
                    // update MDS network information
                    if (event.mConnectionStatus == EnumConnectionStatus.DISCONNECTED)
                    {
                        // When MDS disconnects, its entry is removed whether or not Themis is
                        // active.
                        mNetworkColxn.removeMdsNetwork();

                        Log.i(TAG, "DISCONNECTED - removed MDS network");
                    }
                    else if (event.mConnectionStatus == EnumConnectionStatus.CONNECTED && mThemisHandler != null)
                    {
                        MdsNetwork mdsNetwork = (MdsNetwork) network;
                        // An MDS network is added on connect only while the Themis handler exists.
                        mNetworkColxn.add(mdsNetwork);
                        Log.i(TAG, "CONNECTED - added MDS network");
                        mThemisHandler.postProcessNetworks(mOMNetworksColxn.getAllOMNetworks());
                    }
                }

                // Broadcast connection progress event
                broadcastConnectionProgress(event);
                reportNetworks(OMAvailableNetworksEvent.EnumUpdateType.ConnectionStatusUpdate);
            } // end of sync block
        }
    }

    /**
     * Only the disabled state clears the lists; every other state, including enabling and unknown,
     * lets scan results be processed again.
     */
    private void onWifiStateChanged(WiFiRadioEvent evt)
    {
        int wifiState = evt.getRadioState();
        Log.i(TAG, String.format("Wi-Fi status changed: %s", OMWifiManager.getHumanReadableWifiState(wifiState)));
        if (wifiState == WifiManager.WIFI_STATE_DISABLED)
        {
            Log.i(TAG, "WIFI disabled - removing all networks from list");
            // clear network list
            synchronized (this)
            {
                clearNetworks();
                mIgnoreScanResult = true;
                // Reported as ScanCompleted, so that clients treat the emptied list like an
                // ordinary scan update.
                reportNetworks(OMAvailableNetworksEvent.EnumUpdateType.ScanCompleted);
            }
        }
        else
        {
            // Written outside the lock; the next scan handler reads it while holding the lock.
            mIgnoreScanResult = false;
        }
    }

    /**
     * Applies the reading to whichever network the collection holds as active, without taking the
     * lock.
     */
    private void onWiFiRssiChange(WiFiRssiChangeEvent evt)
    {
        mNetworkColxn.updateRssiForActiveNetwork(evt.getRssi());
    }

    /**
     * Re-sorts the shown networks after an assessment change. If sorting throws, the error is
     * logged and the list is still reported in its current order.
     */
    private void onAssessUpdate(AssessUpdateEvent evt)
    {
        if (evt != null)
        {

            Log.i(TAG, "AssessUpdate for network=", evt.getNetwork().toString());

            if (mNetworkColxn.getNetworkCount() > 0)
            {
                try
                {
                    mNetworkSorter.sortNetworks(mNetworkColxn.getAllNetworks());
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.getMessage());
                }

                reportNetworks(OMAvailableNetworksEvent.EnumUpdateType.AssessmentUpdate);
            }

        }
    }

    /**
     * Success requires code 200 and at least one shown network; anything else, including the
     * default -1, takes the failure path. Example: a request for SSIDs A and B answered with 500
     * marks A and B as failed and drops their stored responses.
     */
    private void onThemisScanListResponse(ThemisScanListResponseEvent evt)
    {
        if (evt != null)
        {
            if (evt.getResponseCode() == 200 && mNetworkColxn.getNetworkCount() > 0)
            {
                Log.d(TAG, "onThemisScanListResponse for networks Success");
                updateNetworksFromThemisSuccesResponse(sContext, evt.getScanListResponse());
            }
            else
            {
                updateNetworksFromThemisFailedResponse(evt.getNetworkRequestList());
            }
        }
    }

    /**
     * Compares stripped BSSIDs ignoring case and returns the first match. It returns null when
     * nothing matches or when iterating throws, for example on a null list.
     */
    private WiFiNetwork findMatchingWiFiNetwork(ArrayList<WiFiNetwork> requestNetworkList, String strippedbssid)
    {
        try
        {
            Iterator<WiFiNetwork> networkIterator = requestNetworkList.iterator();

            while (networkIterator.hasNext())
            {
                WiFiNetwork network = networkIterator.next();
                if (network != null)
                {
                    if (network.mStrippedBssid.compareToIgnoreCase(strippedbssid) == 0)
                    {
                        return network;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            if (ex != null)
                Log.e(TAG, "Exception:", ex.getMessage());
        }

        return null;
    }

    /**
     * Compares SSIDs ignoring case; a null request list throws inside the try, which yields false.
     */
    private boolean isMatchFound(ArrayList<ThemisAPRequest> requestNetworkList, String ssid)
    {
        try
        {
            Iterator<ThemisAPRequest> networkIterator = requestNetworkList.iterator();

            while (networkIterator.hasNext())
            {
                ThemisAPRequest network = networkIterator.next();
                if (network != null)
                {
                    if (network.mSsid.compareToIgnoreCase(ssid) == 0)
                    {
                        return true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            if (ex != null)
                Log.e(TAG, "Exception:", ex.getMessage());
        }

        return false;
    }

    /**
     * Checks every shown SSID against the request list and marks each match with the failure
     * ranking status, without taking the service lock itself.
     */
    public void updateNetworksFromThemisFailedResponse(ArrayList<ThemisAPRequest> networkRequestList)
    {
        Log.i(TAG, "set networks on failed themis response");
        try
        {
            ArrayList<WiFiNetwork> networkList = mNetworkColxn.getAllNetworks();
            Iterator<WiFiNetwork> networkIterator = networkList.iterator();
            boolean matched = false;
            while (networkIterator.hasNext())
            {
                WiFiNetwork network = networkIterator.next();
                if (network != null)
                {
                    matched = isMatchFound(networkRequestList, network.mSsid);
                    if (matched)
                    {
                        // This SSID was part of the failed request, set the ranking status as Not Associated
                        // with Themis
                        setThemisRankingStatus(network.mSsid, 100);
                        // no need to hold on to the responses
                        network.clearThemisResponses();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            if (ex != null)
                Log.e(TAG, "Exception:", ex.getMessage());
        }
    }

    /**
     * Returns the first AP whose SSID equals the given one ignoring case, or null when there is no
     * match or when iteration fails.
     */
    private ThemisAPResponse findMatchingAP(ArrayList<ThemisAPResponse> aPsResponseList, String ssid)
    {
        try
        {
            Iterator<ThemisAPResponse> aPsIterator = aPsResponseList.iterator();

            while (aPsIterator.hasNext())
            {
                ThemisAPResponse ap = aPsIterator.next();
                if (ap != null)
                {
                    if (ap.mSSID.compareToIgnoreCase(ssid) == 0)
                    {
                        return ap;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            if (ex != null)
                Log.e(TAG, "Exception:", ex.getMessage());
        }

        return null;
    }

    /**
     * Matches each shown network to a response AP by SSID and stores the ranking, minimum signal
     * and response, then updates the Themis cache. Example: shown networks X and Y with one AP
     * named y gives Y the values and sends a single batch containing only Y for assessment.
     */
    private void updateNetworksFromThemisSuccesResponse(Context context, ArrayList<ThemisAPResponse> aPsResponseList)
    {
        Log.i(TAG, "recharacterize networks on themis response");
        try
        {
            boolean responseAvailable = false;
            ArrayList<WiFiNetwork> networkList = mNetworkColxn.getAllNetworks();
            ArrayList<WiFiNetwork> networksAssessList = new ArrayList<WiFiNetwork>();
            Iterator<WiFiNetwork> networkIterator = networkList.iterator();
            // The handler is rechecked on every step, so a suspend during processing ends the
            // matching early and no batch is sent.
            while (networkIterator.hasNext() && mThemisHandler != null)
            {
                WiFiNetwork network = networkIterator.next();
                if (network != null)
                {
                    ThemisAPResponse ap = findMatchingAP(aPsResponseList, network.mSsid);
                    if (ap != null)
                    {
                        // This SSID is present in themis AP response list, update the ranking status as ASSOCIATED with
                        // Themis
                        setThemisRankingStatus(network.mSsid, 2);
                        network.setThemisMinSignalLevel(ap.mMinSignalStrength);
                        responseAvailable = true;
                        Log.i(TAG, "Setting Rank for Network=", network.mSsid);
                        network.setThemisNetworksResponse(context, ap);
                        mThemisHandler.updateCache(network, ap);
                        networksAssessList.add(network);
                    }
                }
            }

            if (responseAvailable && mNetworkAssessHandler != null)
            {
                mNetworkAssessHandler.postAssessThemisResponse(networksAssessList);
            }
        }
        catch (Exception ex)
        {
            if (ex != null)
                Log.e(TAG, "Exception:", ex.getMessage());
        }
    }

    /**
     * Runs on the publisher's thread. For each shown network it resets the directory-parameter
     * flag and queues a reassessment; with no assess handler, nothing changes.
     */
    private void onLocaleUpdate()
    {
        Log.i(TAG, "reassess networks on locale change");
        try
        {
            ArrayList<WiFiNetwork> networkList = mNetworkColxn.getAllNetworks();
            Iterator<WiFiNetwork> networkIterator = networkList.iterator();
            while (networkIterator.hasNext())
            {
                WiFiNetwork network = networkIterator.next();
                if (network != null && mNetworkAssessHandler != null)
                {
                    //reset dir param assessment state
                    network.setDirParamsAssessed(false);
                    mNetworkAssessHandler.postAssessNetwork(network);
                }
            }
        }
        catch (Exception ex)
        {
            if (ex != null)
                Log.e(TAG, "Exception:", ex.getMessage());
        }
    }

    /**
     * Sends the whole shown list for a credential-state reassessment, but only while the assess
     * handler exists.
     */
    private void onCredChecked()
    {
        try
        {
            if (mNetworkAssessHandler != null)
            {
                 ArrayList<WiFiNetwork> networkList = mNetworkColxn.getAllNetworks();
                mNetworkAssessHandler.postAssessCredState(networkList);
            }
        }
        catch (Exception ex)
        {
            if (ex != null)
            {
                Log.e(TAG, "Exception:", ex.getMessage());
            }
        }
    }

    /**
     * Returns true for a null list as well as for an empty one.
     */
    private boolean isEmptyList(ArrayList<WiFiNetwork> networkList)
    {
        boolean isEmpty = true;
        if (networkList != null && networkList.size() > 0)
        {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Ranking is stored per SSID in the BSSID record collection, so it applies to every access
     * point of that SSID.
     */
    public void setThemisRankingStatus(String ssid, int rankingStatus)
    {
        mOMNetworksColxn.setThemisRankingStatus(ssid, rankingStatus);
    }

    public boolean isThemisRankingStatusKnown(String ssid)
    {
        return mOMNetworksColxn.isThemisRankingStatusKnown(ssid);
    }

    /**
     * Always returns a clone. If the pair is not shown, it builds a placeholder with an empty
     * BSSID, loads its record, and either stores and assesses it or adds it to the filtered set. A
     * pair already in the filtered set returns the bare placeholder.
     */
    public WiFiNetwork getNetwork(String ssid, String security)
    {
        synchronized (this)
        {
            WiFiNetwork wifiNetwork = mNetworkColxn.getNetwork(ssid, security);

            if (wifiNetwork == null)
            {
                wifiNetwork = new WiFiNetwork(ssid, "", "", 0, 0.0);
                wifiNetwork.setSecurity(security);

                WiFiNetwork filteredNetwork = mFilteredNetworksColxn.getNetwork(ssid, security);

                if (filteredNetwork == null)
                {
                    // Only the FHIS flag chooses the record source here.
                    if (mFhisDebugModeON)
                    {
                        loadFhisRecord(wifiNetwork);
                    }
                    else
                    {
                        // Clear FHIS cache in case it is still not cleared although FHIS debug mode is OFF
                        if (mFhisDebugModeEventOFF)
                        {
                            Log.i(TAG, "Clearing networks cache - Fhis debug mode event OFF");
                            IpassNwListStore.getInstance(sContext).clearCache();
                            mFhisDebugModeEventOFF = false;
                        }
                        loadDirectoryRecord(wifiNetwork);
                    }

                    if (!filterNetwork(wifiNetwork))
                    {
                        mNetworkColxn.add(wifiNetwork);
                        assessNetworkSync(wifiNetwork);
                    }
                    else
                    {
                        mFilteredNetworksColxn.add(wifiNetwork);
                        Log.i(TAG, "***Filtered network:", wifiNetwork.mSsid);
                    }

                    // Rereads from the collection, so a network that passed the filter is returned
                    // from its stored entry, while a filtered one returns the local placeholder.
                    WiFiNetwork wifiNetworkFromColl = mNetworkColxn.getNetwork(ssid, security);

                    if (wifiNetworkFromColl != null)
                    {
                        wifiNetwork = wifiNetworkFromColl;
                    }
                }
            }

            return wifiNetwork.clone();
        }
    }

    /**
     * Looks up without creating anything. If the pair is not shown, it falls back to the active
     * network only when both SSID and security match exactly and case-sensitively; otherwise it
     * returns null.
     */
    public WiFiNetwork fetchNetwork(String ssid, String security)
    {
        synchronized (this)
        {
            WiFiNetwork network = null;
            try
            {
                WiFiNetwork wifiNetwork = mNetworkColxn.getNetwork(ssid, security);
                if (wifiNetwork == null)
                {
                    WiFiNetwork activeNetwork = getActiveNetwork();
                    if (activeNetwork != null && ssid.compareTo(activeNetwork.mSsid) == 0
                            && security.compareTo(activeNetwork.mSecurity) == 0)
                    {
                        network = activeNetwork.clone();
                    }
                }
                else
                {
                    network = wifiNetwork.clone();
                }
            }
            catch(Exception e)
            {
                // Any exception, such as a null argument compared against the active network, is
                // logged and triggers log collection, and null is returned.
                Log.e(TAG, "error while fetching network: " ,e.getMessage());
                Log.collectLog();
            }
            return network;
        }
    }

    /*
     *  This method currently assumes that the networks have a unique SSID, i.e. that the SSID is the key
     *  to uniquely identify a wifi network. May want to change this in future to be also be a combination 
     *  of SSID + security/encryption
     */
    public WiFiNetwork getNetwork(String ssid)
    {
        // A null or empty SSID returns null before the lock is taken. Otherwise it matches by SSID
        // alone, then against the active network's SSID, and returns a clone or null.
        if (StringUtil.isNullOrEmpty(ssid))
        {
            return null;
        }
        
        synchronized (this)
        {
            WiFiNetwork network = null;
            try
            {
                WiFiNetwork wifiNetwork = mNetworkColxn.getNetwork(ssid);
                if (wifiNetwork == null)
                {
                    WiFiNetwork activeNetwork = getActiveNetwork();
                    if (activeNetwork != null && ssid.compareTo(activeNetwork.getSSID()) == 0)
                    {
                        network = activeNetwork.clone();
                    }
                }
                else
                {
                    network = wifiNetwork.clone();
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "error while fetching network: ", e.getMessage());
                Log.collectLog();
            }
            return network;
        }
    }

    /**
     * The frequency comes from the BSSID records of the last scan, so an access point absent from
     * that scan has no stored value here.
     */
    public double getFrequencyValue(String ssid, String bssid)
    {
        return mOMNetworksColxn.getFrequencyValue(ssid, bssid);
    }

    /**
     * On Android M and later, the active network survives in all three collections; below M the
     * active info is dropped as well. getActiveNetwork may return null when nothing is connected.
     */
    private void clearNetworks()
    {
        if (DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.M)
        {
            // Keep the active network so that it is not cleared along with the rest
            WiFiNetwork network = getActiveNetwork();
            mNetworkColxn.clearExcept(network);
            mOMNetworksColxn.clearExcept(network);
            mFilteredNetworksColxn.clearExcept(network);
        }
        else
        {
            // On older versions, clear everything including the active network
            mNetworkColxn.removeActiveNetworkInfo();
            mNetworkColxn.clear();
            mOMNetworksColxn.clear();
            mFilteredNetworksColxn.clear();
        }
    }

    private void loadDirectoryRecord(WiFiNetwork network)
    {

        if (network != null)
        {
            Log.i(TAG, "loadDirectoryRecord for Network=", network.mSsid);
            // Together with the directory record, the CM policy read here is what filterNetwork
            // checks for do-not-show.
            network.loadDirectoryRecord(sContext);

            // populate CM rule if its available for network
            network.mCmPolicy = Config.getInstance(sContext).getCMPolicy(network.mSsid);

        }
    }

    private void loadFhisRecord(WiFiNetwork network)
    {
        if (network != null)
        {
            Log.i(TAG, "loadFhisRecord for Network=", network.mSsid);
            // FHIS fields replace the directory record load for this network.
            network.initFhisNetworkFields(sContext);
        }
    }

    private void loadDSRecord(WiFiNetwork network)
    {
        if (network != null)
        {
            Log.i(TAG, "loadDSRecord for Network=", network.mSsid);
            // DS fields take precedence over both FHIS and directory records while DS debug mode
            // is on.
            network.initDSNetworkFields(sContext);
        }
    }

    /**
     * Every caller holds the service lock. It rebuilds all three collections from one scan: known
     * shown networks keep their objects with fresh signal and frequency, new ones are loaded,
     * filtered and queued for assessment, and further BSSIDs of an SSID already handled go only to
     * the BSSID records.
     */
    private void updateOMNetworkList(List<ScanResult> netList)
    {
        Log.d(TAG, "updating network list - start");
        Log.incrementCounter();

        // Reset flag to ensure that availability of iPass and preferred networks is correctly delivered to clients
        mIsiPassNetworkAvailable = false;
        mIsPreferredNetworkInScanList = false;
        // A null or empty scan clears the networks (keeping the active one on M and later) and
        // leaves both availability flags false.
        if (netList == null || netList.size() == 0)
        {
            Log.v(TAG, "received empty scan list");
            clearNetworks();
            // if network list if empty the remaining code is not needed
        }
        else
        {

            // will hold new networks
            ArrayList<WiFiNetwork> newNetworks = new ArrayList<WiFiNetwork>();
            ArrayList<WiFiNetwork> oldNetworks = new ArrayList<WiFiNetwork>();

            ArrayList<OMNetwork> newOMNetworks = new ArrayList<OMNetwork>();
            ArrayList<OMNetwork> oldOMNetworks = new ArrayList<OMNetwork>();

            ArrayList<WiFiNetwork> filteredNetworks = new ArrayList<WiFiNetwork>();
            // Holds extra access points of SSIDs already handled in this scan, not networks
            // rejected by filterNetwork.
            ArrayList<WiFiNetwork> bSSIDfilteredNetworks = new ArrayList<WiFiNetwork>();

            // this is used increase performance - no need to try to create a model for the
            // same ssid if it already exists in the list of new networks
            List<String> ssidFilter = new ArrayList<String>();

            // create a model for each network and add it to the appropriate list (new or old)
            for (ScanResult hotSpot : netList)
            {

                // ignore hidden networks
                if (StringUtil.isNullOrEmpty(hotSpot.SSID))
                {
                    // An empty or null SSID is skipped, so such access points appear in none of
                    // the collections.
                    continue;
                }

                WiFiNetwork scannedNetwork = new WiFiNetwork();
                scannedNetwork.updateFromScanResult(hotSpot);

                // Check this network first in filtered network collection
                WiFiNetwork filteredNetwork = mFilteredNetworksColxn.getNetwork(scannedNetwork.mSsid,
                        scannedNetwork.mSecurity);

                // A pair present in the previous filtered set stays filtered without reloading.
                // Because this check comes before the SSID dedup, every BSSID of that SSID is
                // added to filteredNetworks.
                if (filteredNetwork != null)
                {
                    filteredNetworks.add(scannedNetwork);
                    continue;
                }
                // shown network
                else if (!ssidFilter.contains(hotSpot.SSID))
                {
                    // try to get network from old list
                    WiFiNetwork network = mNetworkColxn.getNetwork(scannedNetwork.mSsid, scannedNetwork.mSecurity);

                    // add to new list
                    if (network == null)
                    {
                        // The record source is chosen in this order: DS debug first, then FHIS,
                        // otherwise the directory with a one-time cache clear.
                        if(mDSDebugModeON)
                        {
                            loadDSRecord(scannedNetwork);
                        }
                        else if (mFhisDebugModeON)
                        {
                            loadFhisRecord(scannedNetwork);
                        }
                        else
                        {
                            // Clear FHIS cache in case it is still not cleared although FHIS debug mode is OFF
                            if (mFhisDebugModeEventOFF)
                            {
                                Log.i(TAG, "Clearing networks cache - Fhis debug mode event OFF");
                                IpassNwListStore.getInstance(sContext).clearCache();
                                mFhisDebugModeEventOFF = false;
                            }
                            loadDirectoryRecord(scannedNetwork);
                        }

                        // A rejected network never enters ssidFilter, so later BSSIDs with the
                        // same SSID in this scan are loaded and filtered again.
                        if (filterNetwork(scannedNetwork))
                        {
                            filteredNetworks.add(scannedNetwork);
                            Log.i(TAG, "Filtered network:", scannedNetwork.mSsid);
                            // filter networks which should not be shown
                            continue;
                        }

                        newNetworks.add(scannedNetwork);
                        newOMNetworks.add(new OMNetwork(scannedNetwork));

                        // only assess new networks
                        if (mNetworkAssessHandler != null)
                        {
                            mNetworkAssessHandler.postAssessNetwork(scannedNetwork);
                        }
                        // The raw scan SSID is recorded, so later access points with this SSID
                        // take the extra-BSSID branch.
                        ssidFilter.add(hotSpot.SSID);

                        // Once true, the flag stays true for the rest of the scan; if the second
                        // of three networks requires authentication, it ends true whatever the
                        // third returns.
                        mIsiPassNetworkAvailable = mIsiPassNetworkAvailable ? true : scannedNetwork
                                .requiresAuthentication();
                        mIsPreferredNetworkInScanList = mIsPreferredNetworkInScanList ? true : scannedNetwork
                                .isPreferred();

                        Log.i(TAG, "Adding new network:", scannedNetwork.mSsid);

                    }

                    // add to old list
                    else
                    {
                        // since it is old network, update signal and freq info
                        scannedNetwork = network;
                        // A known network keeps its stored object, so earlier assessment results
                        // survive and only signal and frequency take this scan's values.
                        scannedNetwork.setSignal(hotSpot.level);
                        scannedNetwork.setFrequency(hotSpot.frequency);
                        oldNetworks.add(scannedNetwork);
                        oldOMNetworks.add(new OMNetwork(scannedNetwork));
                        ssidFilter.add(hotSpot.SSID);

                        mIsiPassNetworkAvailable = mIsiPassNetworkAvailable ? true : scannedNetwork
                                .requiresAuthentication();
                        mIsPreferredNetworkInScanList = mIsPreferredNetworkInScanList ? true : scannedNetwork
                                .isPreferred();
                    }

                    // Only networks that reach this point get a UI level; the platform maps a
                    // strong RSSI to 3 and a very weak one to 0.
                    scannedNetwork.setUISignalLevel(calculateSignalLevel(scannedNetwork.mSignalLevel, UI_SIGNAL_LEVELS));
                }
                else
                {
                    // handle BSSIDs present in scan results which are not visible in Connection Mgr UI
                    WiFiNetwork network = mOMNetworksColxn.getWiFiNetwork(scannedNetwork.mSsid,
                            scannedNetwork.mBssid);

                    // An access point already recorded for this SSID and BSSID is reused with new
                    // readings; otherwise the fresh scan object is kept.
                    if (network != null)
                    {
                        scannedNetwork = network;
                        scannedNetwork.setSignal(hotSpot.level);
                        scannedNetwork.setFrequency(hotSpot.frequency);
                    }

                    bSSIDfilteredNetworks.add(scannedNetwork);
                }

            }

            // sort all networks
            ArrayList<WiFiNetwork> allNetworks = new ArrayList<WiFiNetwork>();

            // Only shown networks are sorted; filtered and extra-BSSID entries keep their scan
            // order.
            allNetworks.addAll(oldNetworks);
            allNetworks.addAll(newNetworks);

            mNetworkSorter.sortNetworks(allNetworks);

            // update network collection with old and new networks, with
            // ordered networks
            mNetworkColxn.clear();
            // Because the collection is cleared and refilled, shown networks missing from this
            // scan disappear.
            mNetworkColxn.add(allNetworks);

            mOMNetworksColxn.clear();

            mOMNetworksColxn.add(oldOMNetworks);
            mOMNetworksColxn.add(newOMNetworks);
            // Extra BSSIDs are added as WiFi networks, so BSSID and frequency lookups also cover
            // access points that are not shown.
            mOMNetworksColxn.addWiFiNetworks(bSSIDfilteredNetworks);

            // Themis receives the rebuilt BSSID records after every non-empty scan while the
            // handler exists.
            if (mThemisHandler != null)
            {
                //process remaining networks
                mThemisHandler.postProcessNetworks(mOMNetworksColxn.getAllOMNetworks());
            }

            // populate filtered network list
            mFilteredNetworksColxn.clear();
            // Replacing the filtered set means a network that was filtered earlier but is absent
            // from this scan is no longer remembered as filtered.
            mFilteredNetworksColxn.add(filteredNetworks);
        }

        Log.d(TAG, "updating network list - end");
    }

    // Method to determine if network needs to be filtered
    private boolean filterNetwork(WiFiNetwork network)
    {
        // Returns true to hide a network. A do-not-show CM policy hides it first. Otherwise it is
        // shown when it has no record, is not 802.1X, or is a directory record while exclusive
        // mode is off; a directory 802.1X network is therefore shown until exclusive is turned on.
        // A null network returns true.
        boolean filtered = true;

        // Filter networks based on show list filter policy received from directory or local policy.
        if (network != null)
        {
            if (network.mCmPolicy != null)
            {
                // check if the filter rule specifies do not show for this network. If so filter it.
                if (network.mCmPolicy.getDoNoShow())
                {
                    return filtered;
                }
            }
        }

        // Do not filter the network
        // if IpassNwRecord doesn't exist for this network OR
        // it exists and it is not 802.1X type OR
        // it exists, source is directory and exclusive mode is not turned on
        if (network != null)
        {
            if ((network.mNwRec == null) || (!network.mNwRec.is8021X())||
                (network.mNwRec.getSource() == IpassNwRecord.Source.DIRECTORY && !network.isExclusive()))
            {
                filtered = false;
                return filtered;
            }

            Log.d(TAG, String.format("Filtered network: %s(%s-%s)", network.mSsid, network.mSecurity, network.mBssid));
        }

        return filtered;
    }

    private void updateActiveNetwork(ConnectionEvent evt)
    {
        // The cast is safe only because onConnectionEvent calls this for WiFiNetwork events alone.
        WiFiNetwork network = (WiFiNetwork) evt.mNetwork;
        EnumConnectionStatus connStatus = evt.mConnectionStatus;
        OMAccumulator accumlator = evt.mAccumulator;
        Log.d(TAG, String.format("Network=%s Status=%s", network.mSsid, connStatus.toString()));

        // The collection records the mode, network, status, status code and extras as the active
        // network before the checks below read it back.
        mNetworkColxn.updateActiveNetwork(evt.mConnectionMode, (WiFiNetwork) evt.mNetwork, connStatus, evt.mStatusCode,
                evt.mExtras);

        // update connection strings associated to network
        WiFiNetwork activeNetwork = getActiveNetwork();

        // we need to update connection string for iPass network only
        if (activeNetwork != null && activeNetwork.isIpassIdentifiedNetwork() && mNetworkAssessHandler != null)
        {
            // Only networks identified as iPass are reassessed and have their connection strings
            // updated, on every status change.
            mNetworkAssessHandler.postAssessNetwork(activeNetwork);
            mNetworkAssessHandler.updateConnectionStringsSync(activeNetwork, evt.mStatusCode, evt.mConnectionStatus);
        }

        // On disconnect, the active info is removed after the connection strings have already been
        // updated.
        if (connStatus == EnumConnectionStatus.DISCONNECTED)
        {
            // update/processing to be done when wifi is disconnected
            mNetworkColxn.removeActiveNetworkInfo();
        }
        else if (connStatus == EnumConnectionStatus.RECEIVED_IP)
        {
            // update/processing to be done when ip address received
            if (DeviceInfo.getAndroidSdkVersion() < 21)
            {
                mOnIpAcquired = new IPAcquired();
            }
            else
            {
                mOnIpAcquired = new IPAcquired_API21();
            }
            recordWifiDetails(network, accumlator);

            // If MDS is no longer connected when Wi-Fi gets an IP, any stale MDS entry is removed.
            if (!MdsUtil.isMdsConnected(sContext))
            {
                // when MDS connection changes the current active network also changes
                // as IP will be assigned to same interface; hence need to remove MDS
                // info from network collection if its not already removed
                mNetworkColxn.removeMdsNetwork();
            }
        }
    }

    // Method to record wifi properties.
    private void recordWifiDetails(WiFiNetwork wifi, OMAccumulator accumlator)
    {
        // Adds linkSpeed and, when known, frequency to the accumulator; it relies on mOnIpAcquired
        // having just been set by updateActiveNetwork. Example: a speed of 72 gives the value
        // 72Mbps, and no connection info gives just Mbps. A frequency of 2412.0 gives 2412.0MHz.
        ConnectionManagerSM connManagerSM = ConnectionManagerSM.getInstance(sContext);
        OMWifiInfo wifiInfo = connManagerSM.getWifiConnectionInfo();

        String s = wifiInfo != null ? String.valueOf(wifiInfo.getLinkSpeed()) : "";
        // add peripheral info to accumlator
        OMLeafAccumulator leaf = new OMLeafAccumulator("linkSpeed", s + "Mbps");
        accumlator.addLeafAccumulator(leaf);

        double frequency = mOnIpAcquired.getFrequency(wifi);
        if (frequency != -1 )
        {
         // add peripheral info to accumlator
            leaf = new OMLeafAccumulator("frequency", String.valueOf(frequency + "MHz"));

            accumlator.addLeafAccumulator(leaf);
        }

    }

    /**
     * Lets recordWifiDetails read the frequency the same way on every SDK level, with -1 meaning
     * unknown.
     */
    private interface OnIPAcquired
    {
        public double getFrequency(WiFiNetwork wifiNet);
    }

    /**
     * Delegates to the platform, which returns a level from 0 up to numLevels minus 1.
     */
    public int calculateSignalLevel(int rssi, int numLevels)
    {
        int signalLevel = WifiManager.calculateSignalLevel(rssi, numLevels);
        return signalLevel;
    }

    /**
     *
     * @return the network information corresponding to the active connection. It can be null if the current state is
     *         not connected.
     */
    public WiFiNetwork getActiveNetwork()
    {
        // Unwraps the collection's active info, so this returns null whenever no active info is
        // held.
        ActiveNetworkInfo activeNetInfo =  mNetworkColxn.getActiveNetworkInfo();

        return activeNetInfo != null ? activeNetInfo.getNetwork() : null;
    }

    /**
     *
     * @return the network information corresponding to the active connection. It can be null if the current state is
     *         not connected.
     */
    public ActiveNetworkInfo getActiveNetworkInfo()
    {
        return mNetworkColxn.getActiveNetworkInfo();
    }

    /**
     *
     * @return the MDS network held in the network collection.
     */
    public MdsNetwork getMdsNetwork()
    {
        return mNetworkColxn.getMdsNetwork();
    }

    /**
     * The BSSIDs come from the last scan's per-BSSID records, including those of SSIDs seen only
     * as extra access points.
     */
    public List<String> getAssociatedBSSIDs(String ssid)
    {
        return mOMNetworksColxn.getAssociatedBSSIDs(ssid);
    }

    /**
     * Only a completed provision with SUCCESS rebuilds the lists. It also creates the handlers and
     * activation receivers if they were skipped while suspended or had their flag reset by
     * onResumeState.
     */
    @Override
    public void onProvisionCallback(OMProvisionEvent event)
    {
        ProvisionManager.ProvisionOperationState provisionState = event.getOperationState();
        ProvisionManager.ProvisionResult result = event.getResult();
        if (provisionState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED)
        {
            if (result == ProvisionManager.ProvisionResult.SUCCESS)
            {
                Log.i(TAG, "provision completed event received, will update network collection");
                ProvisionCompleteHelper helper = new ProvisionCompleteHelper();
                helper.updateNetworks();

                if (!mIsNetworkCharaInit && !mIsSuspendState)
                {
                    mNetworkAssessHandler = new NetworkAssessHandler(sContext);
                    mThemisHandler = new ThemisHandler(sContext);
                    registerEventsOnActivated();
                    mIsNetworkCharaInit = true;
                }
            }
        }
    }

    public boolean isSsidInCache(String ssid)
    {
        // Reports false while suspended, because the Themis handler is null then.
        return mThemisHandler != null ? mThemisHandler.isSsidInCache(ssid) : false;
    }

    public void deleteAllCachedData()
    {
        if (mThemisHandler != null)
        {
            mThemisHandler.deleteAllCachedData();
        }
    }

    /**
     * Holds no state; each caller creates a new one just to run the rebuild.
     */
    private class ProvisionCompleteHelper
    {

        /**
         * Rebuilds from the scan results WifiUtil currently holds instead of waiting for a new
         * scan, then points the active info at the freshly loaded object, all under the service
         * lock.
         */
        void updateNetworks()
        {
            Log.i(TAG, "updating networks after profile/DB update");
            synchronized (NetworkService.this)
            {
                // Clearing first makes every scanned network count as new, so each one is reloaded
                // with current records, filtered again and reassessed.
                mNetworkColxn.clear();
                mFilteredNetworksColxn.clear();
                mOMNetworksColxn.clear();

                updateOMNetworkList(WifiUtil.getsInstance(sContext).getScanResult());

                // If active info is still held after the rebuild, it is pointed at the reloaded
                // object so that it reflects the new configuration.
                ActiveNetworkInfo activeNetworkInfo = mNetworkColxn.getActiveNetworkInfo();
                if (activeNetworkInfo != null)
                {
                    updateActiveNetwork(activeNetworkInfo);
                }

                reportNetworks(OMAvailableNetworksEvent.EnumUpdateType.ProvisionCompleted);
            }
            Log.i(TAG, "networks updated after profile/DB update");
        }

        /**
         * Looks first in the shown networks by SSID, then in the filtered ones by SSID and
         * security, and finally falls back to the old object; the connection status is carried
         * over in every case.
         */
        private void updateActiveNetwork(ActiveNetworkInfo activeNetworkInfo)
        {
            WiFiNetwork activeNetwork = activeNetworkInfo.getNetwork();

            WiFiNetwork newNetwork = mNetworkColxn.getNetwork(activeNetwork.mSsid);
            if (newNetwork == null)
            {
                Log.i(TAG, "network not found in scanned collection, looking in filtered list");
                newNetwork = mFilteredNetworksColxn.getNetwork(activeNetwork.mSsid, activeNetwork.mSecurity);
            }

            if (newNetwork == null)
            {
                Log.e(TAG, "network not found in filtered collection, will use older active network");
                newNetwork = activeNetwork;
            }

            newNetwork.setConnectionStatus(activeNetwork.getConnectionStatus());

            activeNetworkInfo.resetNetwork(newNetwork);

            Log.i(TAG, "updated active network information with new configuration");
        }
    }

    /**
     * Rebuilds a public progress event from the snapshot with the same fields, for delivery on the
     * main thread.
     */
    private void broadcastConnectionProgress(ConnectionEvent event)
    {
        OMConnectionProgressEvent evt = new OMConnectionProgressEvent(event.mConnectionStatus, event.mNetwork,
                event.mConnectionMode, event.mStatusCode, event.mAccumulator, event.mCurrentSessionId, event.mExtras);

        EventCenter.getInstance().broadcastOnMainThread(evt);
    }

    /**
     * Reflects the latest scan update only and is read without the service lock.
     */
    public boolean isiPassNetworkAvailable()
    {
        return mIsiPassNetworkAvailable;
    }

    /**
     * Like the iPass flag, it is reset on each scan update and read without locking.
     */
    public boolean isPreferredNetworkInScanList()
    {
        return mIsPreferredNetworkInScanList;
    }

    public OMNetwork getOMNetwork(String ssid)
    {
        return mOMNetworksColxn.getOMNetwork(ssid);
    }

    /**
     * Returns a new list with shown networks first and filtered ones after; no clones are made
     * here, and the null checks let it return an empty list.
     */
    public synchronized List<WiFiNetwork> getAllWiFiNetworks()
    {
        ArrayList<WiFiNetwork> allWiFiNetworks = new ArrayList<WiFiNetwork>();

        if (mNetworkColxn != null)
        {
            ArrayList<WiFiNetwork> shownNetworks = mNetworkColxn.getAllNetworks();
            if (shownNetworks != null)
            {
                allWiFiNetworks.addAll(shownNetworks);
            }
        }

        if (mFilteredNetworksColxn != null)
        {
            ArrayList<WiFiNetwork> filteredNetwork = mFilteredNetworksColxn.getAllFilteredNetwork();
            if (filteredNetwork != null)
            {
                allWiFiNetworks.addAll(filteredNetwork);
            }
        }

        return allWiFiNetworks;
    }
}
