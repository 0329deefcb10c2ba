/*
 * Drives Wi-Fi and mobile-data connections through a single event-driven state machine. A connect
 * request first goes out as a pre-connect broadcast and comes back as a proceed event. It then
 * becomes a ConnectRequestEvent, which the transition table routes through the connecting, IP,
 * reachability-test, pre-auth, login, walled-garden and disconnect states. Link callbacks from
 * WifiStateMachine arrive in onWifiNotification, which turns each into a status broadcast and an
 * internal event, and OS connectivity changes turn into mobile connected or disconnected events.
 * onEvent sees each posted event before the states do, adding data to its payload or returning
 * false to drop it. The auto-connect manager, helpers and configuration values are set up only
 * after a successful provisioning callback and torn down on suspend.
 */
package com.sollevel.conn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.AuthNetworkRecord;
import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.IAuthenticator;
import com.sollevel.auth.devicescape.DSRegistrar;
import com.sollevel.auth.devicescape.IDSAuthenticator;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.auth.gis.GisAuthNotification;
import com.sollevel.auth.gis.ICaptchaAuthenticator;
import com.sollevel.cmpolicy.AutoRedirectPolicy;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.cmpolicy.TimeoutPolicy;
import com.sollevel.conn.amion.TestAmIOn;
import com.sollevel.conn.events.AbortThemisProbeEvent;
import com.sollevel.conn.events.AmIOnFailureEvent;
import com.sollevel.conn.events.CancelConnectionEvent;
import com.sollevel.conn.events.ConnectRequestEvent;
import com.sollevel.conn.events.ConnectionFailedEvent;
import com.sollevel.conn.events.DisconnectDoneEvent;
import com.sollevel.conn.events.DisconnectRequestEvent;
import com.sollevel.conn.events.IPAcquiredEvent;
import com.sollevel.conn.events.LinkLocalEvent;
import com.sollevel.conn.events.LoginEvent;
import com.sollevel.conn.events.LoginFailedEvent;
import com.sollevel.conn.events.LoginSuccessEvent;
import com.sollevel.conn.events.LogoutCompleteEvent;
import com.sollevel.conn.events.LogoutEvent;
import com.sollevel.conn.events.MdsConnectedEvent;
import com.sollevel.conn.events.MdsDisconnectedEvent;
import com.sollevel.conn.events.PreAmIonEvent;
import com.sollevel.conn.events.PreAuthEvent;
import com.sollevel.conn.events.StartThemisProbeEvent;
import com.sollevel.conn.events.TestAmIOnEvent;
import com.sollevel.conn.events.WaitForThemisStatusEvent;
import com.sollevel.conn.events.WalledGardenEvent;
import com.sollevel.conn.events.WifiConnectedEvent;
import com.sollevel.conn.events.WifiDisconnectedEvent;
import com.sollevel.conn.events.WifiDisconnectingEvent;
import com.sollevel.conn.events.WifiTransportRequestEvent;
import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.mds.MdsUtil;
import com.sollevel.conn.payload.AssociationFailedPayload;
import com.sollevel.conn.payload.ConnectRequestPayload;
import com.sollevel.conn.payload.ConnectivityPayload;
import com.sollevel.conn.payload.DisconnectPayload;
import com.sollevel.conn.payload.IPAcquiredPayload;
import com.sollevel.conn.payload.LoginPayload;
import com.sollevel.conn.payload.LoginResultPayload;
import com.sollevel.conn.payload.PreAuthActionPayload;
import com.sollevel.conn.payload.ServiceCheckPayload;
import com.sollevel.conn.payload.TestAmIOnPayload;
import com.sollevel.conn.payload.WalledGardenPayload;
import com.sollevel.conn.states.AmIOnFailedState;
import com.sollevel.conn.states.ConnectingState;
import com.sollevel.conn.states.ConnectionFailedState;
import com.sollevel.conn.states.ExitState;
import com.sollevel.conn.states.IPAcquiredState;
import com.sollevel.conn.states.IdleState;
import com.sollevel.conn.states.LinkLocalState;
import com.sollevel.conn.states.LoggingInState;
import com.sollevel.conn.states.LoggingOutState;
import com.sollevel.conn.states.LoginFailedState;
import com.sollevel.conn.states.LoginSuccessState;
import com.sollevel.conn.states.LogoutDoneState;
import com.sollevel.conn.states.MdsConnectedState;
import com.sollevel.conn.states.MdsDisconnectedState;
import com.sollevel.conn.states.PreAmIonState;
import com.sollevel.conn.states.PreAuthState;
import com.sollevel.conn.states.TestAmIOnState;
import com.sollevel.conn.states.ThemisProbingState;
import com.sollevel.conn.states.WaitForThemisStatusState;
import com.sollevel.conn.states.WalledGardenState;
import com.sollevel.conn.states.WifiConnectedState;
import com.sollevel.conn.states.WifiDisconnectedState;
import com.sollevel.conn.states.WifiDisconnectingState;
import com.sollevel.conn.states.WifiTransportRequestState;
import com.sollevel.conn.util.ConnectionAccumulatorHelper;
import com.sollevel.conn.util.LazySsidManager;
import com.sollevel.conn.util.NetLocationHelper;
import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.conn.util.RTNAccumulatorHelper;
import com.sollevel.conn.wlan.OMDhcpInfo;
import com.sollevel.conn.wlan.OMWifiInfo;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.conn.wlan.WifiStateMachine;
import com.sollevel.conn.wlan.events.LinkAssociationFailedEvent;
import com.sollevel.conn.wlan.events.LinkAuthenticatingEvent;
import com.sollevel.conn.wlan.events.LinkAuthenticationFailed;
import com.sollevel.conn.wlan.events.LinkConnectedEvent;
import com.sollevel.conn.wlan.events.LinkConnectingEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectedEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectingEvent;
import com.sollevel.conn.wlan.events.LinkIPFailedEvent;
import com.sollevel.conn.wlan.events.LinkInitiatedEvent;
import com.sollevel.conn.wlan.events.ObtainIPAddrEvent;
import com.sollevel.conn.wlan.events.WifiKeyInvalidEvent;
import com.sollevel.conn.wlan.events.WifiKeyRequiredEvent;
import com.sollevel.conn.wlan.events.WifiLinkEvent;
import com.sollevel.conn.wlan.payload.WifiLinkPayload;
import com.sollevel.constants.EnumAppVisibilityDuringConnection;
import com.sollevel.constants.EnumAssociationFailReason;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.DsPref;
import com.sollevel.data.EventReciverClientHistory;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.data.IpassNwListStore;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.IpassNwRecordList;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.eventcenter.EventManager;
import com.sollevel.eventcenter.OnActivationEvent;
import com.sollevel.events.AppVisibilityEvent;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.events.OMConnectionEvent;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMIgnoreConnectEvent;
import com.sollevel.events.OMLoginEvent;
import com.sollevel.events.OMPreConnectEvent;
import com.sollevel.events.OMProceedConnectEvent;
import com.sollevel.events.OMProvisionEvent;
import com.sollevel.events.OMRecordConnectionEvent;
import com.sollevel.events.ThemisProbeEvent;
import com.sollevel.log.Log;
import com.sollevel.log.Logger;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.osplugin.OSUtil;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.receiver.ProvisionReceiver;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.AnyState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.uicallbacks.INotificationsCallback;
import com.sollevel.update.ProvisionManager;
import com.sollevel.usage.UsageHelper;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.StringUtil;
import com.sollevel.util.TimeUtil;
import com.sollevel.util.iPassThread;
import com.sollevel.visibility.AppVisibilityHelper;
import com.sollevel.visibility.IAppInForegroundListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Connection manager state machine.
 * initializeTransitionTable() needs to have an entry corresponding to all
 * the Events handled by the Connection Manager in onEvent().
 * Access to the instance is through getInstance(Context context) method only.
 */
public class ConnectionManagerSM extends StateMachine  implements WifiStateMachine.IWifiSMNotification, ProvisionReceiver.Callback
{
	private static final String TAG = "OM.ConnectionManagerSM";
    private static Log log = Logger.getLog(TAG, true);
	/**
	 * Assigned only in getInstance, so the constructor and initialize run once for the life of
	 * this class, and every caller shares the same state.
	 */
	private static ConnectionManagerSM sConnectionMgr = null;
	/**
	 * Seconds given to setStateTimeout for the Wi-Fi disconnecting state in
	 * initializeTransitionTable.
	 */
	private static final int MAX_DISCONNECT_TIME_SECS = 4;
	/**
	 * Seconds given to setStateTimeout for the wait-for-Themis-status state in
	 * initializeTransitionTable.
	 */
	private static final int MAX_THEMIS_WAIT_TIME = 10;
	/**
	 * Message codes for mHandler; MyHandler switches on msg.what, and in its switch only the
	 * auth-result code has a case.
	 */
	private static final int HMSG_TEST_INTERNET = 2;
	private static final int HMSG_WAKE_TEST	 = 3;
	private static final int HMSG_WIFI_EVENT = 4;
	private static final int HSMG_AUTH_RESULT = 7;	// message to handle authentication result
	private static final int HSMG_INTERNET_TEST_RESULT = 8;
	
	/**
	 * Null until a successful provisioning callback while not suspended, and set back to null by
	 * onSuspendState, so every use of it first checks for null.
	 */
	private AutoConnectMgr mACM; // Holds the instance of AutoConnectionManager
	/**
	 * Created in initialize with this manager as its notification target, so link events from it
	 * come back through onWifiNotification.
	 */
	private WifiStateMachine mWifiSM ;
	/**
	 * Null before provisioning and while suspended; getLazyInfo then returns null.
	 */
	private LazySsidManager mLazySsidManager;
	/**
	 * Supplies the session id attached to every status broadcast, and the id bumped by
	 * retryConnection.
	 */
	private SessionIdMgr mSessionIdMgr;
	
	/* holds a true value once initialization after provisioning is complete */
	private boolean mIsInitialized = false;
	
	//Using this variable instead of Context.isSuspended() boolean value because the value in this
	//class in same instance may be different than that in application topmost instance
	private boolean mIsSuspendedState=false; 
	/**
	 * Set by initiateConnection when OMPreConnectEvent is broadcast. It is cleared when doConnect
	 * posts the request, when an attempt is rejected, when an ignore event arrives in this phase,
	 * or on suspend. The ignore listener reads it to tell an ignored connect from an ignored
	 * login.
	 */
	private boolean mIsPreConnectPhase = false;
	private AppVisibilityDuringConnectionHelper mAppVisibilityDuringConHelper = new AppVisibilityDuringConnectionHelper();
	/**
	 * Reset when a TestAmIOnEvent passes onEvent, which marks when the reachability test began for
	 * this connection.
	 */
	private Date mWifiConnectedTime = new Date();
	/**
	 * Reset in doConnect and again on each LinkConnectingEvent.
	 */
	private Date mWifiConnectingTime = new Date();
	
	/**
	 * Handed to each PreAuthEvent in onPreAuthEvent; null until setNotificationsCallback is
	 * called.
	 */
	private INotificationsCallback mNotificationsCallback; 
	
	/**
	 * Built in the constructor, so auth results sent from any thread are handled on the Looper of
	 * the thread that created this manager.
	 */
	private MyHandler mHandler;
	/**
	 * Holds at most one queued request; a newer request replaces an older one, and
	 * initiatePendingConnection consumes it and clears it.
	 */
	private PendingConnectionRequest mPendingConnRequest = null; 
	
	/**
	 * Refreshed from Config on every successful provisioning callback; used for retries and copied
	 * onto each LoginEvent.
	 */
	private ArrayList<AmIOnEntry> mAmIOnList = new ArrayList<AmIOnEntry>();
	/**
	 * Decides whether handleWifiScanLock acquires or releases the Wi-Fi scan lock.
	 */
	private boolean mHasForceAutoConnectDir = false;
	/**
	 * The provisioning callback fills this flag and the RTN flag below from Config, and
	 * onLogInEvent copies both onto each login event.
	 */
	private boolean mPreAuthValidationEnabled = false;
	private boolean mRtnDisabled = false;
	private NetLocationHelper mNetLocationHelper;
	private ProvisionReceiver mProvisionReceiver;
	
	
	/**
	 * ISEEL settings are empty strings until the first successful provisioning; onLogInEvent
	 * copies the three ISEEL values onto each login event.
	 */
	private String mISEELPublicKey = "";
	private String mISEELKeyVersion = "";
	private String mISEELAlgorithm = "";
	private String mProfileId = "";
	
	/* Holds the eventReceiver instance that listen to OMConnectivityEvent */
	private ConnectivityChangeReceiver mConnectivityChangeReceiver;
	/**
	 * Captures the last connection mode with which the connection was attempted.
	 */
	private EnumConnectionMode mConnectionMode = EnumConnectionMode.UNINITIALIZED;
	/**
	 * holds the captcha error message to be displayed
	 */
	private CaptchaNotification mCaptchaMessage = null;
	
	/* holds the connecting network instance during preauth, auth, ip acquisition etc */
	private static WiFiNetwork mConnectingNetwork;
	
	/** FSM states */
    private AnyState mAnyState;
	/**
	 * The state objects are built in createStates, and the is... queries compare getCurrentState
	 * against them by identity.
	 */
	private IdleState mIdleState;
	private ConnectingState mConnectingState;
	private ConnectionFailedState mConnectionFailedState;
	private IPAcquiredState mIPAcquiredState;
	private TestAmIOnState mTestAmIonState;
	private WaitForThemisStatusState mWaitForThemisStatusState;
	private AmIOnFailedState mAmIOnFailedState;
	private PreAuthState mPreAuthState;
	private LoggingInState mLoggingInState;
	private LoginSuccessState mLoginSuccessState;
	private LoginFailedState mLoginFailedState;
	private WifiConnectedState mWifiConnectedState;
	private PreAmIonState mPreAmIonState;
	private WalledGardenState mWalledGardenState;
	private LoggingOutState mLoggingOutState;
	private LogoutDoneState mLogoutDoneState;
	private MdsConnectedState mMdsConnectedState;    
	private WifiDisconnectedState mWifiDisconnectedState; 
	private WifiDisconnectingState mWifiDisconnectingState;
    private MdsDisconnectedState mMdsDisconnectedState; 
    private WifiTransportRequestState mWifiTransportReqState;
    private LinkLocalState mLinkLocalState;
    private ExitState mExitState;
    /**
     * Source of user credentials for connect and pre-auth events, and of the auto-connect setting.
     */
    private OMAuthParamsHelper mAuthParams;
    private ConnectionAccumulatorHelper mConnectionAccumulatorHelper;
    /**
     * Listener objects are created once, so initialize, onSuspendState and onResumeState subscribe
     * and unsubscribe the very same instances.
     */
    private AppVisibilityHandler mAppVisibilityHandler;
    private ProceedConnectEventListener mProceedConnectEventListener;
    private IgnoreConnectEventListener mIgnoreConnectEventListener;
    private OMAuthenticatorEventReceiver mOMAuthenticatorEventReceiver;
    private LoginListener mLoginListener;
    
