/*
 * Wraps the library's connection state machine and network service behind a listener-based API
 * that only starts working after provisioning succeeds. Four inner receivers subscribe to the
 * EventCenter, copy each library event into a private event object and hand it to postEvent. The
 * overridden onEvent then routes each object by type to a handler that updates the cached state
 * fields and posts a callback to every listener in the matching map, on that listener's Handler or
 * on the main-looper handler. Synchronous getters read those cached fields, while command methods
 * delegate to the state machine, network service, WifiUtil or preference singletons, or broadcast
 * a scan request. Tear-down through uninitialize unsubscribes before the listener maps are cleared
 * and the pump is shut down.
 */
package com.fendatro.smartconnect.connection;

import android.content.Context;
import android.os.Handler;

import com.fendatro.smartconnect.SMCException;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.BaseNetwork;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.Config;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAvailableNetworksEvent;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.wifi.OMActiveWiFiScanRequestEvent;
import com.sollevel.events.wifi.OMWiFiRssiEvent;
import com.sollevel.events.wifi.OMWiFiStateChangeEvent;
import com.sollevel.log.Log;
import com.sollevel.log.Logger;
import com.sollevel.networksvc.ActiveNetworkInfo;
import com.sollevel.networksvc.NetworkCollection;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassHandlerThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Runs its own event pump, but nothing is subscribed and no event is processed until
 * onProvisionCallback sees a successful completion, so until then every cached field keeps its
 * initial value.
 */
public class SMCConnectionManager extends iPassHandlerThread implements ISMCConnectionManager,ProvisionReceiver.Callback
{
    private static Log log = Logger.getLog("SMCConnectionManager", true);
    private static final String TAG = "SMCConnectionManager";

    /**
     * Used to reach the WifiUtil, Config and UserPref singletons and to obtain the main looper for
     * the fallback handler.
     */
    private Context mContext = null;

    /**
     * Fallback Handler bound to the main looper; every dispatch loop posts here for a listener
     * that was registered with a null handler.
     */
    private Handler mUiThreadHandler = null;

    /**
     * Shared singleton behind suspend/resume, signal-level conversion, connect, disconnect, key
     * changes, T&C handling and retries.
     */
    private ConnectionManagerSM mConnectionManagerSM;
    /**
     * Resolves an SSID and security pair into the library's own WiFiNetwork object before the
     * state machine acts on it.
     */
    private NetworkService mNetworkService;

    /**
     * Guards onProvisionCallback so the pump is started and the receivers are subscribed on the
     * first successful provisioning only.
     */
    private boolean mIsProvisioned = false;
    /**
     * Registered in the constructor with this object as its callback; its callback is the only
     * place in this class that calls start.
     */
    private ProvisionReceiver mProvisionReceiver = null;

    /**
     * The receivers are created once at construction, so registerListeners and unregisterListeners
     * subscribe and unsubscribe the same instances.
     */
    private ConnectionProgressListener mConnectionProgressListener = new ConnectionProgressListener();
    private AvailableNetworksReceiver  mAvailableNetworksReceiver = new AvailableNetworksReceiver();
    private WiFiStateChangedReceiver   mWiFiStateChangedReceiver = new WiFiStateChangedReceiver();
    private RssiChangedReceiver      mRssiChangedReceiver = new RssiChangedReceiver();

    // Information about the current connection state and status (-1 means not yet known)
    private int mCurrentConnectionState = -1;
    /**
     * Rebuilt in place on each available-networks event while this object's lock is held;
     * getNetworks and the networks listeners get clones of it.
     */
    private SMCNetworkList mCurrentNetworkList = new SMCNetworkList();
    /**
     * Written both by WiFi state events and by every getWiFiState call, so it holds whichever of
     * the two came last.
     */
    private int mCurrentWifiState = -1;
    /**
     * Last status code from a connection event; it is overwritten even when the event's status
     * maps to the unknown state -1.
     */
    private int mCurrentErrorCode = -1;
    /**
     * Updated on every connection event through SMCConnectionUtil.getConnectionMode, whether or
     * not the state itself is known.
     */
    private int mCurrentConnectionMode = -1;
    /**
     * Scan update type of the last available-networks event, as converted by
     * SMCConnectionUtil.getScanUpdateType.
     */
    private int mCurrentUpdateType = -1;

    /**
     * Replaced when a connection event carries an MdsNetwork or WiFiNetwork, kept when the event
     * has no network or another network type, and set to null after a DISCONNECTED status.
     */
    private SMCNetwork mCurrentActiveNetwork = null;

    // Listener maps
    private final LinkedHashMap<ISMCConnectionAvailableListener, Handler> mConnectionAvailableListeners = new LinkedHashMap<ISMCConnectionAvailableListener, Handler>();

