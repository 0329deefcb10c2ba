/*
 * Decides after each completed WiFi scan whether to start an automatic connection, and to which
 * network. Receivers subscribed in initialize feed screen, WiFi radio, scan, connection-progress
 * and ranking events into shared state: a per-SSID history of rank and dwell time, a screen
 * tracker, a global suspension timestamp, and the credential and login-rejection flags. A
 * completed scan starts a thread that runs updateScanList. That method updates the history, then
 * picks a candidate from the preferred networks or from the scan list through gating checks and a
 * ranking comparison. It then asks the connection manager to connect in auto or forced mode.
 * uninitialize removes the subscriptions that initialize made.
 */
package com.sollevel.conn;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.sollevel.R;
import com.sollevel.conn.util.LoginFailedExtras;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiUtil;
import com.sollevel.constants.EnumActivityType;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.IpassDirectoryRecord;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.eventcenter.EventManager;
import com.sollevel.eventcenter.OMEventListener;
import com.sollevel.eventcenter.OnAccountInfoChangedEvent;
import com.sollevel.events.OMAvailableNetworksEvent;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMRecordConnectionEvent;
import com.sollevel.events.OMScreenEvent;
import com.sollevel.events.wifi.OMWiFiStateChangeEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.networksvc.NetworkCollection;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.update.AuthorizationManager;
import com.sollevel.update.ProvisionManager;
import com.sollevel.util.AccountUtil;
import com.sollevel.util.ActivityDetectionUtil;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * AutoConnectMgr decides, after each scan, whether and to which WiFi network
 * an automatic (or forced) connection should be initiated.
 */

public class AutoConnectMgr
{
    private static String TAG = "OM.AutoConnectMgr";
    private Context mContext;
    private ConnectionManagerSM mCm;
    private NetworkHistory mNetHistory;
    private ScreenTracker mScreenTracker;
    /**
     * The provision listener is created with the manager, but it is only registered in initialize
     * and unregistered in uninitialize.
     */
    private ProvisionCallbackHandler mProvisionCbHandler = new ProvisionCallbackHandler();
    /**
     * Recomputed on each screen-on event. It lets forced auto-connect run while the screen is on
     * and the auto-connect setting is off, provided no scan had been processed within the max
     * inter-scan interval before the screen came on.
     */
    private boolean mScreenOnForcedAutoConnect;
    /**
     * Starts at construction time. updateScanList refreshes it after every decision, and
     * onScreenStateChanged compares it with mMaxInterScanInterval.
     */
    private long mLastScanTs = System.currentTimeMillis();
    /**
     * Cleared by pauseAutoConnect. autoconnect checks it only for non-preferred candidates, so
     * preferred connects still go ahead while paused.
     */
    private boolean mProceedAutoconnect = true;
    private long mMaxInterScanInterval;
    private boolean mCredAvailable;
    /**
     * Length of the global suspension in ms. The history also uses it to lift per-network
     * suspensions from rank 1.
     */
    private final long mSuspendInterval;
    private long mLastSuspendedTime = 0;
    private ScreenEventListener mScreenEventListener;
    private AvailableNetworksEventReceiver mAvailableNetworksEventReceiver;
    private OMEventListener<OnAccountInfoChangedEvent> mAccountChangedEvent;
    private WiFiRadioEventReceiver mWiFiRadioEventReceiver;
    /**
     * Kept current by WiFiRadioEventReceiver. While it is false, completed scans are ignored, so
     * nothing is attempted from them.
     */
    private boolean mIsWiFiEnabled;
    private RecordConnectionReceiver mRecordConnectionReceiver;
    private ConnectionProgressReceiver mConnectionProgressReceiver;
    /**
     * Set when a login with user-entered credentials is rejected. While true, isAutoConnectable
     * refuses every network that requires credentials. An account change or a later successful
     * credential login clears it.
     */
    private boolean mHasAuthFailed = false;
    /**
     * Marks the coming disconnect as caused by the app or by a failed client-initiated attempt, so
     * the DISCONNECTED event is not taken as a user disconnect. Each CONNECTING event resets it.
     */
    private boolean mIsAppInitiatedDisconnect = false;

    /**
     * Constructs the AutoConnectMgr object
     * @param context
     * @param cm
     */
    AutoConnectMgr(Context context, ConnectionManagerSM cm)
    {
        mContext = context;

        // intervals and dwell durations are configured in seconds, signal levels as-is
        int relocationInterval = mContext.getResources().getInteger(R.integer.relocation_interval)*1000;
        // Example: a suspend_interval resource of 300 becomes 300000 ms.
        mSuspendInterval = mContext.getResources().getInteger(R.integer.suspend_interval)*1000;
        int facSignalLevel = mContext.getResources().getInteger(R.integer.min_fac_signal_level);
        int acSignalLevel = mContext.getResources().getInteger(R.integer.min_ac_signal_level);
        int facDwellDuration = mContext.getResources().getInteger(R.integer.min_fac_dwell)*1000;
        int acDwellDuration = mContext.getResources().getInteger(R.integer.min_ac_dwell)*1000;

        mCm = cm;
        // The history applies the ac thresholds for normal auto-connect and the fac thresholds for
        // forced auto-connect.
        mNetHistory = new NetworkHistory(relocationInterval, mSuspendInterval, acSignalLevel, acDwellDuration, facSignalLevel, facDwellDuration);
        mScreenTracker = new ScreenTracker();
        mMaxInterScanInterval = mContext.getResources().getInteger(R.integer.max_interscan_interval)*1000;
        mScreenEventListener = new ScreenEventListener();
        mAvailableNetworksEventReceiver = new AvailableNetworksEventReceiver();
        mWiFiRadioEventReceiver = new WiFiRadioEventReceiver();
        mRecordConnectionReceiver = new RecordConnectionReceiver();
        mConnectionProgressReceiver = new ConnectionProgressReceiver();

        // Any exception while reading the setting is caught and logged, so construction does not
        // fail here.
        printAutoConnectStatus();
        // Seeds the WiFi flag from the platform state; later radio events overwrite it.
        mIsWiFiEnabled = WifiUtil.getsInstance(mContext).isWifiEnabled();
    }

    /**
     * Utility method to find connections that are initiated by the client
     * @param connectionMode - Connection Mode that needs to be tracked
     * @return - true if value matches (AUTO_CONN, FORCED_CONN, USER_CONN)
     */
    private boolean isClientInitiated(EnumConnectionMode connectionMode) {
        // ConnectionProgressReceiver uses this to decide whether a failed attempt was started by
        // the app and so should not count as a user disconnect.
        return connectionMode == EnumConnectionMode.AUTO_CONN ||
                connectionMode == EnumConnectionMode.FORCED_CONN ||
                connectionMode == EnumConnectionMode.USER_CONN;
    }