    private ThemisProbingState mThemisProbingState;
	
	/**
	 * Builds the listener objects and the handler, and starts in the suspended mode when the
	 * stored activation state says so. Nothing is subscribed here; initialize does that.
	 */
	private ConnectionManagerSM(Context context)
	{
		super(context, TAG, TAG);		
	    mConnectionAccumulatorHelper = ConnectionAccumulatorHelper.getInstance(context);
	    mHandler = new MyHandler();
	    mAppVisibilityHandler= new AppVisibilityHandler();
	    mProceedConnectEventListener = new ProceedConnectEventListener();
	    mIgnoreConnectEventListener = new IgnoreConnectEventListener();
	    mOMAuthenticatorEventReceiver = new OMAuthenticatorEventReceiver();
	    mConnectivityChangeReceiver = new ConnectivityChangeReceiver();
	    mLoginListener = new LoginListener();
	    //if the app was suspended, ConnectionManagerSM is not allowed to connect
	    if(ApplicationPrefs.getInstance(context).getAppActivatedState() == 3)
	    {
	    	mIsSuspendedState = true;
	    }

	    // Logs the hash code so separate instances can be told apart in the logs.
	    log.i(TAG, String.format("constructor %d",hashCode())); 
	}

	/**
	 * The first call constructs the manager and runs initialize, which starts the machine and
	 * subscribes listeners. It then seeds the static connecting network with an empty WiFiNetwork.
	 * Later calls ignore the context and return the same instance.
	 */
	public static ConnectionManagerSM getInstance(Context context) {
		if (sConnectionMgr == null) {
			log.i(TAG, "Created a new instance of Connection Manager");
			sConnectionMgr = new ConnectionManagerSM(context);
			sConnectionMgr.initialize();
			// Seeded after initialize so toString and getConnectingNetwork never see null before
			// the first connect.
			mConnectingNetwork = new WiFiNetwork();
		}
		return sConnectionMgr;
	}
	
	/**
	 * Sets up helpers, creates WifiStateMachine with this as its callback, starts the state
	 * machine, then subscribes to events. The order matters: listener callbacks post events, so
	 * the machine must already be running when the first subscription takes effect.
	 */
	private void initialize()
	{
		log.i(TAG, "initialize: ", super.toString());
		EventReciverClientHistory.getInstance(mContext);
		RTNAccumulatorHelper.getInstance().initialize(mContext);
        mSessionIdMgr = new SessionIdMgr(mContext);
        mWifiSM = new WifiStateMachine(mContext, this);		     
        // Started before any EventCenter subscription below, so events posted by the listeners
        // reach a running machine.
        super.start();              
        
        mAuthParams = new OMAuthParamsHelper(mContext);
        
		// register for the provisioning callback
		mProvisionReceiver = new ProvisionReceiver();
		// Registering with this as the callback is what makes onProvisionCallback run; most of the
		// setup waits for that callback.
		mProvisionReceiver.register(this);
		
		EventCenter eventCenter = EventCenter.getInstance();
		eventCenter.subscribe(AppVisibilityEvent.class, mAppVisibilityHandler);
		eventCenter.subscribe(OMConnectivityEvent.class, mConnectivityChangeReceiver);
		// While suspended, only the visibility and OS connectivity listeners are active;
		// onResumeState subscribes the other four later.
		if(!mIsSuspendedState)
		{
			eventCenter.subscribe(OMProceedConnectEvent.class, mProceedConnectEventListener);
			eventCenter.subscribe(OMIgnoreConnectEvent.class, mIgnoreConnectEventListener);
			eventCenter.subscribe(OMLoginEvent.class, mLoginListener);
			eventCenter.subscribe(OMAuthenticatorEvent.class, mOMAuthenticatorEventReceiver);
		}
	}
		
	/**
	 * Only a completed, successful provisioning does anything. The first success runs the one-time
	 * setup, and every success refreshes the Config values, retries DS registration, flushes stale
	 * open network entries, updates the scan lock and dispatches OnActivationEvent.
	 */
	@Override
	public void onProvisionCallback(OMProvisionEvent event) 
	{		
		ProvisionManager.ProvisionOperationState operationState = event.getOperationState();
		ProvisionManager.ProvisionResult result = event.getResult();
		boolean isPersistentScan = event.isPersistentWifiScan();
		if (isProvisionSuccessful(operationState,result))
		{
			log.i(TAG, "on provisioned mIsInitialized" + mIsInitialized);
			// onResumeState clears mIsInitialized, so the first success after a resume runs this
			// block again and recreates the auto-connect manager and helpers that suspend
			// destroyed.
			if (!mIsInitialized)
			{
				// WifiStateMachine is always set up, but the auto-connect manager and the two
				// helpers are created only when not suspended.
				mWifiSM.initialize(mContext, isPersistentScan, mIsSuspendedState);
				if (!mIsSuspendedState)
				{
					mACM = new AutoConnectMgr(mContext, this);
					mACM.initialize();				
					mLazySsidManager = new LazySsidManager(mContext);
					mNetLocationHelper = new NetLocationHelper(mContext);
				}
				
				mIsInitialized = true;
			}
			
			// These values are refreshed on every successful callback, even when the block above
			// was skipped.
			mAmIOnList = Config.getInstance(mContext).getAmIOnList();
			mHasForceAutoConnectDir = Config.getInstance(mContext).hasForceAutoConnectDir();
			mPreAuthValidationEnabled = Config.getInstance(mContext).getIsPreAuthValidationEnabled();
			mRtnDisabled = Config.getInstance(mContext).getIsRTNDisabled();
			
			mISEELAlgorithm = Config.getInstance(mContext).getISEELAlgorithm();
			mISEELKeyVersion = Config.getInstance(mContext).getISEELKeyVersion();
			mISEELPublicKey = Config.getInstance(mContext).getISEELPublicKey();
			mProfileId = Config.getInstance(mContext).getProfileID();
								
			// Registering with DS upon activation complete
			registerDS();
			removeiPassEntries();
			handleWifiScanLock();
			EventManager.getInstance().dispatchEvent(new OnActivationEvent(), 4);
		}
	}
	
	/**
	 * This method sets the notifications callback on the ConnManagerSM.
	 * @param callback
	 */
	public void setNotificationsCallback(INotificationsCallback callback)
	{
		mNotificationsCallback = callback;
	}
			
	/**
	 * Both CONNECTED and ONLINE count as connected; any other state, including null, gives false.
	 */
	private boolean isConnected(EnumConnectionState connState)
	{
		boolean connected = false;		
		if (connState == EnumConnectionState.CONNECTED || connState == EnumConnectionState.ONLINE)
		{
            log.d(TAG, "connected");
            connected = true;
		}		
        return connected;	
	}	
	/**
	 * Posts MdsConnectedEvent for a new MdsNetwork. The table moves the machine to MdsConnected
	 * only from Idle, and in other states the event passes onEvent without a transition. DS
	 * registration is then retried.
	 */
	private void handleMDSConnectedEvent(String networkType) 
	{		
		MdsConnectedEvent event = new 
		MdsConnectedEvent(new MdsNetwork(mContext, networkType));		
		super.postEvent(event);
		registerDS();
	}
	
	/*
	 * If DS is not registered yet, the registration is attempted again
	 * on a separate thread.
	 */
	public void registerDS()
	{
		// The check runs on the calling thread; only the registration runs on the new thread, and
		// it reads the valid client id when it runs.
		if(!isDSRegistered())
		{
			try {
				new iPassThread(new Runnable()
                {
					@Override
					public void run() {
						DSRegistrar dsReg = new DSRegistrar(mContext);
						dsReg.register(ApplicationPrefs.getInstance(mContext).getValidClientId());
					}
                }).start();
			} catch (Exception ex) {
				// Only a failure to create or start the thread is caught here; errors inside run()
				// are not.
				log.e(TAG, "Failed to create iPassThread", ex.getMessage());
			}
		}
	}
	
	/**
	 * A stored "registered" flag with an invalid device id counts as unregistered. The stored id
	 * and flag are both cleared, so the next registerDS call registers again.
	 */
	private boolean isDSRegistered() 
	{
		boolean registered = false;
		if (DsPref.getInstance(mContext).isDsRegistered())
		{
			if (!DsPref.isValidDeviceId(mContext))
            {
            	com.sollevel.util.Log.i(TAG, "Invalid DS device id detected");
                DsPref.setPrefDeviceId(mContext, null);
                DsPref.getInstance(mContext).setDsRegistered(false);
            } 
            else 
            {
                registered = true;
            }
		}
		return registered;
	}

	/**
	 * Reached for every OS connectivity event that is not a mobile connect, including Wi-Fi events
	 * of any state. Wi-Fi only refreshes traffic stats, mobile posts MdsDisconnectedEvent, and
	 * other network types do nothing.
	 */
	private void handleDisconnectedEvent(String networkType) {
		boolean isWifi = NetworkUtil.isWiFiType(networkType);
		boolean isMobile = NetworkUtil.isMobileType(networkType);

		if (isWifi) 
		{
			UsageHelper.getInstance(mContext).updateTrafficStats();
		}
		else if(isMobile)
		{
			// Falls back to a fresh MdsNetwork when NetworkService holds none, so the event always
			// carries a network.
			MdsNetwork network = NetworkService.getInstance(mContext).getMdsNetwork();
			if (network == null)
			{
				log.e(TAG, "MDS network null, creating MDS network");
				network = new MdsNetwork(mContext, networkType);
			}

			MdsDisconnectedEvent event = new 
			MdsDisconnectedEvent(network);
			// Attaches the active accumulator so the disconnect is recorded against the current
			// session's stats.
			event.setAccumulator(ConnectionAccumulatorHelper.getInstance(mContext).getActiveAccumulator());
			super.postEvent(event);    	 
		}   	 
	}

	/**
	 *  conditional Wifi Scan lock/unlock according to ac xml 
	 */
	private void handleWifiScanLock()
	{	
		log.i(TAG, "forced ac Dir?", mHasForceAutoConnectDir);
    	// Re-evaluated on every provisioning callback, so a Config change can release a lock taken
    	// earlier.
    	if (mHasForceAutoConnectDir)
    	{		    	
    		mWifiSM.acquireLock(WifiStateMachine.WifiLock.WIFI_SCAN_LOCK);
    	}
    	else
    	{
   			mWifiSM.releaseLock(WifiStateMachine.WifiLock.WIFI_SCAN_LOCK);    		
    	}
	}

    /**
     * True only for PROVISION_COMPLETED together with SUCCESS; any other operation state, or a
     * completed failure, gives false.
     */
    private boolean isProvisionSuccessful(ProvisionManager.ProvisionOperationState operationState, ProvisionManager.ProvisionResult result)
    {
        boolean bIsSuccess = false;
        if(operationState == ProvisionManager.ProvisionOperationState.PROVISION_COMPLETED)
        {
            if(result == ProvisionManager.ProvisionResult.SUCCESS)
                bIsSuccess = true;
            else
                bIsSuccess = false;
        }

        return bIsSuccess;
    }
	
	public final WifiStateMachine getWifiSM() {
		return mWifiSM;
	}
	
	/**
	 * Reverses the listener and provisioning work: it unsubscribes the four connection listeners,
	 * unregisters the client-id intent, clears the pre-connect flag, and tears down auto-connect,
	 * the location helper and the lazy SSID manager. The visibility and connectivity listeners
	 * stay subscribed, and mIsInitialized is left for onResumeState to clear.
	 */
	public void onSuspendState()
	{		
		mIsSuspendedState = true;
		EventCenter eventCenter = EventCenter.getInstance();
		eventCenter.unsubscribe(mProceedConnectEventListener);
		eventCenter.unsubscribe(mIgnoreConnectEventListener);
		eventCenter.unsubscribe(mLoginListener);
		eventCenter.unsubscribe(mOMAuthenticatorEventReceiver);
	    mSessionIdMgr.unregisterClientIdIntent();
		setPreConnectPhase(false);
		// Stop the auto-connect module
		if (mACM != null)
		{
			// Auto-connect is paused before it is uninitialized; setting it to null makes every
			// later auto-connect call a no-op.
			mACM.pauseAutoConnect();
			mACM.uninitialize();
			mACM= null;
		}	            

        if( mNetLocationHelper != null )
        {        
            mNetLocationHelper.unregisterEvents();
            mNetLocationHelper = null;
        }
        if( mLazySsidManager != null )
        {
        	mLazySsidManager.unregisterReceiver();
        	mLazySsidManager = null;
        }
		if (mWifiSM != null) {
			mWifiSM.onSuspendState();
		}

		com.sollevel.util.Log.d(TAG, "Suspended ConnectionManager");
	}
	
	/**
	 * Resubscribes the four listeners and re-registers the client-id intent, but auto-connect and
	 * the helpers stay null. Clearing mIsInitialized makes the next successful provisioning
	 * callback create them again.
	 */
	public void onResumeState()
	{
		mIsSuspendedState = false;
		EventCenter eventCenter = EventCenter.getInstance();
		eventCenter.subscribe(OMProceedConnectEvent.class, mProceedConnectEventListener);
		eventCenter.subscribe(OMIgnoreConnectEvent.class, mIgnoreConnectEventListener);
		eventCenter.subscribe(OMLoginEvent.class, mLoginListener);
		eventCenter.subscribe(OMAuthenticatorEvent.class, mOMAuthenticatorEventReceiver);
		mSessionIdMgr.registerClientIdIntent();
		if (mWifiSM != null) {
			mWifiSM.onResumeState();
		}
		mIsInitialized = false;
		com.sollevel.util.Log.d(TAG, "Resumed ConnectionManager");
	}