    /**
     * Each map keys a listener to the Handler its callbacks are posted on, with null meaning the
     * main-looper handler. Insertion order sets the posting order, and registering a listener that
     * is already present only replaces its handler without moving it.
     */
    private final LinkedHashMap<ISMCConnectionListener, Handler> mConnectionStatusListeners = new LinkedHashMap<SMCConnectionManager.ISMCConnectionListener, Handler>();
    private final LinkedHashMap<ISMCNetworksListener, Handler> mNetworksListeners = new LinkedHashMap<ISMCNetworksListener, Handler>();
    private final LinkedHashMap<ISMCWifiStateListener, Handler> mWifiStateListeners = new LinkedHashMap<ISMCWifiStateListener, Handler>();
    private final LinkedHashMap<ISMCSignalLevelListener, Handler> mSignalLevelListeners = new LinkedHashMap<ISMCSignalLevelListener, Handler>();

    /**
     * Event that holds the future connection state. (from OMConnectionProgressEvent)
     */
    private class ConnectionEvent extends AbstractEvent {
        final EnumConnectionStatus mConnectionStatus;
        final BaseNetwork mNetwork;
        final EnumConnectionMode mConnectionMode;
        /**
         * Becomes mCurrentErrorCode and is passed on as statusCode to the connection status
         * listeners.
         */
        final int mStatusCode;

        final OMAccumulator mAccumulator;
        final Object mExtras;

        public ConnectionEvent(EnumConnectionStatus newStatus,
                               BaseNetwork network,
                               EnumConnectionMode connectionMode,
                               int statusCode,
                               OMAccumulator accumulator,
                               Object extras) {
            super("ConnectionEvent");

            mConnectionStatus = newStatus;
            mNetwork = network;
            mConnectionMode = connectionMode;
            mStatusCode = statusCode;
            mAccumulator = accumulator;
            mExtras = extras;
        }
    }

    /**
     * Event that holds the information regarding available networks. (from OMAvailableNetworksEvent)
     */
    private class AvailableNetworksEvent extends AbstractEvent {
        final OMAvailableNetworksEvent.EnumUpdateType mUpdateType;
        final NetworkCollection mNetworkCollection;

        public AvailableNetworksEvent(OMAvailableNetworksEvent.EnumUpdateType updateType,
                                      NetworkCollection networkCollection) {
            super("AvailableNetworksEvent");

            this.mUpdateType = updateType;
            this.mNetworkCollection = networkCollection;
        }
    }

    /**
     * Event that holds the information regarding wifi state changes. (from OMWiFiStateChangeEvent)
     */
    private class WiFiStateChangedEvent extends AbstractEvent {
        final int mPreviousState;
        final int mCurrentState;

        public WiFiStateChangedEvent(int previousState, int currentState) {
            super("WiFiStateChangedEvent");

            this.mPreviousState = previousState;
            this.mCurrentState = currentState;
        }
    }

    /**
     * Carries the raw RSSI; onRssiChangedEvent converts it to a signal level before any listener
     * sees it.
     */
    private class RssiChangedEvent extends AbstractEvent {
        final int mRssi;

        public RssiChangedEvent(int rssi) {
            super("RssiChangedEvent");

            this.mRssi = rssi;
        }
    }

    /**
     * Receiver for OMConnectionProgressEvent
     */
    private class ConnectionProgressListener extends OMEventReceiver<OMConnectionProgressEvent> {
        @Override
        public void onEvent(OMConnectionProgressEvent event) {
            // Copies the event's getters into final fields at receipt, then queues the copy so
            // onEvent handles it later on the pump.
            ConnectionEvent evt = new ConnectionEvent(event.getStatus(),
                    event.getNetwork(),
                    event.getConnectionMode(),
                    event.getStatusCode(),
                    event.getAccumulator(),
                    event.getExtras());
            postEvent(evt);
        }
    }

    /**
     * Receiver for OMAvailableNetworksEvent
     */
    private class AvailableNetworksReceiver extends OMEventReceiver<OMAvailableNetworksEvent> {
        @Override
        public void onEvent(OMAvailableNetworksEvent event) {
            // Clone the network list because the event is queued and the original
            // list may change when a new scan comes in before it is processed.
            NetworkCollection collection = event.getNetworkList().clone();

            AvailableNetworksEvent evt = new AvailableNetworksEvent(event.getUpdateType(),
                    collection);
            postEvent(evt);
        }
    }

    /**
     * Receiver for OMWiFiStateChangeEvent
     */
    private class WiFiStateChangedReceiver extends OMEventReceiver<OMWiFiStateChangeEvent> {
        @Override
        public void onEvent(OMWiFiStateChangeEvent event) {
            // Both states are captured, though only the current state is cached and passed on to
            // listeners.
            WiFiStateChangedEvent evt = new WiFiStateChangedEvent(event.getPreviousWiFiState(), event.getCurrentWiFiState());
            postEvent(evt);
        }
    }

    /**
     * Receiver for OMWiFiRssiEvent
     */
    private class RssiChangedReceiver extends OMEventReceiver<OMWiFiRssiEvent> {
        @Override
        public void onEvent(OMWiFiRssiEvent event) {
            RssiChangedEvent evt = new RssiChangedEvent(event.getRssi());
            postEvent(evt);
        }
    }

