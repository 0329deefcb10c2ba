package com.sollevel.conn.states;

import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.conn.AutoConnectMgr;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.events.DisconnectRequestEvent;
import com.sollevel.conn.payload.LoginResultPayload;
import com.sollevel.conn.util.LoginFailedExtras;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthFailureEvent;
import com.sollevel.events.OMUserNotifiedEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.preauth.data.PreAuthAction;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.statemachine.OMPayload;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This state handles connection status LOGIN_FAILED. It reports
 * LOGIN_FAILED status to any status listeners. It sets the blacklist
 * flag for the current AP if preauth blacklisting it. It records the
 * connection event for auto connect and reports CONNECTION_FAILED.
 * Action taken depends on the error and the connection mode:
 * 1) On an auth reject, sends an OMAuthFailure event; for automatic
 * connections a login timer is started that disconnects unless the user
 * interacts before it expires.
 * 2) On an AC/A auth reject, automatic connections are disconnected,
 * user and OS connections get an OMAuthFailure event.
 * 3) Any other error sends an OMAuthFailure event and disconnects
 * connections that were not started by the user or the OS.
 */
public class LoginFailedState extends ConnectionState {
	private static final String TAG = "LoginFailedState";
	private UserNotifiedListener mNotifiedListener;
	/**
	 * 120 * 1000 = 120000 ms.
	 */
	private static final long LOGIN_TIMEOUT = 120 * 1000; // 2 mins
	/**
	 * Guards mLoginTimer. The timer is touched both from the state machine and from the
	 * user-notified listener.
	 */
	private final Object mTimerLock = new Object();
	private Timer mLoginTimer;
	
	/**
	 * The first user interaction unsubscribes this listener and cancels the timer, so the timeout
	 * never disconnects once the user has responded.
	 */
	private class UserNotifiedListener extends OMEventReceiver<OMUserNotifiedEvent>{
		@Override
		public void onEvent(OMUserNotifiedEvent payload) {
			//Unregister Login Result Listener
			EventCenter.getInstance().unsubscribe(mNotifiedListener);
			Log.i(TAG, "Received user interaction event. Cancelling timer");
			resetTimer();
		}
	}
			
	/**
	 * @param owner reference to our owner, the SM
	 */
	public LoginFailedState(ConnectionManagerSM owner){
		super("LoginFailedState", owner);
	}
	