	/**
	 * Returns the stored Date itself, so callers share the instance that the next connection will
	 * replace.
	 */
	public Date getWifiConnectedTime()
	{
		return mWifiConnectedTime;		
	}
	
	public Date getWifiConnectingTime()
	{
		return mWifiConnectingTime;		
	}

	public int getWifiState() 
	{
		return mWifiSM.getWifiState();
	}

	/**
	 * Null whenever the lazy SSID manager does not exist, that is before provisioning or while
	 * suspended.
	 */
	public LazySsidManager.LazySsidInfo getLazyInfo(String ssid) {
		return (mLazySsidManager != null) ? mLazySsidManager.getLazyInfo(ssid) : null;
	}
	
	/**
	 * This method is used to determine if connection manager has been successfully
	 * initialized upon successful provisioning.
	 * @return true once initialized
	 */
	public boolean isInitialized()
	{
		return mIsInitialized;
	}
		
	
	/**
	 * Only starts the pre-connect handshake and does not connect. It broadcasts OMPreConnectEvent
	 * and sets the pre-connect flag. A proceed event then reaches startConnection, while an ignore
	 * event clears the flag. Returns false for a null network or an undefined SSID; only the SSID
	 * case is logged.
	 */
	public boolean initiateConnection(EnumConnectionMode connMode, WiFiNetwork wifiNet){
		synchronized(this){
			boolean initiated = false;
			if ((wifiNet != null) && (wifiNet.ssidDefined()))
			{  
				log.i(TAG, "initiating preconnect request for: ", wifiNet.mSsid);
				// A user connection suspends auto-connect first, so the auto-connect manager does
				// not start a competing attempt.
				if (connMode == EnumConnectionMode.USER_CONN)
				{
					//suspend for the user connection                       	 
					if (mACM != null)
					{                   
						mACM.suspendAutoConnect(true);
					}                    
				}
				// Records whether the app was visible for this attempt before any listener can
				// react to the broadcast.
				setAppVisibilityDuringConnection(wifiNet, connMode);
				setPreConnectPhase(true);            
				EventCenter.getInstance().broadcast(new OMPreConnectEvent(wifiNet, connMode));
				initiated = true;
			}
			else if (wifiNet != null)
			{
				log.i(TAG, "not initiating preconnect request as SSID is empty");
	        	
	        }
			return initiated;
		}
	}
	