    /**
     * Only wires up the singletons and the provisioning receiver; the pump is not started and no
     * EventCenter subscription exists until onProvisionCallback succeeds.
     */
    public SMCConnectionManager(Context context) {
        super("SMCConnectionManager");

        mContext = context;

        // Posting to this handler runs listener callbacks on the application's main thread.
        mUiThreadHandler = new Handler(mContext.getMainLooper());

        mConnectionManagerSM = ConnectionManagerSM.getInstance(context);

        mNetworkService = NetworkService.getInstance(context);

        mProvisionReceiver = new ProvisionReceiver();
        mProvisionReceiver.register(this);
    }

    /**
     * Starts the event pump and registers the event listeners once provisioning has succeeded.
     */
    @Override
    public void onProvisionCallback(OMProvisionEvent event) {
        ProvisionManager.ProvisionOperationState operationState = event.getOperationState();
        ProvisionManager.ProvisionResult result = event.getResult();

        // All three must hold: PROVISION_COMPLETED with a non-SUCCESS result, any other operation
        // state, or a second SUCCESS after the first leaves everything unchanged.
        if ((operationState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED) &&
                (result == ProvisionManager.ProvisionResult.SUCCESS) &&
                !mIsProvisioned) {
            // Set before starting, so any later successful callback skips the block and start and
            // registerListeners are not called a second time.
            mIsProvisioned = true;

            // Once provisioning is successful, initialize the component.
            super.start();
            registerListeners();
            return;
        }
    }

    /**
     * Forwards suspend to both singletons only; the pump, the EventCenter subscriptions and the
     * listener maps are left as they are.
     */
    public void onSuspendState() {
        mConnectionManagerSM.onSuspendState();
        mNetworkService.onSuspendState();
    }

    /**
     * Forwards resume to both singletons; nothing here replays missed events or refreshes the
     * cached fields.
     */
    public void onResumeState() {
        mConnectionManagerSM.onResumeState();
        mNetworkService.onResumeState();
    }

    /**
     * Register a callback to listen for success/failure connection to network
     */
    @Override
    public synchronized void registerConnectionListener(ISMCConnectionAvailableListener listener) throws SMCException {
        // Delegates with a null handler, so this listener's callbacks run on the main thread.
        this.registerConnectionListener(listener, null);
    }

    /**
     * Register a callback to listen for success/failure connection to network.
     * The callback is invoked on the supplied handler, or on the UI thread if the handler is null.
     */
    @Override
    public synchronized void registerConnectionListener(ISMCConnectionAvailableListener listener, Handler handler) throws SMCException {
        // A null listener is ignored; registering one that is already present replaces its handler
        // and keeps its place in the posting order.
        if (listener != null) {
            synchronized(mConnectionAvailableListeners) {
                mConnectionAvailableListeners.put(listener, handler);
            }
        }
    }

    @Override
    public synchronized void unregisterConnectionListener(ISMCConnectionAvailableListener listener) throws SMCException {
        // Takes the map lock, so it waits for a postConnectionAvailable loop that is iterating;
        // callbacks that loop already posted to a handler still run.
        synchronized(mConnectionAvailableListeners) {
            mConnectionAvailableListeners.remove(listener);
        }
    }

    @Override
    public void setConnectionStateListener(ISMCConnectionListener listener) throws SMCException {
        // Same as registerConnectionStatusListener with the main-looper handler, so it adds to the
        // map rather than replacing listeners set earlier.
        this.registerConnectionStatusListener(listener, null);
    }

    @Override
    public void registerConnectionStatusListener(ISMCConnectionListener listener) {
        this.registerConnectionStatusListener(listener, null);
    }

    @Override
    public void registerConnectionStatusListener(ISMCConnectionListener listener, Handler handler) {
        if (listener != null) {
            synchronized(mConnectionStatusListeners) {
                mConnectionStatusListeners.put(listener, handler);
            }
        }
    }

    @Override
    public void setAvailableNetworksListener(ISMCNetworksListener listener) throws SMCException {
        // Adds to the networks map with the main-looper handler, like
        // registerNetworksListener(listener).
        this.registerNetworksListener(listener, null);
    }

    @Override
    public void registerNetworksListener(ISMCNetworksListener listener) {
        this.registerNetworksListener(listener, null);
    }

    @Override
    public void registerNetworksListener(ISMCNetworksListener listener, Handler handler) {
        if (listener != null) {
            synchronized(mNetworksListeners) {
                mNetworksListeners.put(listener, handler);
            }
        }
    }

    @Override
    public void setWifiStateListener(ISMCWifiStateListener listener) throws SMCException {
        // Adds to the WiFi state map with the main-looper handler, like
        // registerWifiStateListener(listener).
        this.registerWifiStateListener(listener, null);
    }

    @Override
    public void registerWifiStateListener(ISMCWifiStateListener listener) {
        this.registerWifiStateListener(listener, null);
    }

    @Override
    public void registerWifiStateListener(ISMCWifiStateListener listener, Handler handler) {
        if (listener != null) {
            synchronized(mWifiStateListeners) {
                mWifiStateListeners.put(listener, handler);
            }
        }
    }