    /**
     * Reads the real screen state before subscribing, so ScreenTracker does not start from its
     * default off state. With a null PowerManager the screen stays treated as off, which blocks
     * normal auto-connect until a screen event arrives.
     */
    void initialize() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (pm != null)
            onScreenStateChanged(pm.isScreenOn());
        EventCenter.getInstance().subscribe(OMScreenEvent.class, mScreenEventListener);
        EventCenter.getInstance().subscribe(OMAvailableNetworksEvent.class, mAvailableNetworksEventReceiver);
        EventCenter.getInstance().subscribe(OMWiFiStateChangeEvent.class, mWiFiRadioEventReceiver);
        EventCenter.getInstance().subscribe(OMRecordConnectionEvent.class, mRecordConnectionReceiver);
        EventCenter.getInstance().subscribe(OMConnectionProgressEvent.class, mConnectionProgressReceiver);
        registerAccountChangedEvent();
        // Runs before the credential check below, so mCredAvailable reflects the state after any
        // password clearing.
        clearCredAvailabilityIfDisabledInProfile();
        mCredAvailable = AccountUtil.areCredentialsSet(mContext);
        Log.i(TAG, "cred available=", mCredAvailable);
        mProvisionCbHandler.register();
        Log.i(TAG, "AutoConnect initialized");
    }

    /**
     * Removes the five event subscriptions, the account listener and the provision receiver. The
     * history and the flags are kept as they are.
     */
    void uninitialize() {
        EventCenter.getInstance().unsubscribe(mScreenEventListener);
        EventCenter.getInstance().unsubscribe(mAvailableNetworksEventReceiver);
        EventCenter.getInstance().unsubscribe(mWiFiRadioEventReceiver);
        EventCenter.getInstance().unsubscribe(mRecordConnectionReceiver);
        EventCenter.getInstance().unsubscribe(mConnectionProgressReceiver);
        EventManager.getInstance().detachListener(mAccountChangedEvent);
        mProvisionCbHandler.unregister();
        Log.i(TAG, "AutoConnect uninitialized");
    }

    // for user-entered credentials without remember password, clear the stored password
    // when account settings are enabled
    private void clearCredAvailabilityIfDisabledInProfile() {
        boolean isAccountsEnabled = ApplicationPrefs.getInstance(mContext).isAccountSettingsEnabled();
        boolean isAutoAssigned = UserPref.getInstance(mContext).isAutoAssignedCredentials();
        // All three conditions must hold: the credentials are not auto-assigned, remember-password
        // is off, and account settings are enabled. Otherwise the stored password is left
        // untouched.
        if (!isAutoAssigned && !UserPref.getInstance(mContext).getRememberpwd() && isAccountsEnabled) {
            UserPref.getInstance(mContext).clearPassword();
        }
    }

    /**
     * Registers a listener for the OnAccountInfoChanged event, which is raised when
     * the user's account information changes
     */
    private void registerAccountChangedEvent(){
        // The listener is kept in a field because uninitialize needs the same instance to detach
        // it.
        mAccountChangedEvent = new OMEventListener<OnAccountInfoChangedEvent>(OnAccountInfoChangedEvent.class) {
            @Override
            public void onEvent(OnAccountInfoChangedEvent evt) {
                Log.i(TAG, "account changed");
                mHasAuthFailed = false; //Enabling auto-connect again after the account changed
                // Rechecks the stored credentials, so a newly entered account can pass the
                // credential condition in isAutoConnectable.
                mCredAvailable = AccountUtil.areCredentialsSet(mContext);
            }
        };
        EventManager.getInstance().attachListener(mAccountChangedEvent);
    }

    /**
     * Method called when the Wi-Fi state changes.
     * @param enabled - true if wifi is on
     */
    private void onWifiStateChange(boolean enabled)
    {
        // Only enabling has an effect. The history is flushed, so every network restarts at rank 3
        // with no dwell, and any global suspension is lifted. Disabling changes nothing here.
        if (enabled) {
            mNetHistory.flush();
            suspendAutoConnect(false);
        }
    }

    private void onScreenStateChanged(boolean screenOn)
    {
        /*
         * when the screen turns on and the last scan is older than the max inter-scan
         * interval, forced autoconnect is allowed while the screen is on.
         */
        mScreenTracker.onScreenStateChanged(screenOn);
        if (screenOn)
        {
            // Example: with a 600000 ms interval and the last scan 15 minutes ago, this becomes
            // true; with a scan 5 minutes ago it becomes false. Screen-off events leave the flag
            // unchanged.
            mScreenOnForcedAutoConnect = (System.currentTimeMillis() - mLastScanTs > mMaxInterScanInterval);
            Log.i(TAG, "ScreenOnForcedAutoConnect: ", mScreenOnForcedAutoConnect ? "enabled" : "disabled");
        }
    }

    private void recordConnectionEvent(WiFiNetwork net, Action act)
    {
        mNetHistory.recordConnectionEvent(net, act);
    }

    protected void suspendAutoConnect(boolean suspend)
    {
        // Stores the start of a suspension, or 0 to lift it. A suspension also ends on its own
        // once mSuspendInterval has passed.
        mLastSuspendedTime = suspend ? System.currentTimeMillis() : 0;
    }
    /**
     * Pause and resume only toggle a flag that autoconnect checks. They do not touch the history
     * or the suspension timestamp.
     */
    protected void pauseAutoConnect()
    {
        Log.i(TAG, "AutoConnect Paused.");
        mProceedAutoconnect = false;
    }
    protected void resumeAutoConnect()
    {
        Log.i(TAG, "AutoConnect Resumed.");
        mProceedAutoconnect = true;
    }

    /**
     * Walks the collection's preferred list and keeps networks that pass the normal, non-forced
     * isAutoConnectable test. It copies their history rank onto them and keeps the best by
     * isPreferredCandidate. No screen, setting or suspension gate applies here. Returns null for a
     * null or empty list or when nothing passes.
     */
    private WiFiNetwork getPreferredNetwork()
    {
        WiFiNetwork candidate = null;
        NetworkCollection networkColl = NetworkService.getInstance(mContext).getNetworkCollection();
        List<WiFiNetwork> preferredList = networkColl.getPreferredNetworks();
        if (preferredList != null)
        {
            for (WiFiNetwork net : preferredList)
            {
                // The null buffer means preferred networks add nothing to the status log string.
                if (mNetHistory.isAutoConnectable(net, false, null))
                {
                    mNetHistory.rankNetwork(net);
                    if (isPreferredCandidate(net, candidate))
                    {
                        candidate = net;
                        Log.i(TAG, "user preferred:", candidate.mSsid);
                    }
                }
            }
        }
        return candidate;
    }

    private boolean isPreferredNetworkActive()
    {
        WiFiNetwork activenetwork = NetworkService.getInstance(mContext).getActiveNetwork();
        // With no active network this is false, so a preferred network in range can still qualify.
        return (activenetwork == null)? false:activenetwork.isPreferred();
    }
    
    // use a short char (t or f) for the various conditions gating autoconnect
    private String getShortChar(boolean val)
    {
    	return val? "t" : "f";
    }
    
    private boolean qualifiesAutoConnect()
    {
    	boolean qualify = false;
        boolean autoConnectEnabled = Config.getInstance(mContext).isAutoConnect();
        boolean isConnectingPhase = mCm.isWifiConnectedOrConnecting() || mCm.isPreConnectPhase();
        // Example: suspended at time T with a 300000 ms interval, this stays true until T+300000.
        // When mLastSuspendedTime is 0, the elapsed time is the whole epoch time, so it is false
        // for any shorter interval.
        boolean isSuspended = (System.currentTimeMillis() - mLastSuspendedTime < mSuspendInterval);
        boolean isWalledGarden = mCm.isWifiRequiresLogin();
        mCm.isLoginFailedState();
        boolean isScreenOn = mScreenTracker.isScreenOn();
        
        // All three are required: the screen is on, the auto-connect setting is on, and there is
        // no global suspension.
        if (isScreenOn && autoConnectEnabled && !isSuspended)
        {
            // while connecting or connected, only allow auto-connect from a walled garden
            if (!isConnectingPhase || isWalledGarden)
            {
            	qualify = true;
            }
        }
        
        // for debugging, log some reasons
        if (!qualify)
        {
        	// The flags print in this order: screen on, setting enabled, suspended, connecting
        	// phase, walled garden.
        	Log.d(TAG, String.format("qualifiesAutoConnect: %s (%s,%s,%s,%s,%s)",
        			qualify, getShortChar(isScreenOn), getShortChar(autoConnectEnabled),
        			getShortChar(isSuspended), getShortChar(isConnectingPhase),
        			getShortChar(isWalledGarden)));
        }
        
        return qualify;
    }

    private boolean qualifiesForcedAutoConnect()
    {
    	boolean qualify = false;
        boolean autoConnectEnabled = Config.getInstance(mContext).isAutoConnect();
        boolean isConnectingPhase = mCm.isWifiConnectedOrConnecting() || mCm.isPreConnectPhase();

        // Qualifies when the screen has been dark for over two minutes, or when the setting is
        // off, the screen is on and the screen-on flag is set. Unlike normal auto-connect, no
        // connection may be in progress, even in a walled garden. For the same setting value,
        // normal mode needs the screen on and the setting on, which rules out both branches here,
        // so the two modes never qualify together.
        if ((mScreenTracker.isDark() || (!autoConnectEnabled && mScreenTracker.isScreenOn() && mScreenOnForcedAutoConnect)) && !isConnectingPhase)
        {
            qualify = true;
        }
        Log.d(TAG, "qualifiesForcedAutoConnect:", qualify);
        return qualify;
    }

    private boolean isDirAutoConnectEnabled(WiFiNetwork wifiNet)
    {
        boolean qualify = false;

        // The directory's enable flag is consulted only when isDirAutoConnectDefined holds;
        // otherwise the result is false.
        if (isDirAutoConnectDefined(wifiNet))
        {
            qualify = Config.getInstance(mContext).isAutoConnectEnabledinDir(wifiNet);
        }
        return qualify;
    }

    private boolean isDirAutoConnectDefined(WiFiNetwork wifiNet)
    {
        boolean qualify = false;
        boolean dirForcedAutoConnect;
        boolean isDirAutoConnectDefined;
        if (wifiNet != null)
        {
            IpassDirectoryRecord dirRec =
                Config.getInstance(mContext).getDirectoryRecord(wifiNet.getDirID());
            dirForcedAutoConnect = (dirRec == null)? false : dirRec.getForcedAutoConnect();

            isDirAutoConnectDefined = Config.getInstance(mContext).isDirAutoConnectDefined(wifiNet);
            // True only when the directory record does not force auto-connect and the
            // configuration defines auto-connect for this network's directory. A missing record
            // counts as not forcing, and a null network gives false.
            if (!dirForcedAutoConnect && isDirAutoConnectDefined)
            {
                qualify = true;
            }
            else
            {
                qualify = false;
            }
        }
        return qualify;
    }

    private boolean qualifiesForPreferredConnect()
    {
        EnumConnectionMode connMode = mCm.getConnectMode();
        boolean isPreferredNwInList = NetworkService.getInstance(mContext).isPreferredNetworkInScanList();
        boolean qualify = false;
        boolean isPreferredActive = isPreferredNetworkActive();
        // Qualifies when a preferred network is in the scan list and the active network is not
        // preferred (or there is none). It is also blocked while the current connect mode is
        // USER_CONN.
        if (isPreferredNwInList && !isPreferredActive)
        {
            if (connMode != EnumConnectionMode.USER_CONN)
            {
                qualify = true;
            }
        }
        Log.d(TAG, "qualifiesForPreferredConnect:", qualify);

        return qualify;
    }


    private void updateScanList(List<WiFiNetwork> scanList)
    {
        // update the network history with the new scan and pick a candidate to auto connect to.
        WiFiNetwork candidate = null;
        // Each completed scan runs this on its own thread. Locking on the manager serialises the
        // history updates and decisions, so two scans cannot interleave.
        synchronized(this)
        {
            // The history is updated before any check, so dwell times, unsuspension and purging
            // reflect this scan.
            mNetHistory.onScanResultAvailable(scanList);

            // The forced check here only chooses the connection mode. getAutoConnectableNetwork
            // evaluates its own gating.
            boolean isForcedAutoConnect = qualifiesForcedAutoConnect();
            boolean isPrefConnect = qualifiesForPreferredConnect();
            // When the preferred path qualifies, the scan list is not consulted, even if no
            // preferred network passes and the result is null.
            if (isPrefConnect)
            {
                candidate = getPreferredNetwork();
            }
            else
            {
                candidate = getAutoConnectableNetwork(scanList);
            }
            if (candidate != null)
            {
                EnumConnectionMode connMode = EnumConnectionMode.AUTO_CONN;
                if (isForcedAutoConnect)
                    connMode = EnumConnectionMode.FORCED_CONN;
                autoconnect(candidate, connMode, isPrefConnect);
            }
            // Updated even when nothing connects. onScreenStateChanged uses it to judge how long
            // scanning has been idle.
            mLastScanTs = System.currentTimeMillis();
        }
    }

    /**
     * Runs the same gating and ranking over the collection's cold networks and connects in
     * AUTO_CONN mode directly through mCm. The pause flag and authorization result that
     * autoconnect checks are therefore not consulted on this path.
     */
    public void checkForAutoConnect()
    {
        WiFiNetwork autoConnectableNetwork = getAutoConnectableNetwork();
        if(autoConnectableNetwork != null)
        {
            Log.i(TAG, String.format("Found Autoconnectable network = %s", autoConnectableNetwork.toString()));
            mCm.initiateConnection(EnumConnectionMode.AUTO_CONN, autoConnectableNetwork);
        }
        else
        {
            Log.i(TAG, "No Auto connectable network found. Connection will stay in WalledGardenState");
        }
    }

    private WiFiNetwork getAutoConnectableNetwork()
    {
        List<WiFiNetwork> networkList = NetworkService.getInstance(mContext).getNetworkCollection().getColdNetworks();
        return getAutoConnectableNetwork(networkList);
    }
    // this method counts down the decision tree for deciding which
    // network we might auto-connect to.
    private WiFiNetwork getAutoConnectableNetwork(List<WiFiNetwork> scanList)
    {
        // The forced check runs only when normal auto-connect fails. In normal mode
        // isForcedAutoConnect therefore stays false and networks are tested against the ac dwell
        // threshold. In forced mode they face the fac threshold and must also be forced by their
        // directory.
        boolean isAutoConnect = qualifiesAutoConnect();
        boolean isForcedAutoConnect = false;
        // Collects per-network flag strings from isAutoConnectable; they are logged once at the
        // end if any were added.
        StringBuffer buffer = new StringBuffer();

        WiFiNetwork candidate = null;
        if (isAutoConnect || (isForcedAutoConnect=qualifiesForcedAutoConnect()))
        {
            if (isAutoConnect)
                Log.i(TAG, "autoconnect mode: user-enabled");
            else
            if (isForcedAutoConnect)
                Log.i(TAG, "autoconnect mode: offload");

            if (scanList != null)
            {
                for (WiFiNetwork net : scanList)
                {
                    // only networks that pass isAutoConnectable are ranked and compared
                    if (mNetHistory.isAutoConnectable(net, isForcedAutoConnect, buffer))
                    {
                        // When the directory defines auto-connect, its enable flag must also be
                        // on. Networks whose directory has no definition are ranked without that
                        // check.
                        if (isDirAutoConnectDefined(net))
                        {
                            if (isDirAutoConnectEnabled(net))
                            {
                                mNetHistory.rankNetwork(net);
                                // rankNetwork must run first, because isCandidate compares the
                                // rank it copies from the history. A network that ties on every
                                // criterion does not replace the earlier one.
                                if (isCandidate(net, candidate))
                                {
                                    candidate = net;
                                }
                            }
                        }
                        else
                        {
                            mNetHistory.rankNetwork(net);
                            if (isCandidate(net, candidate))
                            {
                                candidate = net;
                            }
                        }
                        Log.i(TAG, "candidate:", net.mSsid, "rank=", net.getRank(),
                            "priority=", net.mNwRec.getPriority(),
                            "sig=", net.mSignalLevel);
                    }
                }
            }
        }


        if(!StringUtil.isNullOrEmpty(buffer.toString())){
            Log.d(TAG, String.format("AutoConnect status :%s", buffer.toString()));
        }
        return candidate;
    }

    /**
     * Preferred connects skip both checks. Other connects stop when auto-connect is paused or the
     * authorization result is Rejected. The mode passed through is the FORCED_CONN or AUTO_CONN
     * chosen in updateScanList.
     */
    private void autoconnect(WiFiNetwork network, EnumConnectionMode connectionMode, boolean isPrefConnect)
    {
        if (!isPrefConnect)
        {
            if (!mProceedAutoconnect)
            {
                Log.d(TAG, "not auto connecting (paused)");
                return;
            }
            if (AuthorizationManager.getInstance(mContext).getAuthorizationResult() ==
                    AuthorizationManager.AuthorizationResult.Rejected)
            {
                Log.d(TAG, "authorization failed, no autoconnect");
                return;
            }
        }
        Log.i(TAG, String.format("initiating auto-connect to %s rank=%d", network, network.getRank()));
        mCm.initiateConnection(connectionMode, network);
    }

    // return true if net is better than candidate (based on ranking, themis status, priority and signal)
    private boolean isCandidate(WiFiNetwork net, WiFiNetwork candidate)
    {
        // Starts as better, and each losing comparison clears it. A network ranked 0 or 1 never
        // wins, so disabled and suspended networks are skipped. With no candidate yet, any rank
        // above 1 wins.
        boolean isBetter = true;
        if (net == null)
        {
            Log.d(TAG, "the network to be compared is null");
            isBetter = false;
        }
        else if (net.getRank() > 1)
        {
            if (candidate != null)
            {
                // A higher rank wins outright and a lower rank loses in the final else. Equal
                // ranks go on to the tie-breaks.
                if (net.getRank() > candidate.getRank())
                {
                    // fine
                }
                else if (net.getRank() == candidate.getRank())
                {
                    // On equal rank, themis status 50 takes precedence: if only one side has it,
                    // that side wins. If both have it, the higher best predicted success wins,
                    // then the lower priority value, then the stronger signal.
                    if (net.getThemisRankingStatus() == 50 || candidate.getThemisRankingStatus() == 50)
                    {
                        if (net.getThemisRankingStatus() == 50 && candidate.getThemisRankingStatus() == 50)
                        {
                            int currentNetworkthemisPredSuccess = net.getBestThemisPredictedSuccess();
                            int candidateThemisPredSuccess = candidate.getBestThemisPredictedSuccess();

                            // Example: both have predicted success 80 and priorities 2 and 5, so
                            // the one with 2 wins. With equal priority and signals 3 versus 3, the
                            // existing candidate stays, because the signal must be strictly
                            // greater.
                            if (currentNetworkthemisPredSuccess == candidateThemisPredSuccess)
                            {
                                // check priority here, then
                                // signal level
                                if (net.mNwRec.getPriority() == candidate.mNwRec.getPriority())
                                {
                                    if (net.mSignalLevel > candidate.mSignalLevel)
                                    {
                                        // fine
                                    }
                                    else
                                    {
                                        isBetter = false;
                                    }
                                }
                                else if (net.mNwRec.getPriority() < candidate.mNwRec.getPriority())
                                {
                                    // fine
                                }
                                else
                                {
                                    isBetter = false;
                                }
                            }
                            else if (currentNetworkthemisPredSuccess > candidateThemisPredSuccess)
                            {
                                // fine
                            }
                            else
                            {
                                isBetter = false;
                            }
                        }
                        else
                        {
                            if (net.getThemisRankingStatus() == 50)
                            {
                                // fine
                            }
                            else
                            {
                                isBetter = false;
                            }
                        }
                    }
                    else
                    {
                        // lower priority value wins, then the stronger signal
                        if (net.mNwRec.getPriority() == candidate.mNwRec.getPriority())
                        {
                            // check
                            // signal level
                            if (net.mSignalLevel > candidate.mSignalLevel)
                            {
                                // fine
                            }
                            else
                            {
                                isBetter = false;
                            }
                        }
                        else if (net.mNwRec.getPriority() < candidate.mNwRec.getPriority())
                        {
                            // fine
                        }
                        else
                        {
                            isBetter = false;
                        }
                    }
                }
                else
                {
                    isBetter = false;
                }
            }
        }
        else
        {
            isBetter = false;
        }

        return isBetter;
    }

    // return true if the user preferred network is better than the current candidate
    private boolean isPreferredCandidate(WiFiNetwork net, WiFiNetwork candidate)
    {
        boolean isBetter = false;
        // Ranks 0 and 1 never win. Otherwise the first eligible network wins, then one with a
        // higher rank, or an equal rank with a strictly stronger signal. Priority and themis data
        // play no part. Example: ranks 3 and 3 with signals 4 and 2, so the one with signal 4
        // wins.
        if (net.getRank() > 1)
        {
            if (candidate == null)
            {
                isBetter = true;
            }
            else if ((net.getRank() > candidate.getRank()) ||
                    (net.getRank() == candidate.getRank() && net.mSignalLevel > candidate.mSignalLevel))
            {
                isBetter = true;
            }
        }
        return isBetter;
    }


    @Override
    public String toString()
    {
        // Lists every history entry, followed by the screen-on forced flag.
        return mNetHistory.toString() +
            String.format("mScreenOnForcedAutoConnect=%s\n", mScreenOnForcedAutoConnect);
    }

    private void printAutoConnectStatus()
    {
        try{
            boolean autoConnectEnabled = Config.getInstance(mContext).isAutoConnect();
            Log.i(TAG, String.format("AutoConnect = "), (autoConnectEnabled ? "enabled" : "disabled"));
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    private boolean isUserStationary(EnumActivityType activityType)
    {
        ActivityDetectionUtil.getLastDetectedActivity();
        boolean stationary = true;
        // A null activity counts as stationary; only running, cycling and vehicle activities make
        // the result false.
        if (activityType != null)
        {
            switch (activityType)
            {
                case RUNNING:
                case ON_BICYCLE:
                case IN_VEHICLE:
                    stationary = false;
                    break;
                default:
                    break;
            }
        }
        return stationary;
    }

    /**
     * Per-SSID record held in NetworkHistory. Rank runs from 0 to 3: it is 3 on creation or
     * promote, demote lowers it by one while above 1, suspend sets 1 and disable sets 0. Only
     * ranks above 1 can be chosen by isCandidate or isPreferredCandidate.
     */
    private class NetworkInfo
    {
        private String mSsid;
        private long mLastScannedTs;        // timestamp of most recent scanList
        private int mRanking;
        private long mRankingTs;            // timestamp of the last ranking change

        // dwell durations measured in ms.
        private final long NOT_DWELLING = -1000;
        private long mAcDwell = NOT_DWELLING;
        private long mFacDwell = NOT_DWELLING;

        public NetworkInfo(String ssid, int ranking)
        {
            mSsid = ssid;
            mRanking = ranking;
            mRankingTs = System.currentTimeMillis();
        }
        /**
         * Example: 3 becomes 2, then 1; at 1 or 0 the rank stays. Every call restamps mRankingTs,
         * which restarts the unsuspend timer in doMaintenance when the rank is 1.
         */
        public void demote()
        {
            mRankingTs = System.currentTimeMillis();
            if (mRanking > 1)
                mRanking--;
            Log.i(TAG, "demote " + mSsid + " " + Integer.toString(mRanking));
        }

        public void promote()
        {
            mRankingTs = System.currentTimeMillis();
            // Promotion jumps straight to 3 from any rank, including the disabled rank 0.
            mRanking = 3;
            Log.i(TAG, "promote " + mSsid + " " + Integer.toString(mRanking));
        }
        /**
         * Rank 1 keeps this network out of candidate selection until doMaintenance raises it to 2
         * after the suspend interval.
         */
        public void suspend()
        {
            mRankingTs = System.currentTimeMillis();
            mRanking = 1;
            Log.i(TAG, "suspend " + mSsid + " " +  Integer.toString(mRanking));
        }
        public void disable()
        {
            mRankingTs = System.currentTimeMillis();
            mRanking = 0;
            // Disabling one network also suspends auto-connect globally through the outer manager.
            // doMaintenance never raises rank 0. It changes only through promote or suspend, or
            // when the entry is purged or flushed and recreated at rank 3.
            suspendAutoConnect(true);
            Log.i(TAG, "disable " + mSsid + " " +  Integer.toString(mRanking));
        }

        // When ScanResult is received from OS, onScanResultAvailable tracks the
        // dwell duration with signalLevel and scanInterval
        // It assumes the signalLevel is good enough if the network exceeds minSignal
        // to work for the duration
        //
        // arguments: now -- ScanResult time stamp
        //            exceedsAcMinSignal / exceedsFacMinSignal -- whether the signal exceeds the min signal
        public void onScanResultAvailable(long now, boolean exceedsAcMinSignal, boolean exceedsFacMinSignal)
        {
            // Example: the threshold is exceeded at scans at 0 s, 10 s and 25 s, giving dwell
            // values of 0, 10000 and 25000 ms. A scan below the threshold in between resets the
            // dwell to NOT_DWELLING, and the next good scan restarts it at 0. The ac and fac
            // counters run separately because their thresholds differ.
            if(exceedsAcMinSignal){
                if(mAcDwell == NOT_DWELLING){
                    mAcDwell = 0;
                }else{
                    mAcDwell += (now - mLastScannedTs);
                }
            }else {
                mAcDwell = NOT_DWELLING;
            }

            if(exceedsFacMinSignal){
                if(mFacDwell == NOT_DWELLING){
                    mFacDwell = 0;
                }else {
                    mFacDwell += (now - mLastScannedTs);
                }
            }else{
                mFacDwell = NOT_DWELLING;
            }

            // Stored after the dwell update, which needs the previous scan time. doMaintenance
            // compares it with the same now value to tell whether this entry was in the latest
            // scan.
            mLastScannedTs = now;

        }

        // Check if the network has been dwelling long enough to auto connect
        // arguments: minDwellDuration - minimum dwell time for the network to be autoconnectable
        //            forcedAutoConnect - whether the autoconnect is forced or not
        public boolean isDwelling(long minDwellDuration, boolean forcedAutoConnect)
        {
            boolean dwelling;
            if (forcedAutoConnect)
            {
                // Reaching the minimum counts: with a 20000 ms minimum, a dwell of exactly 20000
                // ms qualifies.
                dwelling = (mFacDwell < minDwellDuration) ? false : true;
            } else
            {
                dwelling = (mAcDwell < minDwellDuration) ? false : true;
            }
            return dwelling;
        }

        // when a network is suspended for too long, allow it again.
        // purging is the only moment when we should remove network private data.
        // returns true if netInfo should be deleted.
        public boolean doMaintenance(long now, long suspendDuration, long relocationInterval)
        {
            boolean purge = true;

            // Entries missing from this scan lose both dwell counters, so a network must appear in
            // consecutive scans to build up dwell.
            if (mLastScannedTs != now)
            {
                // clear the dwell if it wasn't scanned this round.
                mAcDwell = NOT_DWELLING;
	            mFacDwell = NOT_DWELLING;
            }
            // Example: suspended at T with a 300000 ms suspend interval, the first scan after
            // T+300000 raises rank 1 to 2. This runs before the decision in updateScanList, so the
            // network is eligible in that same round.
            if (mRanking == 1 &&  (now - mRankingTs) > suspendDuration)
            {
                Log.i(TAG, "unsuspending " + mSsid);
                mRanking++;
            }
            // if we haven't seen the network recently, we can purge it.
            if ((now - mLastScannedTs) <= relocationInterval)
            {
                purge = false;
            }
            return purge;
        }

        @Override
        public String toString()
        {
            // Dwell prints in whole seconds. Timestamps print as minutes and seconds only, in the
            // default time zone.
            return String.format("%d s=%s r=%s dac=%d dfac=%d %s",
                    mRanking,
                    ts(mLastScannedTs),
                    ts(mRankingTs),
                    (mAcDwell/1000),
                    (mFacDwell/1000),
                    mSsid);
        }
        private String ts(long ts)
        {
            SimpleDateFormat df = new SimpleDateFormat("mm:ss");
            return df.format(ts);
        }
    }

    /**
     * Ranking changes requested through OMRecordConnectionEvent. NONE changes no rank but still
     * creates a history entry if none exists.
     */
    public enum Action
    {
       NONE,
       PROMOTE,
       DEMOTE,
       SUSPEND,
       DISABLE
    }

    /**
     * Holds the SSID map and the thresholds. Map reads and writes go through mNetHistoryLock, and
     * any lookup for ranking, dwell or events adds an entry for an SSID it has not seen.
     */
    private class NetworkHistory
    {
        /**
         * Keyed by SSID only, so networks sharing an SSID share one rank and dwell history.
         */
        private HashMap<String, NetworkInfo> mNetworkHistory;
        private final Object mNetHistoryLock = new Object();
        private int mAcSignalLevel;
        private long mAcDwellDuration;
        private int mFacSignalLevel;
        private long mFacDwellDuration;
        private long mRelocationInterval;
        private long mSuspendInterval;

        public NetworkHistory(long relocationInterval, long suspendInterval,
                              int minAcSignalLevel, long minAcDwellDuration,
                              int minFacSignalLevel, long minFacDwellDuration)
        {
            mNetworkHistory = new HashMap<String, NetworkInfo>();
            mAcSignalLevel = minAcSignalLevel;
            mAcDwellDuration = minAcDwellDuration;
            mFacSignalLevel = minFacSignalLevel;
            mFacDwellDuration = minFacDwellDuration;
            mRelocationInterval = relocationInterval;
            mSuspendInterval = suspendInterval;
        }

        private void recordConnectionEvent(WiFiNetwork net, Action act)
        {
            // Events for networks without a defined SSID are dropped, since the history is keyed
            // by SSID.
            if (!net.ssidDefined())
            {
                Log.w(TAG, "recordConnectionEvent: ssid not defined");
                return;
            }
            NetworkInfo ni = getNetworkInfo(net.mSsid);

            if (act != Action.NONE)
            {
                if (act == Action.PROMOTE)
                    ni.promote();
                else if (act == Action.DEMOTE)
                    ni.demote();
                else if (act == Action.SUSPEND)
                    ni.suspend();
                else if (act == Action.DISABLE)
                    ni.disable();
            }
            Log.i(TAG, "Network:  " + net.mSsid + " Action:  " + act.toString() + " New Rank:  " + ni.mRanking);
        }

        private void onScanResultAvailable(List<WiFiNetwork> netList)
        {
            long now = System.currentTimeMillis();
            for (WiFiNetwork net : netList)
            {
                NetworkInfo ni = getNetworkInfo(net.mSsid);
                // Only a signal strictly above a threshold counts; a signal equal to the ac
                // minimum does not start ac dwell.
                ni.onScanResultAvailable(now, net.mSignalLevel > mAcSignalLevel, net.mSignalLevel > mFacSignalLevel);
            }
            // simplest possible purging behavior.
            synchronized(mNetHistoryLock)
            {
                // The iterator's remove is used because entries are deleted while walking the
                // map's values.
                for (Iterator<NetworkInfo> itr = mNetworkHistory.values().iterator(); itr.hasNext(); )
                {
                    NetworkInfo ni = itr.next();
                    if (ni.doMaintenance(now, mSuspendInterval, mRelocationInterval))
                    {
                        Log.i(TAG, "purging " + ni.mSsid);
                        itr.remove();
                    }
                }
            }
        }

        /**
         * fac true selects the forced threshold and counter; false selects the normal ones.
         */
        private boolean isDwelling(WiFiNetwork net, boolean fac){
            NetworkInfo ni = getNetworkInfo(net.mSsid);
            return fac? ni.isDwelling(mFacDwellDuration, fac) : ni.isDwelling(mAcDwellDuration, fac);
        }

        private boolean isAutoConnectable(WiFiNetwork net, boolean forcedAutoConnect, StringBuffer buffer)
        {
            IpassDirectoryRecord dirRec =
                Config.getInstance(mContext).getDirectoryRecord(net.getDirID());

            // no directory record: forced autoconnect is not enabled by the directory
            boolean dirForcedAutoConnect = (dirRec == null)? false : dirRec.getForcedAutoConnect();
            boolean isDwelling = isDwelling(net, forcedAutoConnect);
            boolean bAutoconnectable = net.isAutoConnectable();
            boolean bRequiresCreds = net.requiresCredentials();
            boolean res;
            // Both modes need enough dwell and a network that allows auto-connect. They also need
            // either no credential requirement, or stored credentials with no prior rejection.
            // Forced mode further needs the directory to force auto-connect.
            if (forcedAutoConnect)
            {
                res = isDwelling && bAutoconnectable
                                        && (!bRequiresCreds || (mCredAvailable && !mHasAuthFailed))
                                        && dirForcedAutoConnect;
            } else {
                res = isDwelling && bAutoconnectable
                        && (!bRequiresCreds || (mCredAvailable && !mHasAuthFailed));
            }

            // networks that are not user preferred also need an allowing ranking status from themis
            if (res && !net.isPreferred())
            {
                int themisRankingStatus = net.getThemisRankingStatus();
                // Statuses 50 and 100 pass; any other value rejects a non-preferred network.
                // Preferred networks skip all themis checks.
                if (themisRankingStatus == 50 || themisRankingStatus == 100)
                {
                    // let it continue
                }
                else
                {
                    // disable for any other status from ranker
                    res = false;
                }

                if (res)
                {
                    // use themis data
                    // check for "will autoconnect"
                    int minSignalLevel;
                    // Only status 50 with a usable themis response gets further checks. Status
                    // 100, or status 50 when canUseThemisResponse is false, keeps the result.
                    if (themisRankingStatus == 50)
                    {
                        if (net.canUseThemisResponse())
                        {
                            minSignalLevel = net.getThemisMinSignalLevel();

                            if (net.hasEmptyThemisNetworksResponse())
                            {
                                res = false;
                            }
                            else if (minSignalLevel == -1 || net.mSignalLevel >= minSignalLevel)
                            {
                                if (net.hasAutoconnectableThemisResponse())
                                {
                                    // its good already
                                }
                                else
                                {
                                    // blocked by themis as there is no autoconnectable response
                                    res = false;
                                }
                            }
                            else
                            {
                                // blocked by themis, as it doesn't have sufficient signal strength
                                res = false;
                            }
                        }
                    }
                }
            }

            // blacklisted networks are never auto connected
            if (res && net.getAssessmentParams() != null && net.getAssessmentParams().blackList == 1)
            {
                res = false;
            }

            // print ipass-identified autoconnectability.
            if (buffer != null && net.isIpassIdentifiedNetwork())
            {
                // Fields in order: SSID, result, dwelling, network allows auto-connect, signal,
                // requires authentication, forced mode, directory forced, preferred, credentials
                // available, requires credentials, auth failed, themis status.
                String logString = String
                        .format(" %s = %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)", net.getSSID(), res,
                                getShortChar(isDwelling), getShortChar(bAutoconnectable), net.mSignalLevel,
                                getShortChar(net.requiresAuthentication()),
                                getShortChar(forcedAutoConnect), getShortChar(dirForcedAutoConnect),
                                getShortChar(net.isPreferred()), getShortChar(mCredAvailable),
                                getShortChar(bRequiresCreds), getShortChar(mHasAuthFailed),
                                net.getThemisRankingStatus());
                buffer.append(logString);
            }

            Log.v(TAG, String.format(
                "eval: %s %s isDwelling=%s AutoConnectable=%s sig=%d requiresAuth=%s forcedAC=%s DirForcedAC=%s  Preferred=%s CredAvailable=%s RequiresCreds=%s",
                res, net.mSsid, isDwelling, bAutoconnectable, net.mSignalLevel, net.requiresAuthentication(),
                forcedAutoConnect, dirForcedAutoConnect, net.isPreferred(), mCredAvailable, bRequiresCreds));

            return res;
        }

        /**
         * Copies the stored rank onto the network object. isCandidate and isPreferredCandidate
         * read that copy, not the history.
         */
        private void rankNetwork(WiFiNetwork network)
        {
            NetworkInfo ni = getNetworkInfo(network.mSsid);
            network.setRank(ni.mRanking);
        }

        /**
         * Drops every entry, so ranks, suspensions and dwell all restart from scratch.
         */
        private void flush()
        {
            synchronized(mNetHistoryLock)
            {
                Log.i(TAG, "flushing NetworkInfo cache");
                mNetworkHistory.clear();
            }
        }

        @Override
        public String toString()
        {
            // Entries are copied under the lock and formatted outside it, so the lock is held only
            // for the copy.
            StringBuffer sb = new StringBuffer(512);
            sb.append("### AutoConnectMgr history\n");
            Collection<NetworkInfo> col;
            synchronized(mNetHistoryLock)
            {
                col = new ArrayList<NetworkInfo>(mNetworkHistory.values());
            }
            for (Iterator<NetworkInfo> itr = col.iterator(); itr.hasNext(); )
            {
                NetworkInfo ni = itr.next();
                sb.append(ni.toString() + "\n");
            }
            return sb.toString();
        }

        private NetworkInfo getNetworkInfo(String ssid)
        {
            synchronized(mNetHistoryLock)
            {
                NetworkInfo ni = mNetworkHistory.get(ssid);
                if (ni == null)
                {
                    // The first lookup of any SSID creates an entry at rank 3 with no dwell, so an
                    // unseen network is eligible by rank straight away.
                    ni = new NetworkInfo(ssid, 3);
                    mNetworkHistory.put(ssid, ni);
                }
                return ni;
            }
        }
    }

    private class ProvisionCallbackHandler implements ProvisionReceiver.Callback
    {
        ProvisionReceiver mReceiver = new ProvisionReceiver();

        @Override
        public void onProvisionCallback(OMProvisionEvent event)
        {
            ProvisionManager.ProvisionOperationState provisionState = event.getOperationState();
            ProvisionManager.ProvisionResult provisionResult = event.getResult();
            // Only a completed provision with SUCCESS refreshes mCredAvailable and logs the
            // setting; other states and results are ignored.
            if (provisionState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED)
            {
                if (provisionResult == ProvisionManager.ProvisionResult.SUCCESS)
                {
                    Log.i(TAG, "provision completed event received, will use latest autoconnect properties");
                    mCredAvailable = AccountUtil.areCredentialsSet(mContext);
                    Log.i(TAG, "cred available=", mCredAvailable);
                    printAutoConnectStatus();
                }
            }
        }

        private void register()
        {
            mReceiver.register(this);
        }
        private void unregister()
        {
            mReceiver.unregister();
        }
    }

    private class ScreenTracker
    {
        /**
         * False until initialize or a screen event sets it.
         */
        private boolean mScreenOn;
        /**
         * Starts at construction, so with the screen taken as off, isDark turns true two minutes
         * after construction even without any screen event.
         */
        private long mLastScreenEventTs = System.currentTimeMillis();
        private final long DARK_PERIOD = 2*60*1000;    // consider it "dark" when display has been off for 2 min

        public void onScreenStateChanged(boolean screenOn)
        {
            mScreenOn = screenOn;
            mLastScreenEventTs = System.currentTimeMillis();
            if (screenOn)
            {
                suspendAutoConnect(false);  // remove any suspension on autoconnect when screen is on
            }
        }
        public boolean isDark()
        {
            // Example: with the screen off at T, this is dark from just after T+120000 ms. Any
            // screen event, even a repeated off, restarts the count.
            return !mScreenOn && (System.currentTimeMillis() - mLastScreenEventTs) > DARK_PERIOD;
        }
        public boolean isScreenOn()
        {
            return mScreenOn;
        }
    }

    private class ScreenEventListener extends OMEventReceiver<OMScreenEvent>
    {
        @Override
        public void onEvent(OMScreenEvent screenEvent)
        {
            if (screenEvent != null)
            {
                boolean isOn = screenEvent.isScreenOn();
                onScreenStateChanged(isOn);
            }
        }
    }

    /**
     * Applies ranking actions reported for connection outcomes to the history under the network's
     * SSID.
     */
    private class RecordConnectionReceiver extends OMEventReceiver<OMRecordConnectionEvent>
    {
        @Override
        public void onEvent(OMRecordConnectionEvent event)
        {
            recordConnectionEvent(event.getNetwork(), event.getAction());
        }
    }

    private class WiFiRadioEventReceiver extends OMEventReceiver<OMWiFiStateChangeEvent>
    {
        @Override
        public void onEvent(OMWiFiStateChangeEvent wifiStateEvent)
        {
            // A null event is treated as WiFi enabled, which flushes the history and lifts the
            // suspension.
            int curWiFiState = WifiManager.WIFI_STATE_ENABLED;
            if (wifiStateEvent != null)
                curWiFiState = wifiStateEvent.getCurrentWiFiState();
            // Every state other than enabled, including enabling, counts as off, so scans are
            // ignored until the enabled state arrives.
            mIsWiFiEnabled = (curWiFiState == WifiManager.WIFI_STATE_ENABLED);
            onWifiStateChange(mIsWiFiEnabled);
        }
    }

    private class ConnectionProgressReceiver extends OMEventReceiver<OMConnectionProgressEvent>
    {

        /**
         * On every connection state change event, record the connection status and manipulate
         * auto-connect.
         */
        @Override
        public void onEvent(OMConnectionProgressEvent event)
        {
            EnumConnectionStatus connStatus = event.getStatus();
            switch (connStatus)
            {
                case CONNECTING:
                    // A new attempt clears the marker, so a later DISCONNECTED is judged afresh.
                    mIsAppInitiatedDisconnect = false;
                    break;
                // Failures branch on the status code. Only code 17100, given directly or inside a
                // failover list, sets mHasAuthFailed, and never when credentials are
                // auto-assigned.
                case LOGIN_FAILED:
                    if (event.getStatusCode() == 17100)
                    {
                        // auth rejected: only disable auto connect for user-entered credentials
                        if (!UserPref.getInstance(mContext).isAutoAssignedCredentials())
                        {
                            Log.i(TAG, "Login failed. Disabling AutoConnect for credential based networks");
                            mHasAuthFailed = true;
                        }
                    }
                    else if (event.getStatusCode() == 21001)
                    {
                        // Code 21001 with auto-assigned credentials on a client-initiated attempt
                        // marks the coming disconnect as the app's own. With user-entered
                        // credentials it changes nothing.
                        if (UserPref.getInstance(mContext).isAutoAssignedCredentials()
                                && isClientInitiated(event.getConnectionMode()))
                        {
                            mIsAppInitiatedDisconnect = true;
                        }
                    }
                    else
                    {
                        // Any other code defers to the failover error list carried in the extras.
                        checkFailoverLoginReject(event.getExtras(),
                                UserPref.getInstance(mContext).isAutoAssignedCredentials());
                    }
                    break;
                case LOGIN_SUCCESS:
                    // A successful login on a network that needs credentials lifts the rejection
                    // block, but only when the credentials are user-entered.
                    if (!UserPref.getInstance(mContext).isAutoAssignedCredentials()
                            && event.getNetwork() != null && event.getNetwork() instanceof WiFiNetwork)
                    {
                        WiFiNetwork activeNetwork = (WiFiNetwork) event.getNetwork();
                        if (activeNetwork.requiresCredentials())
                        {
                            mHasAuthFailed = false;
                        }
                    }
                    break;
                case THEMIS_PROBING:
                    // Probing and the app's own disconnects both mark the next DISCONNECTED as
                    // app-initiated.
                    mIsAppInitiatedDisconnect = true;
                    break;
                case DISCONNECTING:
                    mIsAppInitiatedDisconnect = true;
                    break;
                case ASSOCIATION_FAILED:
                case IP_CONFIG_FAILED:
                case CERTIFICATE_EXPIRED:
                case WIFI_KEY_INVALID:
                case CONNECTION_FAILED:
                    EnumConnectionMode connectionMode = event.getConnectionMode();
                    // Failures count as app-initiated only for AUTO_CONN, FORCED_CONN and
                    // USER_CONN attempts; failures in other modes leave the marker as it was.
                    if (isClientInitiated(connectionMode))
                    {
                        mIsAppInitiatedDisconnect = true;
                    }
                    break;
                case DISCONNECTED:
                    if (event.getNetwork() != null
                            && event.getNetwork() instanceof WiFiNetwork)
                    {
                        WiFiNetwork wiFiNetwork = (WiFiNetwork) event.getNetwork();
                        WifiConfiguration configuration = mCm
                                .findWifiConfiguration(wiFiNetwork);
                        // A disconnect with no WifiConfiguration found by mCm, and not caused by
                        // the app, is treated as a native user disconnect. It suspends
                        // auto-connect for mSuspendInterval.
                        if (configuration == null && !mIsAppInitiatedDisconnect)
                        {
                            Log.i(TAG, "User initiated native disconnect. Suspending AutoConnect");
                            suspendAutoConnect(true);
                        }
                    }
                    break;

                default:
                    break;
            }

        }

        private void checkFailoverLoginReject(Object extras, boolean isAutoAssignedCreds)
        {
            boolean isAuthRejectedInFailOver = false;
            // Only LoginFailedExtras are inspected, and the instanceof test also rejects null.
            // Other extras leave the flag false, so mHasAuthFailed is untouched.
            if (extras != null && extras instanceof LoginFailedExtras)
            {
                List<Integer> failOverErrorList = ((LoginFailedExtras) extras).getFailoverErrorList();
                if (failOverErrorList != null
                        && failOverErrorList.contains(17100))
                {
                    isAuthRejectedInFailOver = true;
                }
                else
                {
                    isAuthRejectedInFailOver = false;
                }
            }
            if (isAuthRejectedInFailOver && !isAutoAssignedCreds)
            {
                Log.i(TAG, "Login failed during failover. Disabling AutoConnect for credential based networks");
                mHasAuthFailed = true;
            }
        }
    }

    private class AvailableNetworksEventReceiver extends OMEventReceiver<OMAvailableNetworksEvent>
    {
        @Override
        public void onEvent(OMAvailableNetworksEvent event)
        {
        	// as soon as we've done with the scan, run the auto connect logic.
            if (mIsWiFiEnabled && event.getUpdateType() == OMAvailableNetworksEvent.EnumUpdateType.ScanCompleted)
            {
                final NetworkCollection collection = event.getNetworkList();
                // Captured before the thread starts, so the worker processes the networks from
                // this event.
                final List<WiFiNetwork> networks = collection.getAllNetworks();

                // Dispatch onto a background thread to avoid blocking the caller.
                iPassThread thread = new iPassThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateScanList(networks);
                    }
                }, "OM.AutoConnectMgr.updateScanList");
                // Threads are not joined. Overlapping scans wait for one another on the manager
                // lock inside updateScanList.
                thread.start();
            }
        }
    }
}