	/**
	 * Consumes the single queued request by broadcasting OMProceedConnectEvent, which comes back
	 * into startConnection through ProceedConnectEventListener. Returns true whenever a request
	 * existed, even if its network was null and nothing was broadcast. Returns false only when
	 * nothing was queued.
	 */
	public boolean initiatePendingConnection(){
		boolean initiated = true;
		if (mPendingConnRequest != null)
		{ 
			WiFiNetwork network = mPendingConnRequest.getNetwork();
			if (network != null)
			{
				log.i(TAG, "initiating ", mPendingConnRequest.toString());
				// The mode is taken from the queued request before the broadcast, so later events
				// carry the queued request's mode.
				mConnectionMode = mPendingConnRequest.getConnectionMode();
				EventCenter.getInstance().broadcast(new OMProceedConnectEvent(network, mConnectionMode));
			}
			mPendingConnRequest = null;
		}
		else
		{
			log.i(TAG, "no pending connection requests to process");
			initiated = false;
		}
		return initiated;
	}
	
	
	/**
	 * Returns true only when the OS reports an active mobile network, and only after posting
	 * MdsConnectedEvent for it. A missing ConnectivityManager, no active network, or a non-mobile
	 * active network gives false.
	 */
	public boolean checkAndNotifyMDSConnection()
	{		
		boolean notified = true;
       
		ConnectivityManager connectivityMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectivityMgr != null) 
		{ 
			NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
			if (networkInfo != null)
			{
				log.i(TAG, "currently active NetworkInfo from OS:", networkInfo);
        	                    
				String networkType = OSUtil.getNetworkType(networkInfo.getType());
				boolean isMobile = NetworkUtil.isMobileType(networkType);
				if (isMobile) {
					handleMDSConnectedEvent(networkType);
					return notified;
				}
			}
		}     
		return false;
	}


	/**
	 * These three methods forward to the auto-connect manager and do nothing while it is null,
	 * that is before provisioning or while suspended.
	 */
	public void checkForAutoConnect() {

		if (mACM != null) {
			mACM.checkForAutoConnect();
		}

	}

	public void pauseAutoConnect() {
		if (mACM != null) {
			mACM.pauseAutoConnect();
		}
	}

	public void resumeAutoConnect() {
		if (mACM != null) {
			mACM.resumeAutoConnect();
		}

	}

	/**
	 * Called from ProceedConnectEventListener, and decides by the current state. With a session up
	 * (connected, walled garden, AmIOn failed or login failed), it queues the request and demotes
	 * and disconnects the active network. During a Themis probe it removes the probe network and
	 * posts an abort one second later. While connecting it queues the request and cancels the
	 * attempt, and while disconnecting it only queues. Otherwise it connects at once.
	 */
	private void startConnection(EnumConnectionMode connectionMode, WiFiNetwork wiFiNetwork) {
		synchronized(this){
		if (isWifiConnected()|| isWifiRequiresLogin() || isAmIOnFailed() || isLoginFailedState()){
			// an active connection exists: queue the request and disconnect the active network
			addPendingRequest(connectionMode, wiFiNetwork);// log shown in the method:
			// DEMOTE is recorded for the current network before its disconnect is requested, so
			// the queued network can follow.
			switchNetwork(AutoConnectMgr.Action.DEMOTE);
		}
        else if( getCurrentState() == mThemisProbingState )
        {
        	// The probe network is removed and the request queued before the abort is flagged, so
        	// the later disconnect leads to the queued connection.
        	mThemisProbingState.shouldDisconnect(false);
        	mWifiSM.removeNetwork(mThemisProbingState.getProbingNetwork());
        	addPendingRequest(connectionMode, wiFiNetwork);
			mThemisProbingState.setAbortingThemisProbe();
			// wait for 1000 ms. This allows onDisconnected event to come in and trigger the next connect event
        	super.postEvent(new AbortThemisProbeEvent(), 1000L);			
        }
		else if (isWifiConnecting())
		{
			addPendingRequest(connectionMode, wiFiNetwork);
			connectionAttemptRejected();
	    }
		else if( isWifiDisconnecting() ) // queue a pending request if disconnect in progress.
		{
			addPendingRequest(connectionMode, wiFiNetwork);
		}
		else{			
			log.i(TAG, "preconnect Success, initiating connection to network:", wiFiNetwork.mSsid);
			// Drops any stale queued request so it cannot be replayed after this connection
			// starts.
			mPendingConnRequest = null;
			mConnectingNetwork = wiFiNetwork;
			doConnect(wiFiNetwork, connectionMode);
		}
		}
	}

	/**
	 * Replaces any earlier queued request; only the latest one survives.
	 */
	private void addPendingRequest(EnumConnectionMode connMode, WiFiNetwork network) {
		log.i(TAG, "Active connection exists, Adding ", network.mSsid,
		" to the pending queue");	    		
		mPendingConnRequest = new PendingConnectionRequest(network, connMode);
	}

	/**
	 * When the network needs a PSK that WifiStateMachine lacks, it only marks and broadcasts
	 * WIFI_KEY_REQUIRED, posts no event, and leaves the pre-connect flag set. Otherwise it
	 * prepares policy, timing and credentials and posts a ConnectRequestEvent, which the table
	 * takes from any state to Connecting.
	 */
	private void doConnect(WiFiNetwork network, EnumConnectionMode connMode) {
		mConnectionMode = connMode;
        mConnectingNetwork = network;
        com.sollevel.jsonlog.connection.Log.incrementCounter();
		if ((network.requiresPsk()) && (!mWifiSM.isPskAvailable(network)))
		{
			mConnectingNetwork.setConnectionStatus(EnumConnectionStatus.WIFI_KEY_REQUIRED);
			broadcastConnectionEvent(EnumConnectionStatus.WIFI_KEY_REQUIRED, network);
		}
		else {
			if (connMode == EnumConnectionMode.FORCED_CONN)
			{  
				// Only forced connections take the full-power Wi-Fi lock.
				mWifiSM.acquireLock(WifiStateMachine.WifiLock.WIFI_FULLPOWER_LOCK);
			}
			// reset wifi session data limit notification.        
			CMPolicyManager.getInstance().getWIFISessionLimit().cancelAlert(mContext);
    		log.logDiagInfoEx("OM.ConnectionManagerSM", "Starting connection to:", network.mSsid, "Connection Mode:", connMode);
			boolean isSessionEnded = false;
			// The session-ended flag is cleared before the new attempt begins.
			CMPolicyManager.getInstance().getWIFISessionLimit().setSessionEnded(isSessionEnded);
			// assess the network if it has not been assessed yet
			if (network.getAssessmentParams() == null)
			{
				NetworkService.getInstance(mContext).assessNetworkSync(network);
			}
			mWifiConnectingTime = new Date();
			
			//make sure to create connection info accumulator which is needed by policy checking
			//when posting ConnectRequestEvent
			OMAccumulator accumulator = new OMAccumulator("ConnectionInfo");

			boolean clearPassword =  false;
			// Credentials are requested with true only for OCR access; every other access type
			// passes false.
			if(network.getAccessType() == EnumAuthenticationMethod.OCR )
			{	clearPassword = true;	}
			Credentials userCreds = mAuthParams.getCredentials(clearPassword);
			ConnectRequestEvent evt = new ConnectRequestEvent(connMode, network, userCreds);
			evt.setAccumulator(accumulator);
			
			// onConnectRequestEvent marks the network CONNECTING before the transition to the
			// connecting state.
			super.postEvent(evt);
			setPreConnectPhase(false);
		}
	}


	public boolean updateNetworkKey(WiFiNetwork accessPt) {
		log.i(TAG, "updateNetworkKey for network: " + accessPt.mSsid);
		return mWifiSM.updateKey(accessPt);
	}

	public boolean delete(WiFiNetwork network) {
		log.i(TAG, "delete: " + network.mSsid);

		return mWifiSM.delete(network);

	}

	/**
	 * Posts a DisconnectRequestEvent tagged with the current mode. onDisconnectRequestEvent drops
	 * it in Idle and MdsConnected; in any other state the table moves to WifiDisconnecting.
	 */
	public void disconnect(WiFiNetwork wifiNetwork) {
		synchronized(this){
			log.i(TAG, "disconnect called for ", wifiNetwork.mSsid);	       
			// Using ConnectionManagerSM connection-mode for disconnect event.
			DisconnectRequestEvent evt = new DisconnectRequestEvent(mConnectionMode, wifiNetwork);
			evt.setAccumulator(ConnectionAccumulatorHelper.getInstance(mContext).getActiveAccumulator());
			super.postEvent(evt);
		}
	}

	/**
	 * Used by startConnection to clear the way for a queued request. It stamps the disconnect
	 * start time and records the action, then disconnects directly. Unlike disconnect(Action), it
	 * never logs out first and never cancels.
	 */
	private void switchNetwork(AutoConnectMgr.Action action){
		synchronized(this){
				log.i(TAG, "switchNetwork called with ", action.toString());
		    	WiFiNetwork network = getActiveNetwork();
		    	if (network == null)
		    	{
		    		log.e(TAG, "no active network to disconnect");	       
		    	}
		    	else {
		    	    mConnectionAccumulatorHelper.setDisconnectStartTime();
		        	recordConnectionEvent(network, action);
		        	disconnect(network);
		    	}
			
		}
	}  
    /**
     * Broadcasts the network together with the action taken on it, so subscribers can update their
     * view of that network.
     */
    private void recordConnectionEvent(WiFiNetwork network, AutoConnectMgr.Action action) {
        OMRecordConnectionEvent event = new OMRecordConnectionEvent(network, action);
        EventCenter.getInstance().broadcast(event);
    }
	
	/**
	 * Chooses by state: a connected network logs out first, a walled-garden network disconnects
	 * directly, and any other state with an active network, such as the connecting states, is
	 * cancelled via connectionAttemptRejected. With no active network it only logs.
	 */
	public void disconnect(AutoConnectMgr.Action action) {
		synchronized(this){
		    log.i(TAG, "disconnect called with ", action.toString());	       
			WiFiNetwork network = getActiveNetwork();
			if (network == null) {
				log.e(TAG, "no active network to disconnect!!");	       
			}
			else{
				OMAccumulator accumulator = ConnectionAccumulatorHelper.getInstance(mContext).getActiveAccumulator();
				// The disconnect start time is written into the active session's accumulator
				// before any event is posted.
				accumulator.addLeafAccumulator(new OMLeafAccumulator("DisconnectStartTime",
						                        TimeUtil.getCurrentTime()));
				recordConnectionEvent(network, action);				
				if (isWifiConnected()) 
				{						
					log.i(TAG, "Will try logout and then issue disconnect");
					logout(network);
				}		    		
				else if (isWifiRequiresLogin())
				{	        
					log.i(TAG, "connected network is behind gateway, issuing disconnect");
					disconnect(network);		    			    	
				}
				else
				{		    		
					log.i(TAG, "connection is in progress, cancelling connection attempt.");
					connectionAttemptRejected();
				}
			}
		}
	}

	/**
	 * A network flagged as an RTN false positive is handled as Other. GIS, GC, CG and DS post
	 * LogoutEvent, which the table takes from WifiConnected to LoggingOut. OCR disconnects only
	 * when isIpassIdentifiedNetwork() is true. Other types disconnect only when
	 * removeNetworkConfigAllowed agrees; when neither applies, nothing is posted and the link
	 * stays up.
	 */
	private void logout(WiFiNetwork connectedNetwork)
	{
		EnumAuthenticationMethod accessType = connectedNetwork.getAccessType(); 
		//if a rtn false positive is categorized, suppress the AuthType
		if( connectedNetwork.isRTNFalsePostiveNetwork() )
		{	accessType = EnumAuthenticationMethod.Other;	}					
		switch(accessType)
		{
			case GIS:
			case GC:
			case CG:
			case DS:
				LogoutEvent evt = new LogoutEvent(accessType, mConnectionMode, connectedNetwork);
				evt.setAccumulator(ConnectionAccumulatorHelper.getInstance(mContext).getActiveAccumulator());
				super.postEvent(evt);
				log.i(TAG, "posted LogOutEvent to start logout session");
				break;
			case OCR:
				if(connectedNetwork.isIpassIdentifiedNetwork())
				{
					log.i(TAG, "logout not required, initiating WiFi disconnect");
					disconnect(connectedNetwork);
				}
				break;
	
			default:
                if(removeNetworkConfigAllowed(connectedNetwork))
				{
					log.i(TAG, "logout not required, initiating WiFi disconnect");
					disconnect(connectedNetwork);
				}
				break;
		}
	}

	/**
	 * Response codes 17100 and 17505 are not forwarded here; onConnectionFailedEvent is the path
	 * that forwards them, when they arrive in a LoginResultPayload. Other codes go to mHandler, so
	 * processing happens on the handler's thread.
	 */
	public void onAuthNotification(AuthNotification authNotification)
	{
		if (authNotification != null)
		{
			int responseCode = authNotification.getResponseCode();		
			log.i(TAG, "received auth response: ", responseCode);			
			if( (17100 != responseCode) && (17505 != responseCode) )
			{
				Message msg =  Message.obtain(mHandler, HSMG_AUTH_RESULT, authNotification);
				mHandler.sendMessage(msg);
			}
		}
		else
		{
			log.e(TAG, "invalid auth notification");
		}			
	}

	/**
	 * Any exception from WifiStateMachine becomes a null result, so callers must handle null.
	 */
	public OMWifiInfo getWifiConnectionInfo()
	{
		OMWifiInfo connectionInfo;
		try 
		{
			connectionInfo = mWifiSM.getConnectionInfo();			
		}
		catch(Exception e)
		{
			log.e(TAG, e.getMessage());
			connectionInfo = null;
		}
		return connectionInfo;
	}

	// certain connection state check methods - used by UI mostly	
	public boolean isWifiConnecting()
	{	 
		boolean isConnecting = false;
		AbstractState currentState = getCurrentState();

		if(currentState == mConnectingState 
				|| currentState == mIPAcquiredState
				|| currentState == mTestAmIonState
				|| currentState == mWifiTransportReqState
				|| currentState == mPreAuthState
				|| currentState == mLoggingInState
				|| currentState == mConnectionFailedState
				|| currentState == mLoginFailedState
				|| currentState == mLoginSuccessState
				|| currentState == mPreAmIonState
				|| currentState == mWaitForThemisStatusState)
		{
			isConnecting = true; 
		}		  
		return isConnecting;
	}
	
	/**
	 * True for any state with a link being built or up, including walled garden and the two failed
	 * states.
	 */
	public boolean isWifiConnectedOrConnecting()
	{
		boolean isConnecting = false;
		if( isWifiConnecting() || isWifiConnected() || isWifiRequiresLogin() || 
			isAmIOnFailed() || isLoginFailedState() )
		{	isConnecting = true;	}
		return isConnecting;
	}

	public boolean isWifiConnected()
	{		
		AbstractState currentState = getCurrentState();
		return currentState == mWifiConnectedState;
	}	
	
	public boolean isWifiRequiresLogin()
	{		
		AbstractState currentState = getCurrentState();
		return currentState == mWalledGardenState;
	}	
	
	public boolean isLoggingIn()
	{
		AbstractState currentState = getCurrentState();
		return currentState == mLoggingInState;
	}
	
	public boolean isAmIOnFailed()
	{
		AbstractState currentState = getCurrentState();
		return currentState == mAmIOnFailedState;
	}
	
	public boolean isThemisProbeInProgress() {
		AbstractState currentState = getCurrentState();
		return currentState == mThemisProbingState;
	}
	
	public boolean isConnectionFailedState() {
		AbstractState currentState = getCurrentState();
		return currentState == mConnectionFailedState;
	}

	public boolean isLoginFailedState() {
		AbstractState currentState = getCurrentState();
		return currentState == mLoginFailedState;
	}
	
	/**
	 * Counts Idle and both disconnected states. Unlike isWifiDisconnected, MdsConnected is not
	 * included.
	 */
	public boolean isDisconnected()
	{
		AbstractState currentState = getCurrentState();
		return ( (currentState == mIdleState) ||
				 (currentState == mWifiDisconnectedState) ||
				 (currentState == mMdsDisconnectedState) );
	}
	
	/**
	 * Logging out counts as disconnecting, because a logout is followed by the Wi-Fi disconnect.
	 */
	public boolean isWifiDisconnecting()
	{		
		AbstractState currentState = getCurrentState();
		return (currentState == mWifiDisconnectingState || isLoggingOut());		 
	}	
	
	
	/**
	 * MdsConnected counts as Wi-Fi disconnected here because only mobile data is up in that state.
	 */
	public boolean isWifiDisconnected()
	{
		AbstractState currentState = getCurrentState();
		return ((currentState == mIdleState) || 
				(currentState == mWifiDisconnectedState) || (currentState == mMdsConnectedState) ||
				(currentState == mMdsDisconnectedState));
	}   

	/**
	 * Needs an active network that is not a false positive, not an RTN false positive and not
	 * blacklisted in pre-auth. AmIOnFailed alone then suffices. The other states also need a
	 * network that requires authentication. Example: an auth-requiring network in the walled
	 * garden gives true, while the same network flagged as an RTN false positive gives false.
	 */
	public boolean canRetryConnection()
	{
		WiFiNetwork network = getActiveNetwork();
		return (network != null && (isAmIOnFailed() || (network.requiresAuthentication() &&
				(isWifiRequiresLogin() || isAssociated() || isLoginFailedState()))) &&
				(!network.isFalsePostiveNetwork() && !network.isRTNFalsePostiveNetwork() && !network.isBlackListedInPreAuth()));
	}

	/**
	 * Accepts AmIOnFailed, walled garden, login failed, or association as reported by
	 * WifiStateMachine, which is not a machine state. It forces USER_CONN, resets the auth record
	 * iteration and bumps the session id. It posts PreAmIonEvent when policy holds a
	 * service-status URL for the SSID, and TestAmIOnEvent otherwise. It returns false when no
	 * active network exists.
	 */
	public boolean retryConnection()
	{		
		boolean retried = false;
		if(isAmIOnFailed() || isWifiRequiresLogin() || isLoginFailedState() || isAssociated())
		{
			WiFiNetwork network = getActiveNetwork();	    	
			if (network == null)
			{
				log.e(TAG, "no active network to retry");
				return retried;
			}
			mConnectionMode = EnumConnectionMode.USER_CONN;
			setAppVisibilityDuringConnection(network, mConnectionMode);
			com.sollevel.jsonlog.connection.Log.incrementCounter();
            // The retry uses the accumulator kept for AMION_RETRY rather than the active one.
            OMAccumulator accumulator = mConnectionAccumulatorHelper.getAccumulator(ConnectionAccumulatorHelper.AccumulatorState.AMION_RETRY);
            network.resetAuthRecordIteration();
            incrementSessionId(network.getCurrentAuthRecord());		            
            
		    InflightUrlMap inflightUrlMap = CMPolicyManager.getInstance().getUrlMap(network.getSSID());
		    if( inflightUrlMap != null && inflightUrlMap.getServiceStatusUrl() != null )
		    {
                PreAmIonEvent preAmIonEvent = new PreAmIonEvent(mConnectionMode, network, inflightUrlMap);
                preAmIonEvent.setAccumulator(accumulator);
                super.postEvent(preAmIonEvent);                
                retried = true;
		    }    
		    else
		    {
		    	TestAmIOnEvent event = new TestAmIOnEvent(mAmIOnList, mConnectionMode, network, true);
		        event.setAccumulator(accumulator);
		        super.postEvent(event);
		        retried = true;
		    }
		}
		else
		{
			log.e(TAG, "Cannot retry connection in " + getCurrentState());
		}
			
		return retried;
	}
	
	public boolean isLoggingOut()
	{
		AbstractState currentState = getCurrentState();
		return currentState == mLoggingOutState;
	}
	
	public boolean isMdsConnected()
	{
		return MdsUtil.isMdsConnected(mContext);
	}
	
	/**
	 * Mobile data up, or Wi-Fi in the connected state; a walled-garden network does not count as
	 * online.
	 */
	public boolean isOnline()
	{
		return (MdsUtil.isMdsConnected(mContext) || isWifiConnected());
	}

	public boolean isMdsRoaming()
	{
		return (MdsUtil.isMdsConnected(mContext) && MdsUtil.isMdsRoaming(mContext));
	}
	/**
	 * reset the poll time for captcha
	 */
	public void resetPollTime()
	{
		log.i(TAG, "resetPollTime");
		// The authenticator is chosen by the active network's access type, which is Unknown when
		// no network is active; only captcha-capable authenticators act.
		IAuthenticator authenticator = AuthenticatorFactory.getAuthenticator(getCurrentAccessType(), mContext);
		if( authenticator != null && authenticator instanceof ICaptchaAuthenticator )
		{
			ICaptchaAuthenticator captchaAuthenticator = (ICaptchaAuthenticator)authenticator;
			captchaAuthenticator.resetCaptchaTimeOut();	
		}		
	}                

	/**
	 * notify that checkbox for TC is checked.	
	 */

	public void setNetworkTCAcceptance()
	{
		log.i(TAG, "setNetworkTCAcceptance");
		// Acts only when the authenticator for the active network's access type is a DS
		// authenticator.
		IAuthenticator authenticator = AuthenticatorFactory.getAuthenticator(getCurrentAccessType(), mContext);
		if( authenticator != null && authenticator instanceof IDSAuthenticator )
		{
			IDSAuthenticator dsAuthenticator = (IDSAuthenticator)authenticator;
			dsAuthenticator.setNetworkTCAcceptance();
		}		
	}
	
	/**
	 * Deletes saved configurations with Open security whose first stored record comes from the
	 * DIRECTORY source. The network currently connected or connecting is kept, by comparing the
	 * first record's SSID with the WifiStateMachine SSID.
	 */
	public void removeiPassEntries()
	{
		List<WifiConfiguration> wifiList = mWifiSM.getConfiguredAccessPts();
		IpassNwListStore store = IpassNwListStore.getInstance(mContext);
		String connectedSsid = "";
        
        if(mWifiSM.isConnectedOrConnecting())
            connectedSsid = mWifiSM.getConnectionInfo().getSSID();        
		
		if( wifiList != null )
		{
			log.i(TAG, "removing stale Wifi network entries" );
			for( WifiConfiguration wifiConfig : wifiList )
			{
				// A null configuration ends the whole scan, not just that entry.
				if(wifiConfig == null)
				{
					log.i(TAG, "No valid Wifi configuration found" );
					return;
				}
				
				String security = WiFiNetwork.getWifiConfigurationSecurity(wifiConfig);
				if( security.equals("Open") )
				{
					IpassNwRecordList list = store.getNetworkRecord(WiFiNetwork.stripSsidQuotes(wifiConfig.SSID), security );
					if(list != null)
					{
					    // Only the first record of the list decides; other records stored for the
					    // same SSID are not checked.
					    if( list.get(0).getSource() == IpassNwRecord.Source.DIRECTORY && !list.get(0).getSsid().equals(connectedSsid) )
					    {
    					    log.i(TAG, String.format("flushing : %s (%d)", wifiConfig.SSID, wifiConfig.networkId));
    						mWifiSM.delete(wifiConfig.networkId);      
					    }
					}
				}
			}
		}
		
	}
	
	public WifiConfiguration findWifiConfiguration(WiFiNetwork network)
	{
		return mWifiSM.findWifiConfiguration(network);
	}
	
	public EnumConnectionMode getConnectMode()
	{
		return mConnectionMode;
	}
	/**
	 * @return the captcha message while logging in, null otherwise
	 */
	public CaptchaNotification getCaptchaMessage()
	{
		CaptchaNotification captchaNotification = null;
		AbstractState state = getCurrentState();
		if(state == mLoggingInState)
		{
			captchaNotification = mCaptchaMessage;
		}		
		return captchaNotification;
	}

	/**
	 * Conditions checked for is below
	 *  a) ssid must be valid
	 *  b) Connected network should have been considered an ipass network
	 *     or should have no security specified
	 */
	public boolean removeNetworkConfigAllowed(WiFiNetwork network)
	{
		boolean allowed = true;
		if( 
			(StringUtil.isNullOrEmpty(network.mSsid)) || 
			(!network.isIpassIdentifiedNetwork() && network.hasSecurity()) )
		{
			allowed = false;
		}
		else
		{
			log.i(TAG, "removeNetworkConfigAllowed returns true");
		}
		return allowed;
	}
	
	private void setPreConnectPhase(boolean isPreConnect)
	{	mIsPreConnectPhase = isPreConnect;	}
	
	public boolean isPreConnectPhase()
	{	return mIsPreConnectPhase;	}
	
	/**
	 * Comes from WifiStateMachine, not from the current machine state.
	 */
	public boolean isAssociated()
	{
		return mWifiSM.isAssociated();
	}
	
	public boolean isIdle()
	{
		return (getCurrentState() == mIdleState );
	}
	
	
	/**
	 * True only when an active network exists and requires authentication.
	 */
	public boolean isConnectedToiPassNetwork()
	{
		WiFiNetwork network = getActiveNetwork();
		return (network != null) ? network.requiresAuthentication() : false;
	}
	
	/**
	 * Auto, user and forced connections count; any other mode, such as OS_CONN or UNINITIALIZED,
	 * gives false.
	 */
	public boolean isClientInitiatedConnection()
	{
		return ( mConnectionMode == EnumConnectionMode.AUTO_CONN ||
			 	 mConnectionMode == EnumConnectionMode.USER_CONN || 
			 	 mConnectionMode == EnumConnectionMode.FORCED_CONN );
	}
	
	/** 
	 * Gives the signal level indicator.
	 * @param rssi
	 * @return
	 */
	public int getSignalLevel(int rssi)
	{
		// The level is scaled to four steps by WifiStateMachine.
		return mWifiSM.calculateSignalLevel(rssi, 4);//numLevels = 4 
	}
	/**
	 * Posts CancelConnectionEvent for mConnectingNetwork, which the table takes from any state to
	 * WifiDisconnecting. In Idle, onCancelConnectionEvent still broadcasts the cancellation but
	 * returns false, so no transition happens.
	 */
	public void connectionAttemptRejected()
	{
		setPreConnectPhase(false);												        		
		log.i(TAG, "cancelling connection attempt in progress");
		//Suspending auto connect till wifiDisconnected event comes in to avoid  
		//initiating any further pending/waiting connection when going to resume auto connect.
		if (mACM != null)
		{	mACM.suspendAutoConnect(true);	}
		CancelConnectionEvent evt = new CancelConnectionEvent(mConnectionMode, mConnectingNetwork);
		evt.setAccumulator(mConnectionAccumulatorHelper.getActiveAccumulator());
		super.postEvent(evt);
	}
	
	

	/**
	 * Posts a test internet message when a login event comes in while Wi-Fi is connected.
	 */
	private void handleProceedLoginEvent(OMLoginEvent evt)
	{
		WiFiNetwork wifiNet = evt.getWifiNetwork();
		AbstractState currentState = getCurrentState();
		if (wifiNet != null && currentState == mWifiConnectedState)
		{
			mHandler.sendEmptyMessage(HMSG_TEST_INTERNET);
		}
	}        
    
	/**
	 * The following is the Jumps definition between the State Machine states and the State Machine Events.
	 * Any new state addition, the same should be added in this method also.
	 */
	@Override
	protected void initializeTransitionTable() 
	{	
	    //   event                   from state          to state
	    //   -----                   ----------          --------
		addTransition(ConnectRequestEvent.class, mAnyState, mConnectingState);
		// These transitions start from mAnyState, so a connect, disconnect, cancel or Wi-Fi
		// disconnected event applies whatever the current state is.
		addTransition(DisconnectRequestEvent.class, mAnyState, mWifiDisconnectingState);
		addTransition(CancelConnectionEvent.class, mAnyState, mWifiDisconnectingState);
		addTransition(WifiDisconnectedEvent.class, mAnyState, mWifiDisconnectedState);
		addTransition(LinkConnectingEvent.class, mIdleState, mConnectingState);
		addTransition(LinkConnectingEvent.class, mMdsConnectedState , mConnectingState);
		addTransition(ConnectionFailedEvent.class, mConnectingState, mConnectionFailedState);
		// IP acquisition is also accepted from Idle and MdsConnected, so a link that came up
		// without a request still enters the IP flow.
		addTransition(IPAcquiredEvent.class, mIdleState, mIPAcquiredState);
		addTransition(MdsConnectedEvent.class, mIdleState, mMdsConnectedState);
		addTransition(LinkConnectingEvent.class,mConnectingState, mConnectingState);
		addTransition(LinkLocalEvent.class,mConnectingState, mLinkLocalState);
		addTransition(IPAcquiredEvent.class,mMdsConnectedState, mIPAcquiredState);
		addTransition(IPAcquiredEvent.class,mConnectingState, mIPAcquiredState);
		addTransition(WifiTransportRequestEvent.class,mIPAcquiredState, mWifiTransportReqState);
		addTransition(TestAmIOnEvent.class,mWifiTransportReqState, mTestAmIonState);
		addTransition(TestAmIOnEvent.class,mIPAcquiredState, mTestAmIonState);
		addTransition(AmIOnFailureEvent.class,mTestAmIonState, mAmIOnFailedState);
		addTransition(PreAmIonEvent.class,mIPAcquiredState, mPreAmIonState);
		addTransition(PreAmIonEvent.class,mWifiTransportReqState, mPreAmIonState);
		addTransition(WalledGardenEvent.class,mPreAmIonState, mWalledGardenState);
		addTransition(TestAmIOnEvent.class,mPreAmIonState, mTestAmIonState);
		addTransition(TestAmIOnEvent.class,mAmIOnFailedState, mTestAmIonState);
		addTransition(PreAmIonEvent.class,mLoginFailedState, mPreAmIonState);
		addTransition(PreAmIonEvent.class,mAmIOnFailedState, mPreAmIonState);
		addTransition(PreAmIonEvent.class,mWalledGardenState, mPreAmIonState);
		addTransition(LinkConnectingEvent.class,mAmIOnFailedState, mConnectingState);
		addTransition(WifiConnectedEvent.class,mAmIOnFailedState, mWifiConnectedState);
		addTransition(TestAmIOnEvent.class,mLoginFailedState, mTestAmIonState);
		
		// A TestAmIOn state leads to pre-auth, connected or walled garden, depending on which
		// event the state posts.
		addTransition(PreAuthEvent.class,mTestAmIonState, mPreAuthState);
		addTransition(ConnectionFailedEvent.class,mPreAuthState, mConnectionFailedState);
		// for non last-mile case. 
		addTransition(WifiConnectedEvent.class,mTestAmIonState, mWifiConnectedState);	
		addTransition(WaitForThemisStatusEvent.class,mPreAuthState,mWaitForThemisStatusState);
		addTransition(LoginEvent.class,mWaitForThemisStatusState, mLoggingInState);
		addTransition(WalledGardenEvent.class,mWaitForThemisStatusState, mWalledGardenState);
		addTransition(LoginSuccessEvent.class,mLoggingInState, mLoginSuccessState);
		addTransition(ConnectionFailedEvent.class,mLoggingInState, mConnectionFailedState);
		addTransition(WifiConnectedEvent.class,mLoginSuccessState, mWifiConnectedState);		
		addTransition(WalledGardenEvent.class,mTestAmIonState, mWalledGardenState);
        addTransition(WalledGardenEvent.class,mLoggingInState, mWalledGardenState);                
		addTransition(WalledGardenEvent.class,mPreAuthState, mWalledGardenState);                
		addTransition(WalledGardenEvent.class,mConnectionFailedState, mWalledGardenState);
		addTransition(WalledGardenEvent.class,mWifiConnectedState, mWalledGardenState);             

		addTransition(TestAmIOnEvent.class,mWalledGardenState, mTestAmIonState);             
		addTransition(WifiConnectedEvent.class,mWalledGardenState, mWifiConnectedState);   
		
		
		addTransition(LoginEvent.class,mWalledGardenState, mLoggingInState);
		addTransition(LogoutEvent.class,mWifiConnectedState, mLoggingOutState);
		addTransition(LogoutCompleteEvent.class,mLoggingOutState, mLogoutDoneState);		
		addTransition(WifiDisconnectingEvent.class, mLogoutDoneState, mWifiDisconnectingState);
		addTransition(MdsDisconnectedEvent.class, mMdsConnectedState, mMdsDisconnectedState);
		addTransition(DisconnectDoneEvent.class, mMdsDisconnectedState, mIdleState);
		addTransition(DisconnectDoneEvent.class, mWifiDisconnectedState, mIdleState);
		addTransition(DisconnectDoneEvent.class, mConnectionFailedState, mIdleState);
		
        // themis
        addTransition(StartThemisProbeEvent.class, mIdleState, mThemisProbingState);
        // Both a failure and an abort during a Themis probe return to Idle rather than passing
        // through the disconnect states.
        addTransition(ConnectionFailedEvent.class, mThemisProbingState, mIdleState);
        addTransition(AbortThemisProbeEvent.class, mThemisProbingState, mIdleState);
        
		addTransition(LoginFailedEvent.class,mLoggingInState, mLoginFailedState);
		
		// On SDK 21 and above, a Themis probe may also start while mobile data is connected.
		if(DeviceInfo.getAndroidSdkVersion() >= 21)
            addTransition(StartThemisProbeEvent.class, mMdsConnectedState, mThemisProbingState);
		
		// Both timeouts are set after all transitions are added.
		setStateTimeout(mWifiDisconnectingState, MAX_DISCONNECT_TIME_SECS);
		setStateTimeout(mWaitForThemisStatusState, MAX_THEMIS_WAIT_TIME);
	}   
   
	 /* 
	 * this method needs to update all the states 
	 */
	@Override
	protected void createStates() 
	{    	
		// create states             	
    	mAnyState = new AnyState(this);
		mIdleState = new IdleState(this);
		mConnectingState = new ConnectingState(this); 
		mConnectionFailedState = new ConnectionFailedState(this);
		mIPAcquiredState = new IPAcquiredState(this);
		mTestAmIonState = new TestAmIOnState(this);
		mWifiTransportReqState = new WifiTransportRequestState(this);
		mAmIOnFailedState = new AmIOnFailedState(this);
		mPreAuthState = new PreAuthState(this);
		mWaitForThemisStatusState = new WaitForThemisStatusState(this);
		mThemisProbingState = new ThemisProbingState(this);
		
		mLoggingInState= new LoggingInState(this); 
		mLoginSuccessState = new LoginSuccessState(this);
		mWifiConnectedState = new WifiConnectedState(this);
		mWalledGardenState = new WalledGardenState(this);
		mLinkLocalState = new LinkLocalState(this);
		mLoggingOutState= new LoggingOutState(this);
		mLogoutDoneState= new LogoutDoneState(this); 
		mLoginFailedState= new LoginFailedState(this); 
		mPreAmIonState = new PreAmIonState(this);
		mWifiDisconnectingState= new WifiDisconnectingState(this); 
		mWifiDisconnectedState= new WifiDisconnectedState(this);
		mMdsConnectedState = new MdsConnectedState(this);
		mMdsDisconnectedState = new MdsDisconnectedState(this);
		
    }
	// initial State for this FSM
	@Override
	public AbstractState getInitialState() {
		return mIdleState;
	}
	
	@Override
	public AbstractState getFinalState() {
		return mExitState;
	}
	
	/*
	 * Override from State Machine to intercept all the events. 
	 * All event handlers should do specific event simple actions and return true.
	 * return false when the event needs to be ignored and is not passed to the states.
	 */
	@Override
	protected boolean onEvent(StateMachineEvent event) 
	{
	    synchronized(this){
		Class<?> eventClass = event.getClass();		
		boolean handled = false;		
		
		if( eventClass.equals(ConnectRequestEvent.class) )
			{handled = onConnectRequestEvent((ConnectRequestEvent)event);}		
		else if( eventClass.equals(CancelConnectionEvent.class) )
			{handled = onCancelConnectionEvent((CancelConnectionEvent)event);}   		
		else if (eventClass.equals(LinkConnectingEvent.class) )
			{handled = onLinkConnectingEvent((LinkConnectingEvent)event);}		
		else if (eventClass.equals(ObtainIPAddrEvent.class) )
			{handled = true;} // just ignore this event
		else if (eventClass.equals(ConnectionFailedEvent.class) )
			{handled = onConnectionFailedEvent((ConnectionFailedEvent)event);}		
		else if (eventClass.equals(WifiKeyRequiredEvent.class) )
			{handled = true;} // just ignore this event
		else if (eventClass.equals(WifiKeyInvalidEvent.class) )
			{handled = true;} // just ignore this event
		else if (eventClass.equals(LinkLocalEvent.class) )
			{handled = onLinkLocal((LinkLocalEvent)event);}
		else if(eventClass.equals(IPAcquiredEvent.class))
			handled =onIPAcquiredEvent((IPAcquiredEvent)event);
		else if(eventClass.equals(WifiTransportRequestEvent.class))
			handled =onWifiTransportRequestEvent((WifiTransportRequestEvent)event);
		else if(eventClass.equals(TestAmIOnEvent.class))
			handled =onTestAmIOnEvent((TestAmIOnEvent)event);
		else if(eventClass.equals(AmIOnFailureEvent.class))
			handled =true; // just ignore this event		
		else if(eventClass.equals(PreAuthEvent.class))
			handled =onPreAuthEvent((PreAuthEvent)event);
		else if(eventClass.equals(WalledGardenEvent.class))
		{
			handled = onWalledGardenEvent((WalledGardenEvent)event);
		}
		else if(eventClass.equals(WaitForThemisStatusEvent.class))
			handled = true;
		else if (eventClass.equals(PreAmIonEvent.class)){

			handled = onPreAmIOnEvent((PreAmIonEvent)event);
		}
		else if (eventClass.equals(LoginEvent.class))
			handled = onLogInEvent((LoginEvent) event);
		else if (eventClass.equals(LoginSuccessEvent.class))
			handled = onLoginSuccessEvent((LoginSuccessEvent) event);
		else if (eventClass.equals(LogoutEvent.class))
			handled = onLogoutEvent((LogoutEvent) event);
		else if (eventClass.equals(LogoutCompleteEvent.class))
			handled = onLogoutCompleteEvent((LogoutCompleteEvent) event);
		else if(eventClass.equals(LinkDisconnectedEvent.class))
			handled = onLinkDisconnectedEvent((LinkDisconnectedEvent) event);
		else if(eventClass.equals(WifiConnectedEvent.class)){
			handled = onWifiConnected((WifiConnectedEvent) event);
		}
		else if(eventClass.equals(WifiDisconnectingEvent.class))
			handled = onWifiDisconnecting((WifiDisconnectingEvent) event);
		else if(eventClass.equals(WifiDisconnectedEvent.class))
			handled = onWifiDisconnected((WifiDisconnectedEvent) event);
		else if(eventClass.equals(DisconnectRequestEvent.class))
			handled = onDisconnectRequestEvent((DisconnectRequestEvent)event);
		else if(eventClass.equals(MdsConnectedEvent.class))
			handled = onMdsConnectedEvent((MdsConnectedEvent)event);
		else if(eventClass.equals(MdsDisconnectedEvent.class))
			handled = true;
		else if(eventClass.equals(DisconnectDoneEvent.class))
		{
			// When a Wi-Fi disconnect completes, the mode is taken from the payload's last
			// connection mode, so mConnectionMode reflects the session that just ended.
			if(event.getPayload() instanceof DisconnectPayload)
			{
				DisconnectPayload connPayload = (DisconnectPayload) event.getPayload();
				if(connPayload.getNetwork() instanceof WiFiNetwork)
					mConnectionMode = connPayload.getLastConnectionMode();
			}
			handled = true;
		}
        else if(eventClass.equals(StartThemisProbeEvent.class))
        {
        	handled = true;
        }
        else if(eventClass.equals(AbortThemisProbeEvent.class))
        {
        	handled = true;
        }
        
        else if (eventClass.equals(LoginFailedEvent.class)){        	
        	handled = true;
        }		
		return handled;
		}
	}
	/**
	 * Sets the AmIOn configuration on the pre-AmIOn event.
	 * @param event
	 * @return
	 */
	private boolean onPreAmIOnEvent(PreAmIonEvent event){
		event.setAmIOnConfig(Config.getInstance(mContext).getAmIOnList());
		return true;
	}
			
	public boolean isAutoConnecEnabled(){
		return mAuthParams.isAutoConnectEnabled();
	}
	/**
     * Sets the login credentials and the notifications callback on the pre-auth event.
     * @param event
     * @return
     */
    private boolean onPreAuthEvent( PreAuthEvent event )
    {
        Credentials creds = mAuthParams.getCredentials(true);
        event.setCredentials(creds);
        event.setNotificationsCallback(mNotificationsCallback);
        return true;
    }
	    
    /**
     * Broadcasts with status code 0.
     */
    private void broadcastConnectionEvent(EnumConnectionStatus status, BaseNetwork network )
    {
    	broadcastConnectionEvent(status, network, 0);
    }
    
	/**
	 * Each broadcast carries the current mode, the active accumulator and the session id, and is
	 * delivered on the main thread.
	 */
	private void broadcastConnectionEvent(EnumConnectionStatus status, BaseNetwork network, int statusCode) {
		OMConnectionEvent evt= new OMConnectionEvent(status, network, mConnectionMode, statusCode,
		mConnectionAccumulatorHelper.getActiveAccumulator(), getCurrentSessionId(), null);
		EventCenter.getInstance().broadcastOnMainThread(evt);
	}
	
	
	/**
	 * A ConnectRequestPayload makes its network the connecting network with status CONNECTING; any
	 * other payload returns false, which drops the event before the transition.
	 */
	private boolean onConnectRequestEvent(ConnectRequestEvent connectEvent){
		boolean bRet = true;
		if (connectEvent.getPayload() instanceof ConnectRequestPayload)
		{
			ConnectRequestPayload payload = 
				(ConnectRequestPayload) connectEvent.getPayload();
			WiFiNetwork wifiNetwork = (WiFiNetwork) payload.getNetwork();
    		mConnectingNetwork = wifiNetwork;
			mConnectingNetwork.setConnectionStatus(EnumConnectionStatus.CONNECTING);
		}
		else{
			log.e(TAG, "invalid event instance");
			bRet = false;
		}
		return bRet;    	
	}
	/**
	 * Status broadcasts happen even in Idle; only the transition is suppressed there. A network
	 * still waiting for its key records no stats, is broadcast as CANCELLED and then DISCONNECTED,
	 * resets the mode and checks for mobile data. Any other network gets its end-of-connection
	 * stats, with status code 23003, before the CANCELLED broadcast.
	 */
	private boolean onCancelConnectionEvent(CancelConnectionEvent evt){
		boolean handled = true; 
		AbstractState currentState = super.getCurrentState();
        if ( currentState == mIdleState ){
        	handled = false;
        }
		DisconnectPayload payload = (DisconnectPayload) evt.getPayload();
        WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
        // transition back to Disconnected after cancelling a network waiting for its key
        boolean sendDisconnected = false;
        if(network.getConnectionStatus() == EnumConnectionStatus.WIFI_KEY_REQUIRED)
        	sendDisconnected = true;
                
		/** START LIVE CSV PARAMETERS. */
		int statusCode = 0;
		OMAccumulator accumulator = mConnectionAccumulatorHelper.getActiveAccumulator();
	
		/** END LIVE CSV PARAMETERS. */
		if(network.getConnectionStatus() != EnumConnectionStatus.WIFI_KEY_REQUIRED)
		{
            /** START LIVE CSV PARAMETERS. */
            mConnectionAccumulatorHelper.setINRParams(network, accumulator);
            accumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatus", "0"));
    		statusCode = 23003;      		
    		accumulator.addLeafAccumulator(new OMLeafAccumulator("connectionStatusCode", String.valueOf(statusCode)));
    		accumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime",
    				TimeUtil.getCurrentTime()));
    		accumulator.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTimeMillis",
    				Long.toString(System.currentTimeMillis())));
    		/** END LIVE CSV PARAMETERS. */
		}
		network.setConnectionStatus(EnumConnectionStatus.CONNECTION_CANCELLED);
	    broadcastConnectionEvent(EnumConnectionStatus.CONNECTION_CANCELLED, network, statusCode);

        if(sendDisconnected)
        {
        	network.setConnectionStatus(EnumConnectionStatus.DISCONNECTED);
    	    broadcastConnectionEvent(EnumConnectionStatus.DISCONNECTED, network);
    	    mConnectionMode = EnumConnectionMode.UNINITIALIZED;	 
    	    checkAndNotifyMDSConnection();
    	    
        }
         
		return handled;    	
	}
		
	/**
	 * Clears the pre-auth blacklist flag on the network; the connecting network is replaced only
	 * when the SSID is defined. A payload of the wrong type drops the event.
	 */
	private boolean onLinkConnectingEvent(LinkConnectingEvent connectingEvent)
	{
		boolean bRet = true;
		
		mWifiConnectingTime = new Date();
		if (connectingEvent.getPayload() instanceof WifiLinkPayload){
			WifiLinkPayload netPayload = (WifiLinkPayload)connectingEvent.getPayload();
			WiFiNetwork wifiNetwork = netPayload.getWifiNetwork();
			wifiNetwork.setBlackListedInPreAuth(false);
		    if (wifiNetwork.ssidDefined())
		    	mConnectingNetwork = wifiNetwork;		    	
		}
		else{
			log.e(TAG, "invalid event instance");
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * LinkDisconnectedEvent has no transition of its own; it is re-posted as a
	 * WifiDisconnectedEvent, which the table takes from any state to WifiDisconnected.
	 */
	private boolean onLinkDisconnectedEvent( WifiLinkEvent evt )
	{
		WifiLinkPayload payload = (WifiLinkPayload)evt.getPayload();
		WiFiNetwork network = payload.getWifiNetwork();
		WifiDisconnectedEvent conMgrEvt = new WifiDisconnectedEvent(network, mConnectionMode);
		conMgrEvt.setAccumulator(mConnectionAccumulatorHelper.getActiveAccumulator());
		super.postEvent(conMgrEvt);
		return true;
	}
		
	/**
	 * Sets the connected time when the reachability test starts, and attaches the SSID's
	 * auto-redirect and timeout policies for that test.
	 */
	private boolean onTestAmIOnEvent(TestAmIOnEvent testAmIOnEvent){ 
		synchronized(this){
		boolean bRet = true;
		mWifiConnectedTime = new Date();
		if (testAmIOnEvent.getPayload() instanceof TestAmIOnPayload)
		{			
			TestAmIOnPayload payload = (TestAmIOnPayload) testAmIOnEvent.getPayload();
			WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
			testAmIOnEvent.setAutoRedirectEnabled(CMPolicyManager.
					getInstance().isAutoRedirectEnabled(network.mSsid, AutoRedirectPolicy.Type.AM_I_ON));
			testAmIOnEvent.setTimeoutPolicy(CMPolicyManager.
					getInstance().getTimeout(network.mSsid, TimeoutPolicy.Type.AM_I_ON));
		}
		else
		{
			log.e(TAG, "invalid event instance");
			bRet = false;
		}
        
        return bRet; 
		}
	}	
	
	/**
	 * Both walled-garden payload types get the current AmIOn list; an event with any other payload
	 * still passes.
	 */
	private boolean onWalledGardenEvent( WalledGardenEvent event )
	{
		if(event.getPayload() instanceof WalledGardenPayload)
		{
			WalledGardenPayload payload = (WalledGardenPayload)event.getPayload(); 
			payload.setAmIOnEntries(Config.getInstance(mContext).getAmIOnList());
		}
		else if (event.getPayload() instanceof ServiceCheckPayload)
		{
		    ServiceCheckPayload payload = (ServiceCheckPayload)event.getPayload(); 
            payload.setAmIOnEntries(Config.getInstance(mContext).getAmIOnList());
		}
		log.i(TAG, "current network in associated, posssibly no internet");
		return true;
	}
	/**
	 * Attaches the SSID's inflight URL map so the next step can choose between PreAmIon and
	 * TestAmIOn, and clears the RTN data once a Wi-Fi IP exists.
	 */
	private boolean  onIPAcquiredEvent(IPAcquiredEvent event){
		if( event != null )
		{
			IPAcquiredPayload payload = (IPAcquiredPayload)event.getPayload();
			WiFiNetwork wiFiNetwork = (WiFiNetwork) payload.getNetwork();
			
			event.setInflightUrlMap(CMPolicyManager.getInstance().getUrlMap(wiFiNetwork.getSSID()));
		}
		
		/* reset the RTN data now that a Wifi IP is acquired */
		RTNAccumulatorHelper.getInstance().clearRTNAccumulator();
		
		log.i(TAG, "RECEIVED_IP: ", mWifiSM.getDhcpInfo(),	 
		" SSID: ", mWifiSM.getConnectionInfo().getSSID() ,
		" AccessType: " , getCurrentAccessType());
		return true;			
	}
	private boolean onWifiTransportRequestEvent(WifiTransportRequestEvent evt){
		log.i(TAG, "onWifiTransportRequestEvent");
		return true;			
	} 
	/**
	 * Gives the mobile connection the accumulator kept for MDS_CONNECTION_REQUEST.
	 */
	private boolean onMdsConnectedEvent(MdsConnectedEvent evt){
		log.i(TAG, "MDS connected");
		OMAccumulator accumulator = mConnectionAccumulatorHelper.getAccumulator(ConnectionAccumulatorHelper.AccumulatorState.MDS_CONNECTION_REQUEST);
		evt.setAccumulator(accumulator);
		return true;	
	} 
	
	
	private boolean onLogoutEvent(LogoutEvent evt)
	{
		return true;
	}
	
	private boolean onLogoutCompleteEvent(LogoutCompleteEvent evt){
		return true;
	}
	
	/**
	 * main Wifi event handler/listener implementing IWifiSMNotification on the WifiStateMachine/ConnectionManager
	 */
	@Override
	public void onWifiNotification(WifiLinkEvent wifiEvent) {		
		StateMachineEvent connEvt = null; 
		WifiLinkPayload payload = (WifiLinkPayload) wifiEvent.getPayload();		
		WiFiNetwork currentNetworkPayload = payload.getWifiNetwork();
		EnumConnectionStatus currentStatus = EnumConnectionStatus.DISCONNECTED;
		log.i(TAG, "received Wifi event: ", wifiEvent.getName(),
				" network: ", currentNetworkPayload.mSsid);
	    WiFiNetwork currentNetwork = null;
	            
        // Association and IP failures look the network up in NetworkService by SSID and security
        // first; getFromNetworkService is the fallback for them and the only path for other
        // events.
        if(wifiEvent instanceof LinkAssociationFailedEvent ||
           wifiEvent instanceof LinkIPFailedEvent)
        {
            currentNetwork = NetworkService.getInstance(mContext).fetchNetwork(currentNetworkPayload.mSsid,currentNetworkPayload.mSecurity);   
        }
	    if( currentNetwork == null )
	    	currentNetwork = getFromNetworkService(currentNetworkPayload);
	    
	    /**START LIVE CSV Params*/
		OMAccumulator accumulator = mConnectionAccumulatorHelper.getActiveAccumulator();
		if( accumulator == null || mConnectionMode == EnumConnectionMode.UNINITIALIZED ) // init.
		{
			// A link event while the mode is UNINITIALIZED means no request started this link. The
			// link is adopted as OS_CONN, the previous accumulator is serialized, and the roaming
			// alert and visibility are reset. A fresh accumulator follows in either case.
			if( mConnectionMode == EnumConnectionMode.UNINITIALIZED )
			{
				// if the event came with no associated connection
				com.sollevel.jsonlog.connection.Log.incrementCounter();

				log.i(TAG,"Possible inherited connection to: ", currentNetwork.mSsid);
				mConnectionMode = EnumConnectionMode.OS_CONN;
				DataAccumulator.getInstance().serializeAccumulator(mContext, accumulator);
				currentNetwork.setRoamingAlertShown(false);
				setAppVisibilityDuringConnection(currentNetwork, mConnectionMode);
			}
			
			accumulator = new OMAccumulator("ConnectionInfo");
			mConnectionAccumulatorHelper.setActiveAccumulator(accumulator);
		}	
		
		// sub accumulator for on the fly stats creation
		if( !accumulator.hasChildAccumulator("NetworkInfo") ){
			log.i(TAG,"Network Info accumulator not found, creating one..");
			mConnectionAccumulatorHelper.setConnectionInfo(currentNetwork, mConnectionMode, mContext, accumulator, getCurrentSessionId());
		}
		/**END  LIVE CSV Params*/
		
	    log.d(TAG, "fetched from NetworkService: " , currentNetwork.mSsid);	    
	    
		if(wifiEvent instanceof LinkInitiatedEvent ) 
		{
			currentStatus = EnumConnectionStatus.LINK_CONNECTING;
			connEvt = new LinkConnectingEvent(currentNetwork);
		}
		else if(wifiEvent instanceof LinkConnectingEvent) 
		{			
			currentStatus = EnumConnectionStatus.LINK_CONNECTING;
			connEvt = new LinkConnectingEvent(currentNetwork);
		}         
		else if (wifiEvent instanceof ObtainIPAddrEvent) 
		{			
			log.i(TAG, "Obtaining IP: ", currentNetwork.mSsid);
			currentStatus = EnumConnectionStatus.OBTAINING_IP;			
			connEvt = new ObtainIPAddrEvent(currentNetwork);
		}
		else if(wifiEvent instanceof LinkIPFailedEvent) 
		{			
			log.i(TAG, "IP acquisition failed for network: ", currentNetwork.mSsid);
	        currentStatus = EnumConnectionStatus.IP_CONFIG_FAILED;	        
			connEvt = new ConnectionFailedEvent(EnumAssociationFailReason.FAILED_TO_OBTAIN_IP, mConnectionMode, currentNetwork);
		}					
		else if( wifiEvent instanceof LinkAssociationFailedEvent ) 
		{
			log.i(TAG, "Association failed: ", currentNetwork.mSsid);
			currentStatus = EnumConnectionStatus.ASSOCIATION_FAILED;			
			connEvt = new ConnectionFailedEvent(EnumAssociationFailReason.ASSOCIATION_FAILED, mConnectionMode, currentNetwork);
		}
	    else if(wifiEvent instanceof LinkConnectedEvent) 
	    {
	    	currentStatus = EnumConnectionStatus.LINK_CONNECTED;
	    	String clientIP = mWifiSM.getIpAddress();
	    	OMDhcpInfo dhcp = mWifiSM.getDhcpInfo();
	    	connEvt = new IPAcquiredEvent(mConnectionMode, currentNetwork, clientIP, dhcp);			
		}	     
	    else if (wifiEvent instanceof WifiKeyRequiredEvent) 
	    {
	    	currentStatus = EnumConnectionStatus.WIFI_KEY_REQUIRED;
	    }
		else if(wifiEvent instanceof WifiKeyInvalidEvent)
		{
			log.i(TAG, "Association failed (******): ", currentNetwork.mSsid);
			currentStatus = EnumConnectionStatus.WIFI_KEY_INVALID;
			connEvt = new ConnectionFailedEvent(EnumAssociationFailReason.WIFI_KEY_INVALID, mConnectionMode, currentNetwork);
		}
		else if (wifiEvent instanceof LinkAuthenticatingEvent) {
			// no connection event is posted while authenticating
		}
		else if (wifiEvent instanceof LinkAuthenticationFailed) {
			currentStatus = EnumConnectionStatus.LOGIN_FAILED;			
			connEvt = new ConnectionFailedEvent(EnumAssociationFailReason.EAP_AUTHENTICATION_FAILURE, mConnectionMode, currentNetwork);
		} else if (wifiEvent instanceof LinkDisconnectingEvent) {
			log.i(TAG, "disassociating: ", currentNetwork.mSsid);
			currentStatus = EnumConnectionStatus.DISCONNECTING;
			connEvt = new LinkDisconnectingEvent(currentNetwork);
		} 
		else if (wifiEvent instanceof LinkDisconnectedEvent) {
			// The status stays DISCONNECTED, so nothing is broadcast here; the posted
			// LinkDisconnectedEvent is turned into WifiDisconnectedEvent by onEvent.
			log.i(TAG, "disassociated: ", currentNetwork.mSsid);
			connEvt = new LinkDisconnectedEvent(currentNetwork);
		}
	    printNetworkProperties(currentStatus, currentNetwork);	    
	    
	    // DISCONNECTED and the four failure statuses are not broadcast here. Authenticating and
	    // disconnected events keep the default DISCONNECTED status, so they broadcast nothing.
	    if ( (currentStatus != EnumConnectionStatus.DISCONNECTED) && (currentStatus != EnumConnectionStatus.IP_CONFIG_FAILED) 
	    		&& (currentStatus != EnumConnectionStatus.ASSOCIATION_FAILED) && (currentStatus != EnumConnectionStatus.WIFI_KEY_INVALID)
	    		&& (currentStatus != EnumConnectionStatus.LOGIN_FAILED) ) {
	    	// During a Themis probe the status goes out as a ThemisProbeEvent, and the network's
	    	// stored status is left unchanged.
	    	if (getCurrentState().getClass().equals(ThemisProbingState.class))
	    	{	broadcastThemisProbeEvent(currentStatus, currentNetwork); 	}
	    	else
	    	{	    		
	    		currentNetwork.setConnectionStatus(currentStatus);		
	    		broadcastConnectionEvent(currentStatus, currentNetwork);
	    	}
	    }
		if(connEvt != null){
			connEvt.setAccumulator(accumulator);
			super.postEvent(connEvt);
		}
	}
	
	/**
	 * Probe events always use THEMIS_PROBE as their mode, whatever mConnectionMode holds.
	 */
	private void broadcastThemisProbeEvent(EnumConnectionStatus currentStatus, WiFiNetwork currentNetwork )
	{
		ThemisProbeEvent themisProbeEvent = new ThemisProbeEvent(currentStatus, currentNetwork, EnumConnectionMode.THEMIS_PROBE);
		EventCenter.getInstance().broadcast(themisProbeEvent);
	}
	
	private boolean onLinkLocal(LinkLocalEvent wificonnectedEvent){
		
		return true;
	}
	/**
	 * No Wi-Fi session exists in Idle or MdsConnected, so a disconnect request there is dropped.
	 */
	private boolean onDisconnectRequestEvent(DisconnectRequestEvent evt){
		AbstractState currentState = super.getCurrentState();
		return (currentState != mIdleState && currentState != mMdsConnectedState);
	}
	
	/**
	 * Resets the app-visibility record and removes its foreground listener. The disconnect end
	 * time is stamped even when the payload is not a DisconnectPayload and the event is dropped.
	 */
	private boolean onWifiDisconnected(WifiDisconnectedEvent evt){
		boolean bRet = true;
		if (evt.getPayload() instanceof DisconnectPayload){
			mAppVisibilityDuringConHelper.resetAppVisibility();
			mAppVisibilityDuringConHelper.removeListener();
		}
		else{
			bRet = false;
		}
		mConnectionAccumulatorHelper.setDisconnectEndTime();
		return bRet;
	}
	/**
	 * Dropped when WifiStateMachine has no connected or connecting link, so the machine stays in
	 * LogoutDone.
	 */
	private boolean onWifiDisconnecting(WifiDisconnectingEvent evt){
		boolean bRet = true;
		if(!mWifiSM.isConnectedOrConnecting())
		{
			log.i(TAG, "no active connection found to disconnect");						
			bRet = false;			
		}
		return bRet;
	}	
	
	/**
	 * Each successful Wi-Fi connection retries DS registration, which does nothing once
	 * registration is valid.
	 */
	private boolean onWifiConnected(WifiConnectedEvent evt){
        com.sollevel.util.Log.i(TAG, "onWifiConnected , calling DSRegister");
		registerDS();
		return true; 		
	}
	
	/**
	 * Lets every LoginSuccessEvent through; the payload must be a LoginResultPayload or the cast
	 * throws.
	 */
	private boolean onLoginSuccessEvent(LoginSuccessEvent evt)
	{
		boolean handled = true;
		LoginResultPayload payload = (LoginResultPayload) evt.getPayload();
		payload.getLoginResult();
		return handled;
	}
	/**
	 * Copies the mode, AmIOn list, pre-auth and RTN flags and ISEEL values onto the login event.
	 * FHIS networks with a network record also get their FHIS data together with BSSID and SSID.
	 */
	private boolean onLogInEvent(LoginEvent loginEvent){
		boolean bRet = true;
		LoginPayload payload = (LoginPayload) loginEvent.getPayload();
		WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
		loginEvent.setConnectionMode(mConnectionMode);
		loginEvent.setAmIOnList(mAmIOnList);
		loginEvent.setPreAuthValidationEnabled(mPreAuthValidationEnabled);
		loginEvent.setRtnDisabled(mRtnDisabled);
		loginEvent.setISEELPublicKey(mISEELPublicKey);
		loginEvent.setISEELAlgorithm(mISEELAlgorithm);
		loginEvent.setISEELKeyVersion(mISEELKeyVersion);
		
		if(network.getAccessType().equals(EnumAuthenticationMethod.FHIS) && null != network.mNwRec){
			FhisLoginData fhisLoginData = new FhisLoginData();			
			FhisData fhisData = network.mNwRec.getJsFhisData();
			if (fhisData != null){
				log.d(TAG, "onLogInEvent ", fhisData.toString());
			}
			fhisLoginData.setFhisData(fhisData);
			fhisLoginData.setBssid(network.getBSSID());
			fhisLoginData.setSsid(network.getSSID());
			loginEvent.setFhisData(fhisLoginData);
		}
		
		return bRet;
	}
	/**
	 * Association-failed and pre-auth payloads pass unchanged, and any other unrecognised payload
	 * drops the event. A GIS login result of server-disabled or not-GIS-capable records a DEMOTE,
	 * for a user connection or for one not started by the client. Response codes 17100 and 17505
	 * are forwarded to the handler as GIS notifications.
	 */
	private boolean onConnectionFailedEvent( ConnectionFailedEvent evt )
	{
		boolean handled = true;
		ConnectivityPayload connPayload = (ConnectivityPayload)evt.getPayload();
		if( connPayload instanceof AssociationFailedPayload )
		{	//not needed as a event sub classing exists for Association Failed.		
		}
		else if (connPayload instanceof LoginResultPayload)
		{
			LoginResultPayload payload = (LoginResultPayload) connPayload;			
			WiFiNetwork network = (WiFiNetwork) payload.getNetwork();						
			int responseCode = payload.getLoginResult();
			if( payload.getAuthMethod() == EnumAuthenticationMethod.GIS && 
					((responseCode == GisAuthNotification.GIS_SERVER_DISABLED) || 
					 (responseCode == GisAuthNotification.GIS_LOCATION_NOT_GIS_CAPABLE))
				&&	
				((payload.getConnectionMode() == EnumConnectionMode.USER_CONN ) || 
						!isClientInitiatedConnection()			
				))
			{
				recordConnectionEvent(network,AutoConnectMgr.Action.DEMOTE );
			}
			
			if( (17100 == responseCode) || (17505 == responseCode) )
			{
				Message msg =  Message.obtain(mHandler, HSMG_AUTH_RESULT, new GisAuthNotification(responseCode));
				mHandler.sendMessage(msg);	
			}
		}
		else if (!(connPayload instanceof PreAuthActionPayload)) 
		{	
			handled = false;
		}
		return handled;
	}
		
	/**
	 * Keeps the NetworkService record but copies the BSSID when it is non-empty and not all zeros,
	 * and the signal when it is above -99. Example: a signal of -70 is copied, while -99 is not.
	 */
	private WiFiNetwork getFromNetworkService(WiFiNetwork network)
	{
		WiFiNetwork currentNetwork = NetworkService.getInstance(mContext).getNetwork(network.mSsid, network.mSecurity);

		if((network.mBssid != null) && (network.mBssid.length() > 0) && !network.mBssid.equals("00:00:00:00:00:00"))
		{	currentNetwork.setBssid(network.mBssid);	}
		
		if(network.mSignalLevel > -99)		
		{	currentNetwork.setSignal(network.mSignalLevel);	}
		return currentNetwork;																			
	}
	
	/**
	 * The active network comes from NetworkService, not from mConnectingNetwork.
	 */
	private WiFiNetwork getActiveNetwork()
	{
		return NetworkService.getInstance(mContext).getActiveNetwork();
	}	
    public final void printNetworkProperties(EnumConnectionStatus connStatus, WiFiNetwork network)
    {
    	if (network == null){
    		log.e(TAG, "cannot print network properties - network instance is null");
    	}
    	else{
    		log.i(TAG, String.format("state: %s network properties: %s instance=%x", connStatus, 
    				network.toString(), network.hashCode()));
    	}
    }
		
	/**
	 * Reads the static connecting network, which getInstance seeds so it is not null here.
	 */
	@Override
	public String toString()
	{
		StringBuilder stateToString = new StringBuilder();
		stateToString.append("### ConnectionMgr")
		.append("\n")
		.append("mConnectingNetwork=")
		.append(mConnectingNetwork)
		.append("\nAccessType=")
		.append(mConnectingNetwork.getAccessType())
		.append("\n")
		.append("mNaiString= ")
		.append("\n")
		.append(((mWifiSM != null )?mWifiSM.toString(): "mWiFiManager==null\n"))
		.append(((mACM != null )?mACM.toString(): "mACM==null\n"))
		.append("\n");
		
		return stateToString.toString();
	}
    
	/**
	 * Runs on the handler's Looper; only the auth-result code has a case, and other codes are
	 * ignored.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {		
			
			switch(msg.what){

					case HSMG_AUTH_RESULT:
						processAuthNotification((AuthNotification)msg.obj);
						break;
					default:						
						break;
				}
			}
		
		/**
		 * NEW_TASK is required because the activity is started from a Context that need not be an
		 * Activity.
		 */
		private void launchUrl(Uri uri){
			Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
			webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(webIntent);
		}
		
		private boolean validateURl(String inputURL){
			boolean valid = false;	        	
        	URL url;
        	try 
            {
        		url = new URL(inputURL);
        		if (url.getProtocol() == null)
        		{
        			log.e(TAG, "no protocol");
        			return valid;
        		}
            }
            catch ( MalformedURLException e) 
            {
            	log.e(TAG, "invalid url exception: ", e.getMessage());
                return valid;
            }
        	
        	if(("http".equals(url.getProtocol()) || ("https".equals(url.getProtocol())) ))
        	{
        		valid = true;
            }
        	return valid;
		}
		
		/**
		 * In cases of invalid code for captcha, exit from the Sign In forcefully.
		 */
		private int processCaptchaFailure( ) {
			// Exits the sign-in through the normal disconnect(Action) path, with no action
			// recorded against the network.
			disconnect(AutoConnectMgr.Action.NONE);
			return 26;
		}
		
		/**
		 * After a GIS success, it opens a page for the active network. With the
		 * gateway-returned-URL flag set, it uses the redirection URL from the auth result;
		 * otherwise it uses the record's local content URL. A missing network, record or result,
		 * or an invalid URL, only logs.
		 */
		private void doPostGisSuccessTasks(GisAuthNotification authResult){
			WiFiNetwork network = getActiveNetwork();
        	if (network == null)
        	{
        		log.e(TAG, "no active network to doPostGisSuccessTasks");
        		return;
        	}
            // For any network that has a gateway returned URL, launch the URL
            // returned with the auth result
            if( network.mNwRec == null )
            {
                log.e(TAG, "network record is null");
                return;
            }
            
            Uri uri;
            if( network.mNwRec.getGatewayReturnedURLFlag() )
            {
                if (authResult == null )
                {
                	log.e(TAG, "no auth result");
                	return;
                }
                
                String redirectionUrl =  authResult.getRedirectionUrl();
                if(!StringUtil.isNullOrEmpty(redirectionUrl) && validateURl(redirectionUrl))
        		{
        			log.i(TAG, "redirection url is ", redirectionUrl);
        			uri = Uri.parse(redirectionUrl);	
        			if (uri != null) {
        				launchUrl(uri);
        			} else {
        				log.i(TAG, "gateway URI is null");
        			}
        		}
        		else
        		{
        			log.i(TAG, "invalid/missing gateway redirect url");
        		}
            }
            else
            {
                String url =  network.mNwRec.getLocalContentURL();
                if( !StringUtil.isNullOrEmpty(url) && validateURl(url))
        		{
        			log.i(TAG, " redirection url is set to  " + url);
        			uri = Uri.parse(url);	
        			if (uri != null) {
        				launchUrl(uri);
        			} else {
        				log.i(TAG, "local content uri is null");
        			}	        			
        		}
        		else
        		{
        			log.i(TAG, "invalid/missing local content url");
        		}
            }			
		}
		
		/**
		 * A null notification is logged and matches no type, so nothing else runs. Only GIS
		 * notifications are handled.
		 */
		private void processAuthNotification(AuthNotification authNotify)
		{
			if (authNotify == null)
			{
				log.e(TAG, "error processing auth result");
			}
			if (authNotify instanceof GisAuthNotification)
			{	onGisAuthNotification((GisAuthNotification)authNotify);	}
        	
		}
		
		/**
		 * Captcha failures after the maximum retries force a disconnect; already-logged-in and
		 * success results run the post-success tasks; other codes are ignored.
		 */
		private void onGisAuthNotification(GisAuthNotification authResult)
		{
			if (authResult == null)
				{ log.e(TAG, "error in gis auth result");}
			else
			{
				int responseCode = authResult.getResponseCode();
				
				switch(responseCode){	
				case GisAuthNotification.GIS_CAPTCHA_FAILED_MAX_RETRIES: 
				{
					processCaptchaFailure();				
					break;
				}
				case GisAuthNotification.GIS_ALREADY_LOGGED_IN:  
				case GisAuthNotification.GIS_CONNECTION_SUCCESS:
					
					doPostGisSuccessTasks(authResult);					
					break;
				default:
					break;
				}				
			}
		}		
	}
	
	/**
	 * Notifications are forwarded only when they are GIS notifications and no Themis probe is
	 * running.
	 */
	private class OMAuthenticatorEventReceiver extends OMEventReceiver<OMAuthenticatorEvent>
	{
		@Override
		public void onEvent(OMAuthenticatorEvent event)
		{
			AuthNotification notification = event.getAuthNotification();
			if(!isThemisProbeInProgress() && notification instanceof GisAuthNotification)
	            onAuthNotification(notification);
		}
	}
	
	private class LoginListener extends OMEventReceiver<OMLoginEvent>
	{
		@Override
		public void onEvent(OMLoginEvent event) {
			synchronized(this)
			{
				handleProceedLoginEvent(event);
			}
		}
	}

	/**
	 * In the pre-connect phase, an ignore only clears the flag, so no connection starts. While
	 * logging in, it cancels the attempt. In any other state it does nothing.
	 */
	private class IgnoreConnectEventListener extends OMEventReceiver<OMIgnoreConnectEvent>
	{
		@Override
		public void onEvent(OMIgnoreConnectEvent event) {
			synchronized(this)
			{
				WiFiNetwork network = event.getNetwork();
				if (isPreConnectPhase())
				{
					log.i(TAG, "ignoring connect request for network: " + network.mSsid);
					setPreConnectPhase(false);
				}
				else if (isLoggingIn())
				{
					log.i(TAG, "ignoring login request for network: " + network.mSsid);
					connectionAttemptRejected();
				}
			}
		}
	}
	
	private class ProceedConnectEventListener extends OMEventReceiver<OMProceedConnectEvent>
	{
		@Override
		public void onEvent(OMProceedConnectEvent event) 
		{
			synchronized(this)
			{
				startConnection(event.getConnectionMode(), event.getWifiNetwork());				
			}
		}		
	}
	
	/**
	 * Only networks that support assessment update the visibility record; for others the previous
	 * value is kept.
	 */
	public void setAppVisibilityDuringConnection(WiFiNetwork network, EnumConnectionMode connMode)
	{
		if (!network.isAssessSupported())
		{
			log.i(TAG, "INR Params not required to be set.return");
		}
		else
		{
			mAppVisibilityDuringConHelper.setAppVisibilityDuringConnection(network, connMode);
		}
	}
	/**
	 * @return whether the app was in foreground or background during the connection session.
	 */
	public EnumAppVisibilityDuringConnection getAppVisibilityDuringConnection()
	{
		return mAppVisibilityDuringConHelper.getAppVisibilityDuringConnection();
	}
	
	public String incrementSessionId(AuthNetworkRecord authRecord)
	{
		return mSessionIdMgr.increment(authRecord);		
	}
	
	public String getCurrentSessionId()
	{
		return mSessionIdMgr.getCurrentSessionId();		
	}

    public String updateSessionId(AuthNetworkRecord authNetworkRecord){
        return mSessionIdMgr.updateSessionId(mContext, authNetworkRecord);      
    }
	
	public String getDialerId(){
	    return mSessionIdMgr.getDialerId();       
	}
	
	public String getDialerCounter(){
	    return mSessionIdMgr.getDialerCounter();       
	}
	
	/**
	 * The connecting network is static, so this returns the same object that every instance of
	 * this class sees.
	 */
	public WiFiNetwork getConnectingNetwork(){
		return mConnectingNetwork;
	}
	
	/**
	 * Unknown when no network is active; otherwise the active network's access type.
	 */
	private EnumAuthenticationMethod getCurrentAccessType() {
        EnumAuthenticationMethod accessType = EnumAuthenticationMethod.Unknown;
        WiFiNetwork network = getActiveNetwork();
        if( network != null )
            accessType = network.getAccessType();
        return accessType;
    }
	
	/**
	 * Records whether the app was seen in the foreground during the current connection. A
	 * background start registers a one-shot listener that upgrades the record to FOREGROUND; a
	 * Wi-Fi disconnect resets it.
	 */
	private class AppVisibilityDuringConnectionHelper
	{
		private EnumAppVisibilityDuringConnection mAppVisibilityDuringConnection = 
			EnumAppVisibilityDuringConnection.UNINITIALIZED;		
		IAppInForegroundListener listener = null;
		
		public EnumAppVisibilityDuringConnection getAppVisibilityDuringConnection()
		{
			return mAppVisibilityDuringConnection;
		}
		
		public void resetAppVisibility()
		{
			mAppVisibilityDuringConnection = EnumAppVisibilityDuringConnection.UNINITIALIZED;
		}
		
		public void removeListener()
		{
			if(listener != null)
				AppVisibilityHelper.removeAppInForegroundListener(listener);
		}
		
		/**
		 * The previous listener is removed first, so only one foreground listener is ever
		 * registered by this helper.
		 */
		private void registerForAppInForegroundEvent()
		{
			removeListener();
			listener = new IAppInForegroundListener()
			{
				// Upgrades the record and unregisters itself, so only the first foreground switch
				// counts.
				@Override
				public void onAppInForeground() {
	            	mAppVisibilityDuringConnection = EnumAppVisibilityDuringConnection.FOREGROUND;
	            	AppVisibilityHelper.removeAppInForegroundListener(listener);
				}
			};
			
			AppVisibilityHelper.addAppInForegroundListener(listener);
		}
		
	    public void setAppVisibilityDuringConnection(WiFiNetwork network, EnumConnectionMode connMode)
		{
			// This checks the connection mode passed in. When it is USER_CONN the
			// result is always FOREGROUND. Otherwise the present visibility is used, and in the
			// background a one-shot listener waits for the foreground.
			if(connMode == EnumConnectionMode.USER_CONN)
			{
				//Set foreground since all related connections info should be sent for user connection
				mAppVisibilityDuringConnection = EnumAppVisibilityDuringConnection.FOREGROUND;
			}
			else
			{
				boolean bAppVisibilityDuringConnection = AppVisibilityHelper.isAppInForeground();
				log.d(TAG, "connectionMode=", connMode,"bAppVisibilityDuringConnection=",bAppVisibilityDuringConnection);
				if(bAppVisibilityDuringConnection)
				{
					mAppVisibilityDuringConnection = EnumAppVisibilityDuringConnection.FOREGROUND;
				}
				else
				{
					mAppVisibilityDuringConnection = EnumAppVisibilityDuringConnection.BACKGROUND;
					//register for AppInForeground event
					log.d(TAG, "registerForAppInForegroundEvent");
					registerForAppInForegroundEvent();
				}
			}
			log.d(TAG, "connectionMode=", connMode,"AppVisibilityDuringConnection=",mAppVisibilityDuringConnection);
		}
	}
	
	/**
	 * Tracks foreground and background changes and tests connectivity when the app comes back
	 * after at least 30 seconds in the background. Example: background at 100000 ms and foreground
	 * at 125000 ms gives 25000, so no test; foreground at 140000 ms gives 40000, so a test runs.
	 */
	private class AppVisibilityHandler extends OMEventReceiver<AppVisibilityEvent>
	{
		static final int APP_FOREGROUND_AMION_TEST = 1;
		
		/**
		 * Starts as background with a zero timestamp, so a first foreground event long after boot
		 * always passes the 30-second check.
		 */
		boolean mIsInForeground = false; //start with background
		long mBackgroundTime = 0;
		final int THIRTY_SECS = 30 * 1000; //milliseconds
		
		@Override
		public void onEvent(AppVisibilityEvent event)
		{
			boolean currentValue = event.isInForeground();
			String msg = String.format("Current:%s Previous:%s",
						currentValue ? "foreground" : "background",
						mIsInForeground ? "foreground" : "background");
			log.d(TAG, msg);
			
			// Repeated events with the same visibility change nothing and keep the recorded
			// background time.
			if(mIsInForeground != currentValue)
			{
				mIsInForeground = currentValue;
				if(mIsInForeground)
				{
					// test for connectivity only if the app stayed in background for at least 30 seconds
					long currentTime = SystemClock.elapsedRealtime();
					long backgroundTime = mBackgroundTime;
					mBackgroundTime = 0; // reset back to zero
					if((currentTime - backgroundTime) >= THIRTY_SECS)
					{
						log.i(TAG, "timeout elapsed, will check for connectivity");
						testConnectivity();
					}
				}
				else
				{
					//App goes into the background, record the time
					mBackgroundTime = SystemClock.elapsedRealtime();
				}
			}
		}
		
		/**
		 * Tests only while Wi-Fi is connected or in the walled garden, because the result can only
		 * move between those two states.
		 */
		void testConnectivity()
		{
			if(isWifiConnected()||isWifiRequiresLogin())
			{
				TestAmIOn testAmIOn = new TestAmIOn();
				testAmIOn.registerCallback(new TestAmIOnCallback());
				testAmIOn.testConnection(mContext, APP_FOREGROUND_AMION_TEST);
			}
		}
	}
	/**
	 * A CONNECTED result in the walled garden posts WifiConnectedEvent, using code 14407 when the
	 * network requires authentication or the mode is OS_CONN, and 23000 otherwise. A CONNECTED
	 * result in any other state does nothing. Any other result posts WalledGardenEvent unless a
	 * connection is underway.
	 */
	private class TestAmIOnCallback implements TestAmIOn.IAmIOnCallback
	{
		@Override
		public void onTestAmIOnCallback(TestAmIOn.INTERNET_STATUS status, int id) 
		{
			AbstractState currentState = getCurrentState();
			if(status == TestAmIOn.INTERNET_STATUS.CONNECTED)
			{
				log.i(TAG, "Random internet connectivity result: CONNECTED");
				if (currentState == mWalledGardenState)
				{
	                WiFiNetwork connectedNetwork = getActiveNetwork();
	                if (connectedNetwork != null)
	                {
						int connectStatusCode = 23000;
						EnumAuthenticationMethod authMethod = connectedNetwork.getAccessType();
						if(connectedNetwork.requiresAuthentication())	
							connectStatusCode = 14407;
						else if(mConnectionMode == EnumConnectionMode.OS_CONN)
							connectStatusCode = 14407;						
                    	
						WifiConnectedEvent evt = new WifiConnectedEvent(connectStatusCode, mConnectionMode,
								authMethod, connectedNetwork, EnumConnectSuccessReason.AM_I_ON);                                         
						evt.setAccumulator(mConnectionAccumulatorHelper.getActiveAccumulator());
						postEvent(evt);                        
					}
                }
			}
			else
			{
				if (isWifiConnecting())
				{
					log.d(TAG, "Ignoring AmIOn callback because connection process is underway. CurrentState = ", currentState);
				}
				else
				{
					log.i(TAG, "Internet connectivity check failed, will fall to associated state");
					WiFiNetwork connectedNetwork = getActiveNetwork();					
					WalledGardenEvent evt = new WalledGardenEvent(true, mConnectionMode, connectedNetwork);
					evt.setAccumulator(mConnectionAccumulatorHelper.getActiveAccumulator());
					postEvent(evt);
				}	       
			}
		}
	}

    /*****************************************************************************
     *  Connectivity change handling
     */
   private class ConnectivityChangeReceiver extends OMEventReceiver<OMConnectivityEvent>
    {
		@Override
		public void onEvent(OMConnectivityEvent event)
        {
            if( event != null && event.getSource() == OMConnectivityEvent.EventSource.OS)
            {
                log.i(TAG, "received OS connectivity change event");                    
                String networkType = event.getNetworkType();
                EnumConnectionState connState = event.getConnectionState();
                if(isConnected(connState) && NetworkUtil.isMobileType(networkType))
                {
                	handleMDSConnectedEvent(networkType);
                }
                else
                {
                	handleDisconnectedEvent(networkType);
                }                
            }
        }
    }
   
}