    @Override
    public void setSignalLevelListener(ISMCSignalLevelListener listener) throws SMCException {
        // Adds to the signal level map with the main-looper handler, like
        // registerSignalLevelListener(listener).
        this.registerSignalLevelListener(listener, null);
    }

    @Override
    public void registerSignalLevelListener(ISMCSignalLevelListener listener) {
        this.registerSignalLevelListener(listener, null);
    }

    @Override
    public void registerSignalLevelListener(ISMCSignalLevelListener listener, Handler handler) {
        if (listener != null) {
            synchronized(mSignalLevelListeners) {
                mSignalLevelListeners.put(listener, handler);
            }
        }
    }

    @Override
    public void removeConnectionListener() {
    }

    @Override
    public void removeConnectionListener(ISMCConnectionListener listener) {
        if (listener != null) {
            synchronized(mConnectionStatusListeners) {
                mConnectionStatusListeners.remove(listener);
            }
        }
    }

    @Override
    public void removeNetworksListener() {
    }

    @Override
    public void removeNetworksListener(ISMCNetworksListener listener) {
        if (listener != null) {
            synchronized(mNetworksListeners) {
                mNetworksListeners.remove(listener);
            }
        }
    }

    @Override
    public void removeWifiStateListener() {
    }

    @Override
    public void removeWifiStateListener(ISMCWifiStateListener listener) {
        if (listener != null) {
            synchronized(mWifiStateListeners) {
                mWifiStateListeners.remove(listener);
            }
        }
    }

    @Override
    public void removeSignalLevelListener() {
    }

    @Override
    public void removeSignalLevelListener(ISMCSignalLevelListener listener) {
        if (listener != null) {
            synchronized(mSignalLevelListeners) {
                mSignalLevelListeners.remove(listener);
            }
        }
    }

    /**
     * Most of the connection manager's events and responses are through an EventCenter.
     * Sign up for all of those dispatches.
     */
    private void registerListeners() {
        // Runs once, from the guarded provisioning callback; after this the four receivers start
        // queuing events for onEvent.
        EventCenter ec = EventCenter.getInstance();

        ec.subscribe(OMConnectionProgressEvent.class, mConnectionProgressListener);

        ec.subscribe(OMAvailableNetworksEvent.class, mAvailableNetworksReceiver);

        ec.subscribe(OMWiFiStateChangeEvent.class, mWiFiStateChangedReceiver);

        ec.subscribe(OMWiFiRssiEvent.class, mRssiChangedReceiver);
    }

    /**
     * Order matters: unsubscribing first stops the receivers from queuing more events, clearing
     * the maps then drops callbacks for anything already queued, and only then is the pump shut
     * down.
     */
    void uninitialize() {
        unregisterListeners();

        // removeListeners clears the status, networks, WiFi state and signal level maps.
        removeListeners();

        // stop event pump and processing
        super.shutdown();
    }

    private void removeListeners() {
        synchronized(mConnectionStatusListeners) {
            mConnectionStatusListeners.clear();
        }

        synchronized(mNetworksListeners) {
            mNetworksListeners.clear();
        }

        synchronized(mWifiStateListeners) {
            mWifiStateListeners.clear();
        }

        synchronized(mSignalLevelListeners) {
            mSignalLevelListeners.clear();
        }
    }

    private void unregisterListeners() {
        EventCenter ec = EventCenter.getInstance();
        ec.unsubscribe(mConnectionProgressListener);
        ec.unsubscribe(mAvailableNetworksReceiver);
        ec.unsubscribe(mWiFiStateChangedReceiver);
        ec.unsubscribe(mRssiChangedReceiver);
    }

    @Override
    protected void onEvent(AbstractEvent event) {
        // Routes by concrete type; any other AbstractEvent subclass reaching the pump is ignored.
        if (event instanceof ConnectionEvent) {
            onConnectionEvent((ConnectionEvent) event);
        } else if (event instanceof AvailableNetworksEvent) {
            onAvailableNetworksEvent((AvailableNetworksEvent) event);
        } else if (event instanceof WiFiStateChangedEvent) {
            onWiFiStateChangedEvent((WiFiStateChangedEvent) event);
        } else if (event instanceof RssiChangedEvent) {
            onRssiChangedEvent((RssiChangedEvent) event);
        }
    }