	/**
	 * Calls its super class then processes the login failed. It broadcasts
	 * a LOGIN_FAILED status event, and then broadcasts a CONNECTION failed
	 * event. Depending on the error and connection mode it then broadcasts
	 * an OMAuthFailure event and/or sends a DisconnectRequest event.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		Log.d(TAG, getName(), " enter");
		
		OMPayload basePayload = super.getPayload();
		if (basePayload instanceof LoginResultPayload) {
			processLoginFailed((LoginResultPayload)basePayload);
		}
	}
	
	@Override
	public void onExit() {
		super.onExit();
		// Both are cleared on exit so a pending timeout cannot post a disconnect after the state
		// is left.
		unregisterNotifiedListener();
		resetTimer();
	}
	
	private void startLoginTimer(final boolean shouldDisconnectAfterTimeOut){
		try{
			// Any earlier timer is cancelled first, so at most one timer is pending.
			resetTimer();
			Log.i(TAG, String.format("Starting login timer for %s ms",LOGIN_TIMEOUT));
			synchronized (mTimerLock) {
				mLoginTimer = new Timer();		
				mLoginTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, not the state machine thread.
						onLoginTimeOut(shouldDisconnectAfterTimeOut);						
					}
				}, LOGIN_TIMEOUT);
			}
		}catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	private void resetTimer(){
		try {
			synchronized (mTimerLock) {
				if (mLoginTimer != null) {
					mLoginTimer.cancel();
					mLoginTimer.purge();
					mLoginTimer = null;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Unsubscribes the listener first, so a late user event cannot act on a timer that has already
	 * fired.
	 */
	private void onLoginTimeOut(boolean shouldDisconnectAfterTimeOut){
		try{
			unregisterNotifiedListener();
			LoginResultPayload payload = (LoginResultPayload)super.getPayload(); 
			WiFiNetwork wifiNetwork = (WiFiNetwork)payload.getNetwork();
			
			Log.i(TAG, String.format("Login timer timed out.. ShouldDisconnectAfterTimeout = %s",shouldDisconnectAfterTimeOut));
			
			if(shouldDisconnectAfterTimeOut){
				sendDisconnectRequestEvent(wifiNetwork,payload.getConnectionMode());
			}
		}catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	private void processLoginFailed(LoginResultPayload payload) {
		WiFiNetwork wifiNetwork = (WiFiNetwork)payload.getNetwork();
		int loginError = payload.getLoginResult();
		EnumConnectionMode connMode = payload.getConnectionMode();
		
		// The blacklist code replaces the real error. isAuthReject is then false and the switch
		// below takes the default handleLoginFailed path.
		if (hasPreAuthBlacklisted(wifiNetwork)) {
			wifiNetwork.setBlackListedInPreAuth(true);
			Log.i(TAG, "Setting blackListedInPreAuth=true");
			// Preauth blacklisting reports its own error code (17105)
			loginError = 17105;
			super.addLeafAccumulator(new OMLeafAccumulator("PreAuthBlacklistStatusCode", String.valueOf(loginError)));
		}
            
		String rtnStatusCode = null; 
		// Analyze status code and set accordingly.
		rtnStatusCode = getRTNPreAuthSQMStausCode();
		setRTNStatusCode(rtnStatusCode);
		
		super.evaluatePossibleFalsePositive(wifiNetwork);
		
		evaluate();
		
		// 17100: auth reject, 17505: AC/A server auth reject
		boolean isAuthReject = loginError == 17100 || loginError == 17505 ? true : false;
		
		// Error codes returned in the failover response
		List<Integer> failoverErrorList = payload.getFailoverErrorList();
		LoginFailedExtras extras = new LoginFailedExtras(isAuthReject,rtnStatusCode,failoverErrorList);
		// LOGIN_FAILED is broadcast before CONNECTION_FAILED. Both are sent before the network is
		// demoted and before any failure or disconnect event.
		broadcastConnectionEvent(EnumConnectionStatus.LOGIN_FAILED, wifiNetwork,loginError, extras);
		
		broadcastConnectionResultEvent(EnumConnectionStatus.CONNECTION_FAILED, wifiNetwork,loginError, rtnStatusCode);
		
        // Record final connection status for auto connect
        recordConnectionEvent(wifiNetwork, AutoConnectMgr.Action.DEMOTE);
        
        boolean isAuthByTicket = UserPref.getInstance(mAppContext).isAutoAssignedCredentials();
		try {
			switch(loginError) {
				case 17100: // auth reject
					handleAuthRejected(wifiNetwork,loginError,connMode,isAuthByTicket,extras);					
					break;
				case 17505: // AC/A 
					handleACAAuthRejected(wifiNetwork,loginError,connMode,isAuthByTicket,extras);
					break;
				default:
					handleLoginFailed(wifiNetwork,loginError,connMode,isAuthByTicket,extras);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
	}
	
	// AC/A errors disconnect automatic connections instead of prompting the user
	private void handleACAAuthRejected(WiFiNetwork wifiNetwork,int loginError,
			EnumConnectionMode connMode,boolean isAuthByTicket,LoginFailedExtras extras){
		// FORCED_CONN, AUTO_CONN and unlisted modes disconnect without an auth failure event.
		// OS_CONN only gets the event.
		switch(connMode){
			case FORCED_CONN:
			case AUTO_CONN:
				sendDisconnectRequestEvent(wifiNetwork,connMode);
				break;
			case OS_CONN:										
				sendAuthFailureEvent(wifiNetwork, connMode,loginError,isAuthByTicket,extras);
				break;
			case USER_CONN:						
				// USER_CONN always gets the failure event, and is disconnected only when no
				// in-flight configuration exists for its SSID.
				sendAuthFailureEvent(wifiNetwork, connMode, loginError,isAuthByTicket,extras);
				// disconnect if no in-flight configuration is stored for this network
				InflightUrlMap urlMap = CMPolicyManager.getInstance().getUrlMap(wifiNetwork.getSSID()); 
				if(!isInflightConfigAvailable(urlMap)){
					sendDisconnectRequestEvent(wifiNetwork, connMode);
				}
				break;
			default:
				sendDisconnectRequestEvent(wifiNetwork,connMode);
				break;
		}
	}
	
	// These errors would always need to prompt user strategy as irrespective of AUTO/USER_CONN
	private void handleLoginFailed(WiFiNetwork wifiNetwork, int loginError,EnumConnectionMode connMode,boolean isAuthByTicket,LoginFailedExtras extras) {
		// USER_CONN and OS_CONN stay connected. All other modes get the failure event and then a
		// disconnect.
		switch(connMode){									
			case USER_CONN:	
			case OS_CONN:						
				sendAuthFailureEvent(wifiNetwork, connMode,loginError,isAuthByTicket,extras);
				break;
			default:											
				sendAuthFailureEvent(wifiNetwork, connMode,loginError,isAuthByTicket,extras);
				sendDisconnectRequestEvent(wifiNetwork,connMode);
				break;
		}
	}
	
	private void handleAuthRejected(WiFiNetwork wifiNetwork, int loginError,
			EnumConnectionMode connMode,boolean isAuthByTicket,LoginFailedExtras extras) {
		switch(connMode){							
			case FORCED_CONN:
			case AUTO_CONN:		
				// The listener is registered and the timer started before the failure event is
				// broadcast, so an interaction raised in response to that broadcast is not missed.
				registerNotifiedListener();
				startLoginTimer(true);	
				// give the user a chance to fix credentials before the timer disconnects
				sendAuthFailureEvent(wifiNetwork, connMode,loginError,isAuthByTicket,extras); 			
				break;
			case USER_CONN:
				sendAuthFailureEvent(wifiNetwork, connMode,loginError,isAuthByTicket,extras);
				break;
			case OS_CONN:
				sendAuthFailureEvent(wifiNetwork, connMode,loginError,isAuthByTicket,extras); 
				break;
			// Unlisted modes disconnect at once, with no failure event.
			default:
				sendDisconnectRequestEvent(wifiNetwork,connMode);
				break;
		}
	}

	private void registerNotifiedListener(){
		try{
			// A previous listener is dropped first, so only one is ever subscribed.
			if(mNotifiedListener != null){
				EventCenter.getInstance().unsubscribe(mNotifiedListener);
			}
			mNotifiedListener = new UserNotifiedListener();
			// Register for OMUserNotifiedEvent
			EventCenter.getInstance().subscribe(OMUserNotifiedEvent.class, mNotifiedListener);
		}catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	private void unregisterNotifiedListener(){
		try{
			if(mNotifiedListener != null){
				EventCenter.getInstance().unsubscribe(mNotifiedListener);
			}
			mNotifiedListener = null;
		}catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}	

	/**
	 * Returns true only for a preauth action whose command equals "blacklist", ignoring case. A
	 * null action returns false.
	 */
	private boolean hasPreAuthBlacklisted(WiFiNetwork wifiNetwork) {
		boolean status = false;
		PreAuthAction action = wifiNetwork.getPreAuthAction();
		if (action != null) {
			if (action.execute.command.equalsIgnoreCase("blacklist"))
				status = true;
		}
		return status;
	}
	
	private void sendAuthFailureEvent(WiFiNetwork wifiNetwork, EnumConnectionMode connMode,int loginError,boolean isAuthByTicket,LoginFailedExtras extras) {
		OMAuthFailureEvent authFailureEvent = new OMAuthFailureEvent(wifiNetwork, connMode, loginError,isAuthByTicket,extras);
		EventCenter.getInstance().broadcast(authFailureEvent);		
	}
	
	private void sendTestAmIOnEvent(WiFiNetwork wifiNetwork, EnumConnectionMode connMode) {
	}
	
	private void sendDisconnectRequestEvent(WiFiNetwork wifiNetwork, EnumConnectionMode connMode) {
		DisconnectRequestEvent disconnEvt = new DisconnectRequestEvent(connMode, wifiNetwork);
		disconnEvt.setAccumulator(mAccumulator);
		super.postEvent(disconnEvt);
	}
}