    /**
     * Updates the cached active network, mode, code and state from one event, then posts status
     * and reachability callbacks. Example: if an event's status maps to -1 while the cached state
     * is online, the state is left as it was, no status callback is posted, yet reachability
     * listeners still get true because the check below reads the unchanged cached state.
     */
    private void onConnectionEvent(ConnectionEvent event) {
        // The ConnectionEvent can contain a new WiFi/mobile network or no network. Only update the
        // currently active network when a network is present; otherwise leave it untouched.
        BaseNetwork network = event.mNetwork;
        if (network != null) {
            // A non-null network of neither type leaves the previous active network in place.
            if (network instanceof MdsNetwork) {
                this.mCurrentActiveNetwork = new SMCMobileNetwork((MdsNetwork) network);
            } else if (network instanceof WiFiNetwork) {
                this.mCurrentActiveNetwork = new SMCWiFiNetwork((WiFiNetwork) network);
            }
        }

        // Convert the connection status to the SDK connection state form
        int connectionState = SMCConnectionUtil.getConnectionStatusCode(event.mConnectionStatus);

        // Convert the connection mode to the SDK connection mode form
        mCurrentConnectionMode = SMCConnectionUtil.getConnectionMode(event.mConnectionMode);

        // Status code information
        mCurrentErrorCode = event.mStatusCode;

        // Clone the active network so listeners get their own copy
        SMCNetwork activeNetwork = getNetworkClone(mCurrentActiveNetwork);

        // Only post known connection states to the status listeners
        if (connectionState != -1) {
            // Only a known state replaces the cache; an unknown one keeps the old state for the
            // reachability check and for getConnectionState.
            mCurrentConnectionState = connectionState;

            // Post connection status/states/errors
            postConnectionStatus(mCurrentConnectionState, mCurrentErrorCode, activeNetwork, mCurrentConnectionMode);
        }

        // Post change in reachability:
        // Check if connection state is an ONLINE state or a DISCONNECTED state
        if (SMCConnectionUtil.isOnline(mCurrentConnectionState) || SMCConnectionUtil.isDisconnected(mCurrentConnectionState)) {
            // States that are neither online nor disconnected post nothing here; isOnline is
            // evaluated again to choose between true and false.
            postConnectionAvailable(SMCConnectionUtil.isOnline(mCurrentConnectionState), activeNetwork);
        }

        // We have disconnected, so clear the active network reference
        if (event.mConnectionStatus == EnumConnectionStatus.DISCONNECTED) {
            // Cleared only after both posts, so disconnect listeners still get a clone of the
            // network just left, while later getters see null.
            mCurrentActiveNetwork = null;
        }
    }

    /**
     * Logs the update, then posts one Runnable per status listener; the parameters are final, so
     * each Runnable delivers this call's values even if the fields change before it runs.
     */
    private void postConnectionStatus(final int connectionState, final int statusCode, final SMCNetwork currentNetwork, final int connectionMode) {
        log.i(TAG, String.format("Connection status update : ConnectionState = %s , ConnectionStatusCode = %s , CurrentNetwork = %s",
                connectionState,
                statusCode,
                (currentNetwork == null? "" : currentNetwork.toString())));

        // The lock is held for the whole loop, so registration changes from other threads wait.
        // Since handler.post only queues, a callback that registers or removes listeners runs
        // after the loop and cannot disturb the iteration.
        synchronized(mConnectionStatusListeners) {
            Set<ISMCConnectionListener> listeners = mConnectionStatusListeners.keySet();
            for (final ISMCConnectionListener listener : listeners) {
                Handler handler = mConnectionStatusListeners.get(listener);
                if (handler == null) {
                    handler = mUiThreadHandler;
                }

                // Invoke listener on the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionStatusChanged(connectionState, statusCode, currentNetwork, connectionMode);
                    }
                });
            }
        }
    }

    /**
     * Reachability counterpart of postConnectionStatus; every listener of both kinds gets the same
     * clone instance from onConnectionEvent, so a change one listener makes to it is visible to
     * the others.
     */
    private void postConnectionAvailable(final boolean isConnectionAvailable, final SMCNetwork currentNetwork) {
        log.i(TAG, String.format("Connection Available = %s, Network = %s", isConnectionAvailable, (currentNetwork == null? "" : currentNetwork.toString())));

        synchronized(mConnectionAvailableListeners) {
            Set<ISMCConnectionAvailableListener> listeners = mConnectionAvailableListeners.keySet();
            for (final ISMCConnectionAvailableListener listener : listeners) {
                Handler handler = mConnectionAvailableListeners.get(listener);
                if (handler == null) {
                    handler = mUiThreadHandler;
                }

                // Invoke listener on the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnection(isConnectionAvailable, currentNetwork);
                    }
                });
            }
        }
    }

    /**
     * Synchronized on this object like getNetworks, so a caller never sees the cached list between
     * clearNetworks and setNetworkList.
     */
    private synchronized void onAvailableNetworksEvent(AvailableNetworksEvent event) {
        // Update the network list
        mCurrentNetworkList.clearNetworks();

        // Set the active network
        ActiveNetworkInfo activeNetworkInfo = event.mNetworkCollection.getActiveNetworkInfo();
        // Three cases end with a null active network: no ActiveNetworkInfo, info whose network is
        // null, or a network that is neither WiFiNetwork nor MdsNetwork.
        if (activeNetworkInfo != null) {
            BaseNetwork activeBaseNetwork = activeNetworkInfo.getNetwork();
            SMCNetwork activeNetwork = null;
            if (activeBaseNetwork != null) {
                if (activeBaseNetwork instanceof WiFiNetwork) {
                    WiFiNetwork wifiNetwork = (WiFiNetwork) activeBaseNetwork;
                    activeNetwork = new SMCWiFiNetwork(wifiNetwork);
                } else if (activeBaseNetwork instanceof MdsNetwork) {
                    MdsNetwork mdsNetwork = (MdsNetwork) activeBaseNetwork;
                    activeNetwork = new SMCMobileNetwork(mdsNetwork);
                }
            } else {
                activeNetwork = null;
            }

            mCurrentNetworkList.setActiveNetwork(activeNetwork);
        } else {
            mCurrentNetworkList.setActiveNetwork(null);
        }

        // Set the cold network list
        ArrayList<WiFiNetwork> wifiNetworks = event.mNetworkCollection.getColdNetworks();
        // Only the event's cold networks are converted and null entries are skipped, so a list of
        // A, null and B yields two items, and a null list yields an empty one.
        ArrayList<SMCWiFiNetwork> smcWiFiNetworks = new ArrayList<SMCWiFiNetwork>();
        if (wifiNetworks != null) {
            SMCWiFiNetwork temp;
            for (WiFiNetwork wiFiNetwork : wifiNetworks) {
                if (wiFiNetwork != null) {
                    temp = new SMCWiFiNetwork(wiFiNetwork);
                    smcWiFiNetworks.add(temp);
                }
            }
        }
        mCurrentNetworkList.setNetworkList(smcWiFiNetworks);

        mCurrentUpdateType = SMCConnectionUtil.getScanUpdateType(event.mUpdateType);
        // Posts a clone because the live list is cleared and refilled by the next event, possibly
        // before the queued callbacks run.
        postNetworksAvailable(mCurrentNetworkList.clone(), mCurrentUpdateType);
    }

    /**
     * Every networks listener receives the same SMCNetworkList instance along with the converted
     * update type.
     */
    private void postNetworksAvailable(final SMCNetworkList smcNetworkList, final int currentUpdateType) {
        synchronized(mNetworksListeners) {
            Set<ISMCNetworksListener> networksListeners = mNetworksListeners.keySet();
            for (final ISMCNetworksListener listener : networksListeners) {
                Handler handler = mNetworksListeners.get(listener);
                if (handler == null) {
                    handler = mUiThreadHandler;
                }

                // Invoke listener on the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetworksAvailable(smcNetworkList, currentUpdateType);
                    }
                });
            }
        }
    }

    /**
     * Caches the new state and logs it in readable form, then posts it to each WiFi state
     * listener; the previous state carried by the event is not passed on.
     */
    private void onWiFiStateChangedEvent(WiFiStateChangedEvent event) {
        // Current state contains the new WiFi state.
        final int currentWifiState = event.mCurrentState;
        mCurrentWifiState = currentWifiState;
        log.i(TAG, String.format("Wifi State Change update : CurrentWifiState = %s", SMCConnectionUtil.getHumanReadableWifiState(currentWifiState)));

        synchronized(mWifiStateListeners) {
            final Set<ISMCWifiStateListener> listeners = mWifiStateListeners.keySet();
            for (final ISMCWifiStateListener listener : listeners) {
                Handler handler = mWifiStateListeners.get(listener);
                if (handler == null) {
                    handler = mUiThreadHandler;
                }

                // Invoke listener on the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivers the state carried by this event, captured at posting time.
                        listener.onWiFiRadioStateChanged(currentWifiState);
                    }
                });
            }
        }
    }

    /**
     * The RSSI is converted once through the state machine, so every listener gets the same level;
     * neither the RSSI nor the level is cached.
     */
    private void onRssiChangedEvent(RssiChangedEvent event) {
        final int rssi = event.mRssi;
        final int signalLevel = mConnectionManagerSM.getSignalLevel(rssi);

        synchronized(mSignalLevelListeners) {
            Set<ISMCSignalLevelListener> listeners = mSignalLevelListeners.keySet();
            for (final ISMCSignalLevelListener listener : listeners) {
                Handler handler = mSignalLevelListeners.get(listener);
                if (handler == null) {
                    handler = mUiThreadHandler;
                }

                // Invoke the listeners with the received signal level
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSignalLevelChanged(signalLevel);
                    }
                });
            }
        }
    }

    /**
     * Returns a clone of the provided network, or null if the network is null or of an unknown type.
     */
    private SMCNetwork getNetworkClone(SMCNetwork network) {
        // Stays null for a null input and for any SMCNetwork subtype other than the two checked
        // below.
        SMCNetwork clonedNetwork = null;
        if (network != null) {
            if (network instanceof SMCWiFiNetwork) {
                clonedNetwork = ((SMCWiFiNetwork) network).clone();
            } else if (network instanceof SMCMobileNetwork) {
                clonedNetwork = ((SMCMobileNetwork) network).clone();
            }
        }

        return clonedNetwork;
    }

    @Override
    public synchronized boolean connect(SMCWiFiNetwork wiFiNetwork) throws SMCException {
        // Starts false, so a null argument returns false without reaching the network service or
        // the state machine.
        boolean connectRet = false;

        if (wiFiNetwork == null) {
            log.e(TAG, "Cannot connect to null network!");
        } else {
            log.i(TAG, "Connect called for " + wiFiNetwork.toString());
            // The caller's object is only used for its SSID and security; the state machine works
            // on the network service's WiFiNetwork for that pair.
            WiFiNetwork internalNetwork = mNetworkService.getNetwork(wiFiNetwork.getSsid(), wiFiNetwork.getSecurity());
            // The return value is whatever initiateConnection reports for a USER_CONN request;
            // later progress is reported through the connection progress events handled by
            // onConnectionEvent.
            connectRet = mConnectionManagerSM.initiateConnection(EnumConnectionMode.USER_CONN, internalNetwork);
            log.i(TAG, "Connect returned with " + connectRet);
        }

        return connectRet;
    }

    @Override
    public synchronized boolean disconnect(SMCWiFiNetwork wiFiNetwork) throws SMCException {
        // The argument is used only for the null check and the log; a non-null argument always
        // disconnects with the DISABLE action and returns true.
        boolean disconnectRet = false;

        if (wiFiNetwork == null) {
            log.e(TAG, "Cannot disconnect from null network!");
        } else {
            log.i(TAG, "Disconnect called for " + wiFiNetwork.toString());
            mConnectionManagerSM.disconnect(AutoConnectMgr.Action.DISABLE);
            disconnectRet = true;
        }

        return disconnectRet;
    }

    @Override
    public synchronized SMCConnectionState getConnectionState() {
        // Built from the cached fields, so before the first connection event it carries -1 for
        // state, mode and code and a null network.
        SMCConnectionState connectionState = new SMCConnectionState(mCurrentActiveNetwork, mCurrentConnectionState, mCurrentConnectionMode, mCurrentErrorCode);
        log.i(TAG, String.format("Current Connection state : ActiveNetwork = %s , ConnectionState = %s",
                (connectionState.getActiveNetwork() == null? "" : connectionState.getActiveNetwork()),
                mCurrentConnectionState));
        return connectionState;
    }

    @Override
    public synchronized SMCReachabilityState getReachabilityState() {
        // Reachable exactly when the cached state counts as online; an unknown -1 state is passed
        // to isOnline like any other value.
        boolean isReachable = SMCConnectionUtil.isOnline(mCurrentConnectionState);
        SMCReachabilityState reachabilityState = new SMCReachabilityState(mCurrentActiveNetwork, isReachable);
        log.i(TAG, String.format("Current Reachability state : ActiveNetwork = %s , IsReachable = %s",
                (reachabilityState.getActiveNetwork() == null? "" : reachabilityState.getActiveNetwork()),
                isReachable));
        return reachabilityState;
    }

    @Override
    public synchronized SMCNetworkList getNetworks() throws SMCException {
        // Taken under this object's lock, so later rebuilds of the cached list, which clear and
        // refill it, act on the cached object rather than the one returned.
        SMCNetworkList clonedNetworkList = mCurrentNetworkList.clone();
        log.i(TAG, String.format("NetworkList = %s", clonedNetworkList.toString()));
        return clonedNetworkList;
    }

    @Override
    public synchronized void startScanForNetworks() {
        // Returns right after broadcasting without waiting; networks listeners are notified from
        // onAvailableNetworksEvent whenever an available-networks event arrives.
        log.i(TAG, "Network scan initiated!");

        // Request an active scan through the EventCenter
        EventCenter.getInstance().broadcast(new OMActiveWiFiScanRequestEvent(0L));
    }

    @Override
    public synchronized boolean enableWiFi(boolean enable) {
        log.i(TAG, "EnableWifi called with enable = ", enable);
        // Returns WifiUtil's result; mCurrentWifiState is not changed here, only by WiFi state
        // events or getWiFiState.
        return WifiUtil.getsInstance(mContext).enableWiFi(enable);
    }

    @Override
    public synchronized int getWiFiState() {
        // Queries WifiUtil on every call instead of trusting the cache, and refreshes the cache
        // with the answer.
        mCurrentWifiState = WifiUtil.getsInstance(mContext).getWifiState();
        log.i(TAG, String.format("Current WiFi state = %s (%s)", mCurrentWifiState, SMCConnectionUtil.getHumanReadableWifiState(mCurrentWifiState)));
        return mCurrentWifiState;
    }

    @Override
    public synchronized boolean enableAutoConnect(boolean enabled) {
        log.i(TAG, String.format("Enable AutoConnect = %s", enabled));
        // Always reports true; the value is only stored in UserPref.
        UserPref.getInstance(mContext).setAutoconnect(enabled);
        return true;
    }

    @Override
    public synchronized boolean updateNetworkKey(SMCWiFiNetwork wiFiNetwork) {
        boolean updateRet = false;

        if (wiFiNetwork == null) {
            log.e(TAG, "Cannot update null network!");
        } else {
            log.i(TAG, String.format("Update network key called for : Ssid = %s , Security = %s", wiFiNetwork.getSsid(), wiFiNetwork.getSecurity()));
            // Both SSID and security must be non-empty; for example, an SSID with empty security
            // returns false without reaching the state machine.
            if (!StringUtil.isNullOrEmpty(wiFiNetwork.getSsid()) &&
                    !StringUtil.isNullOrEmpty(wiFiNetwork.getSecurity())) {
                WiFiNetwork internalNetwork = mNetworkService.getNetwork(wiFiNetwork.getSsid(), wiFiNetwork.getSecurity());
                // The caller's key is written onto the network service's object before that object
                // is handed to updateNetworkKey.
                internalNetwork.setPassword(wiFiNetwork.getWifiKey());

                updateRet = mConnectionManagerSM.updateNetworkKey(internalNetwork);
                log.i(TAG, "Update network returned " + updateRet);
            }
        }

        return updateRet;
    }

    @Override
    public synchronized boolean deleteNetworkKey(SMCWiFiNetwork wiFiNetwork) {
        boolean deleteRet = false;

        if (wiFiNetwork == null) {
            log.e(TAG, "Cannot delete null network!");
        } else {
            log.i(TAG, String.format("Delete network key called for : Ssid = %s , Security = %s", wiFiNetwork.getSsid(), wiFiNetwork.getSecurity()));
            // Same SSID and security precondition as updateNetworkKey; otherwise false is returned
            // and nothing is deleted.
            if (!StringUtil.isNullOrEmpty(wiFiNetwork.getSsid()) &&
                    !StringUtil.isNullOrEmpty(wiFiNetwork.getSecurity())) {
                WiFiNetwork internalNetwork = mNetworkService.getNetwork(wiFiNetwork.getSsid(), wiFiNetwork.getSecurity());

                deleteRet = mConnectionManagerSM.delete(internalNetwork);
                log.i(TAG, "Delete network key returned " + deleteRet);
            }
        }

        return deleteRet;
    }

    @Override
    public synchronized boolean retryConnection() {
        boolean connectRet = false;
        // A retry is attempted only when the state machine allows it; otherwise the call logs and
        // returns false.
        if (mConnectionManagerSM.canRetryConnection()) {
            connectRet = mConnectionManagerSM.retryConnection();
        } else {
            log.i(TAG, "Cannot retry connection. Retry connection will only work if network is in an Associated state or behind a Walled garden");
        }

        return connectRet;
    }

    @Override
    public synchronized boolean getAutoConnectEligibility() {
        Config mConfig = Config.getInstance(mContext);
        boolean showAutoConnect = mConfig.showAutoConnect();
        boolean savePasswordAllowed = mConfig.getRememberPassword();

        log.i(TAG, "showAutoConnect:", showAutoConnect, "savePasswordAllowed", savePasswordAllowed);

        // Both flags must be true; for example, showAutoConnect true with remember-password false
        // gives false.
        boolean isAutoConnectEligible = showAutoConnect && savePasswordAllowed;
        return isAutoConnectEligible;
    }

    @Override
    public boolean isAutoConnectEnabled() {
        // Not synchronized; reads the flag from Config on every call.
        return Config.getInstance(mContext).isAutoConnect();
    }

    @Override
    public SMCNetwork getActiveNetwork() {
        // Returns the cached object itself, not a clone, and may be null before a connection event
        // or after a disconnect.
        return mCurrentActiveNetwork;
    }

    @Override
    public void setTncAccepted(boolean accepted) {
        // Accepting records acceptance in the state machine; declining disconnects with the same
        // DISABLE action as disconnect.
        log.i(TAG, "User has accepted T&C : ", accepted);
        // If the user has accepted the T&C, record the acceptance; otherwise disconnect
        if (accepted) {
            mConnectionManagerSM.setNetworkTCAcceptance();
        } else {
            mConnectionManagerSM.disconnect(AutoConnectMgr.Action.DISABLE);
        }
    }

    @Override
    public synchronized void resetCaptchaPollingTime() {
        // Looks up the state machine singleton again rather than using mConnectionManagerSM, then
        // resets its poll time.
        ConnectionManagerSM.getInstance(mContext).resetPollTime();
    }

    /**
     * Receives the level the state machine computed from an RSSI event, posted on the listener's
     * handler.
     */
    public interface ISMCSignalLevelListener {
        void onSignalLevelChanged(int signalLevel);
    }

    /**
     * Receives the current WiFi state from a state change event, as the same int that getWiFiState
     * returns.
     */
    public interface ISMCWifiStateListener {
        void onWiFiRadioStateChanged(int wifiState);
    }

    /**
     * Receives a clone of the cached network list together with the update type converted by
     * getScanUpdateType.
     */
    public interface ISMCNetworksListener {
        void onNetworksAvailable(SMCNetworkList networkList, int updateType);
    }

    /**
     * Receives the known connection state, the last status code, a clone of the active network,
     * which may be null, and the converted connection mode.
     */
    public interface ISMCConnectionListener {
        void onConnectionStatusChanged(int connectionState, int statusCode, SMCNetwork network, int connectionMode);
    }

    /**
     * Receives true for online states and false for disconnected states, plus a clone of the
     * active network at that moment.
     */
    public interface ISMCConnectionAvailableListener {
        void onConnection(boolean isConnectionAvailable, SMCNetwork network);
    }
}
