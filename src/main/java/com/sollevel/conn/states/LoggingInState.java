/*
 * Drives one Wi-Fi login attempt as a state of the connection manager state machine. On entry it
 * checks an earlier RTN connect-attempt response, picks the next enabled auth record, optionally
 * waits for roaming consent, and hands the login to a DS, GIS-family or FHIS authenticator.
 * Results come back through the auth notification callbacks, which either post a LoginSuccessEvent
 * or route into handleLoginFailure. A failure may first trigger an AmIOn connectivity test, then a
 * failover to the next auth record, and only then a LoginFailedEvent, possibly delayed while an
 * RTN auth response is awaited. Codes from failed-over records are gathered in mFailoverErrorList
 * and attached to whichever final event is posted.
 */
package com.sollevel.conn.states;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtavia.rtn.RTNResponse;
import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.AuthNetworkRecord;
import com.sollevel.auth.BaseLoginInfo;
import com.sollevel.auth.FhisLoginInfo;
import com.sollevel.auth.GisLoginInfo;
import com.sollevel.auth.IAuthenticator;
import com.sollevel.auth.fhis.FHISAuthNotification;
import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.auth.gis.DSAuthNotification;
import com.sollevel.auth.gis.GISAuthenticator;
import com.sollevel.auth.gis.GisAuthNotification;
import com.sollevel.auth.gis.IGisAuthenticator;
import com.sollevel.cmpolicy.CMPolicyManager;
import com.sollevel.cmpolicy.TimeoutPolicy;
import com.sollevel.conn.AuthenticatorFactory;
import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.Credentials;
import com.sollevel.conn.amion.TestAmIOn;
import com.sollevel.conn.events.LoginFailedEvent;
import com.sollevel.conn.events.LoginSuccessEvent;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.payload.LoginPayload;
import com.sollevel.conn.util.RTNAccumulatorHelper;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.LogoutStore;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMFalsePositiveEvent;
import com.sollevel.events.OMLoginEvent;
import com.sollevel.events.OMPreLoginEvent;
import com.sollevel.events.OMRtnRequestEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.net.http.HttpResponse;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.StringUtil;
import com.sollevel.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LoggingInState extends AuthenticationState
{
	/**
	 * Last failure code given to handleLoginFailure. It is kept so the asynchronous AmIOn callback
	 * can either turn it into a success code or resume the failure path with it.
	 */
	private int mError;
	private final int REQUEST_ID = 11; //Request Id for TestAmIOn

	/**
	 * Failure codes of auth records that were failed over. The list is recreated on every onEnter
	 * and handed into both success and failure events, so codes from earlier records in this
	 * attempt travel with the final outcome.
	 */
	private List<Integer> mFailoverErrorList;
	/**
	 * Subscriber waiting for the user's roaming consent. It is non-null only while that wait is
	 * pending, and onExit unsubscribes it so a later OMLoginEvent can't start a login after this
	 * state is left.
	 */
	private BroadcastReceiver mLoginReceiver;
    /**
     * Upper bound, in milliseconds, on how long to wait for an RTN response, counted from when its
     * request was stamped. Computed waits outside 0..5000 are forced to 0.
     */
    private static final int MAX_DELAY_RTNREQ = 5000;
    /**
     * Divisor that turns a System.nanoTime difference into milliseconds (1,000,000 ns per ms),
     * whatever its name says.
     */
    private static final long MICRO_SECONDS = 1000 * 1000;

	public LoggingInState(ConnectionManagerSM owner)
	{
		super("LoggingInState", owner);
	}

	/**
	 * Starts the login when the state is entered. The RTN check runs first because it may already
	 * post a LoginFailedEvent (23006 with no current auth record, 17105 or 24001 from RTN). In
	 * that case no LOGGING_IN status is broadcast and no login starts.
	 */
	public void onEnter()
	{
		super.onEnter();
		// A fresh list per entry keeps failover codes from a previous visit out of this attempt's
		// events.
		mFailoverErrorList = new ArrayList<Integer>();
		LoginPayload payload = (LoginPayload) super.getPayload();
		if (payload == null) {
			Log.e(TAG, "received null LoginPayload, will not initiate login");
		} else if(!checkRTNConnectResponseToProceed(payload)){
			Log.e(TAG, "cannot proceed to login");
		}else {
			WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
			broadcastConnectionEvent(EnumConnectionStatus.LOGGING_IN, network);
			addDiagnosticsAuthenticationTrace(network);
			processLogin(payload);
		}
	}
	
	/**
	 * Drops any pending roaming-consent subscription before the base class tears the state down.
	 */
	public void onExit()
	{
		if (mLoginReceiver != null) {
			EventCenter.getInstance().unsubscribe(mLoginReceiver);
			mLoginReceiver = null;
		}
		super.onExit();
	}
	
	/**
	 * Chooses the next enabled auth record and starts its login, or posts a failed event with
	 * 23006 when none is left. Roaming networks whose alert hasn't been shown go through
	 * getUserConsentForRoaming first, so login runs only after an OMLoginEvent arrives.
	 */
	protected void processLogin(LoginPayload payload)
	{
		WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
		
		// get the login info payload based on the auth records
		if (network.hasNextEnabledAuthRecord()) {
			// Check if verification of user credentials is required from RTN
			boolean requiresCredentialsValidation = network.getAuthRecords().requiresCredentialsVerification();

			// The pre-auth request is sent before login starts, so an API_CONNECT_ATTEMPT_AUTH
			// response may have arrived by the time a failure is handled. isRTNAuthRejected and
			// getDelayTimeForAuthResponse read that response.
			if(requiresCredentialsValidation) {
				Log.i(TAG,"Credentials validation through RTN is required..");
				// Send RTN Pre Auth Request
				sendRTNPreAuthRequest();
			} else {
				Log.i(TAG,"Credentials validation through RTN is not required..");
			}
			
			// The session id is bumped here only in OS_CONN mode, and the base value is kept in
			// the accumulator as baseSessionId. login itself later calls updateSessionId with this
			// same record.
			AuthNetworkRecord authRecord = network.getNextEnabledAuthRecord();
			// Increment the sessionID when we have AuthRecord, well before
			// login using the new authRecord
			if (payload.getConnectionMode() == EnumConnectionMode.OS_CONN) {
				Log.i(TAG, "Incrementing sessionId in ", this.getName(), " for connection mode ", EnumConnectionMode.OS_CONN.toString());
				mConnectionManagerSM.incrementSessionId(authRecord);
				getAccumulator().addLeafAccumulator(new OMLeafAccumulator("baseSessionId", mConnectionManagerSM.getCurrentSessionId()));
			}

			// check for roaming
			if (!network.isRoamingAlertShown() && CMPolicyManager.getInstance().isRoaming(network)) {
				getUserConsentForRoaming(network);
			} else {
				// Logs in straight away with the HTTP and config responses captured by the earlier
				// AmIOn check.
				AmIOnResult amionResult = payload.getAmIOnResult();
				login(amionResult.getHttpResponse(),amionResult.getConfigResponse(),payload.getConnectionMode(), authRecord);
			}
		} else {
			Log.i(TAG, "Cannot login as there are no authentication records for authentication");
			sendLoginFailedEvent((WiFiNetwork) payload.getNetwork(), EnumAuthenticationMethod.Other, payload.getConnectionMode(), 23006, 0);
            
		}
	}

	/**
	 * Adds two builders to authCredReturns, the user name at index 0 and the password at index 1,
	 * before the record writes into them. login reads those indices directly, so the list must be
	 * empty on entry and the order must stay. Returns the record's own success flag, which only
	 * the GIS-family branch checks.
	 */
	private boolean getAuthCreds(AuthNetworkRecord authRec, String sessionId, 
								 Credentials creds, ArrayList<StringBuilder> authCredReturns, 
								 String iSeelPublicKey,String iSeelKeyVersion,String iSeelAlgorithm)
	{	
		StringBuilder authUserName = new StringBuilder();
		StringBuilder authPassword = new StringBuilder();
		authCredReturns.add(authUserName);
		authCredReturns.add(authPassword);
		
		String dialerId = mConnectionManagerSM.getDialerId();
		String dialerCounter = mConnectionManagerSM.getDialerCounter();
		
		return authRec.getAuthCreds(mAppContext, sessionId, dialerId, dialerCounter, 
									creds, authCredReturns,iSeelPublicKey, iSeelKeyVersion, iSeelAlgorithm);
	}
	
	protected void login(HttpResponse httpResponse, String configResponseData, EnumConnectionMode connectionMode, AuthNetworkRecord authRec)
	{
		LoginPayload loginPayload = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) loginPayload.getNetwork();
		ArrayList<AmIOnEntry> amIOnList = loginPayload.getAmIonList();
        // Network record, session id and credentials are all taken from the record chosen for this
        // attempt. A failover call with a new record therefore switches all of them together.
        network.setNetworkRecord(authRec.getNwRecord());
		String sessionId = mConnectionManagerSM.updateSessionId(authRec);
		EnumAuthenticationMethod authMethod = authRec.getAuthMethod();
		Credentials creds = loginPayload.getCredentials();
		ArrayList<StringBuilder> authCredReturns = new ArrayList<StringBuilder>();
		String iSeelPublicKey = loginPayload.getISEELPublicKey();
		String iSeelKeyVersion = loginPayload.getISEELKeyVersion();
		String iSeelAlgorithm = loginPayload.getISEELAlgorithm();
		boolean bGetAuthCreds = getAuthCreds(authRec, sessionId, creds, authCredReturns,iSeelPublicKey,iSeelKeyVersion,iSeelAlgorithm);
		
		String authUserNameString = authCredReturns.get(0).toString();
		String authPasswordString = authCredReturns.get(1).toString();
		// Stays false for the GIS-family branch; only the DS branch ever sets it to true.
		boolean authRetryEnabled = false;
		
		// A fresh accumulator child is attached to this authenticator before login, so its
		// diagnostics land under this attempt's auth-method entry.
		IAuthenticator authenticator = AuthenticatorFactory.getAuthenticator(authMethod, mAppContext);
		setupAuthenticationAccumulator(authRec, authUserNameString, sessionId, authenticator);
		printLoginStart(sessionId);
		
		switch (authMethod) {
		case DS:
			/*
			 * Password auth retry is only enabled for a single auth record
			 */
			if (network.getAuthRecords().size() == 1) {
				authRetryEnabled = true;
			} else {
				authRetryEnabled = false;
			}
			BaseLoginInfo dsLoginInfo = new BaseLoginInfo(httpResponse,  amIOnList);
			dsLoginInfo.setLoginAfterAmIon(loginPayload.isDSLoginAfterAmIon());
			authenticator.setAuthRetryEnabled(authRetryEnabled);
			authenticator.login(dsLoginInfo);
			Log.i(TAG, String.format("initiated login for network=%s with method: %s", network.getSSID(), authMethod));
			break;
		case GIS:
		case GC:
		case CG:
            // Both credentials must be non-empty and getAuthCreds must have succeeded. Otherwise
            // 23007 goes through handleLoginFailure, which can still lead to an AmIOn test or a
            // failover.
            if(bGetAuthCreds && !StringUtil.isNullOrEmpty(authPasswordString) && !StringUtil.isNullOrEmpty(authUserNameString)){
				GisLoginInfo gisLoginInfo = new GisLoginInfo(httpResponse, configResponseData, authUserNameString, authPasswordString, amIOnList);
				// The third argument is true only when the network record's password mode is
				// DynPwd.
				authenticator.setUserCreds(authUserNameString, authPasswordString, authRec.getNwPasswordMode() == IpassNwRecord.EnumNwPasswordMode.DynPwd);
				authenticator.setAuthRetryEnabled(authRetryEnabled);
				// The AUTH_POST_CRED timeout is applied only if the policy has one for this SSID;
				// otherwise the authenticator keeps its own setting. TLS protocols are passed on
				// whatever the policy returns.
				TimeoutPolicy.Timeout t = CMPolicyManager.getInstance().getTimeout(network.mSsid, TimeoutPolicy.Type.AUTH_POST_CRED);
				String[] protocols = CMPolicyManager.getInstance().getTLSProtocols(network.mSsid);
				if (t != null) {
                    int nTimeout = t.getDefaultTimeout();
                    authenticator.setAuthTimeout(nTimeout);
				}
				authenticator.setTLSProtocols(protocols);
				authenticator.login(gisLoginInfo);
				Log.i(TAG, String.format("initiated login for network=%s with method: %s", network.getSSID(), authMethod));
			}
			else{
				Log.e(TAG,"UserName or Password is empty, cannot proceed with authentication");
				handleLoginFailure(23007);
			}
			break;
		case FHIS:
			FhisLoginData fhisLoginData = loginPayload.getFhisLoginData();
			// When the payload has no FHIS data, a minimal one is built from the network's SSID
			// and BSSID.
			if (fhisLoginData == null) {
				fhisLoginData = new FhisLoginData();
				fhisLoginData.setSsid(network.getSSID());
				fhisLoginData.setBssid(network.getBSSID());
			}
			FhisLoginInfo fhisLoginInfo = new FhisLoginInfo(fhisLoginData, amIOnList);
			authenticator.login(fhisLoginInfo);
			Log.i(TAG, String.format("initiated login for network=%s with method: %s", network.getSSID(), authMethod));
			break;
		default:
			// An unsupported method is only logged; no authenticator is called and no event is
			// posted here.
			Log.e(TAG, String.format("invalid login call for Network=%s with method: %s", network.getSSID(), authMethod));
		    break;
		}
	}

	/**
	 * Subscribes a one-shot receiver for OMLoginEvent, then broadcasts OMPreLoginEvent on the main
	 * thread. The receiver reacts to any OMLoginEvent without reading the intent. It logs in with
	 * the network's current auth record rather than a record passed in.
	 */
	private void getUserConsentForRoaming(final WiFiNetwork network)
	{
        mLoginReceiver = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context context, Intent intent)
        	{
                // The receiver unsubscribes itself first, so only one login is started per consent
                // request.
                EventCenter.getInstance().unsubscribe(this);
                // The field is cleared only if it still holds this receiver, so a newer receiver
                // from a later failover is not lost.
                if (mLoginReceiver == this) {
                    mLoginReceiver = null;
                }
				// Login is handed to the state's execute rather than run inside onReceive.
				execute(new Runnable()
				{
					public void run()
					{
						LoginPayload payload = (LoginPayload) getPayload();
						AmIOnResult amionResult = payload.getAmIOnResult();
						login(amionResult.getHttpResponse(),amionResult.getConfigResponse(),payload.getConnectionMode(),network.getCurrentAuthRecord());
					}
				});
        	}
        };
        // Subscribing comes before the broadcast so a reply to OMPreLoginEvent can't be missed.
        EventCenter.getInstance().subscribe(OMLoginEvent.class, mLoginReceiver);
		EventCenter.getInstance().broadcastOnMainThread(new OMPreLoginEvent(network, mConnectionManagerSM.getConnectMode()));
	}
	
	/**
	 * Adds a new child named after the auth method (for example "GIS") under the connection's
	 * "Authentication" accumulator, creating that parent if it is missing. The child records start
	 * time, NAI string, directory id and session id. Each failover adds another child, and
	 * updateAuthAccumulator later edits the last child in the list.
	 */
	protected void setupAuthenticationAccumulator(AuthNetworkRecord authRec, String naiString, String sessionId, IAuthenticator authenticator)
	{
		EnumAuthenticationMethod authMethod = authRec.getAuthMethod();
		OMAccumulator connAccumulator  = getAccumulator();
				
		OMAccumulator authenticationAcc = connAccumulator.getAccumulator("Authentication");
		if (authenticationAcc == null) {
			authenticationAcc = new OMAccumulator("Authentication");
		}

		String key = authMethod.toString();
		OMAccumulator authTypeAcc = new OMAccumulator(key);
		
		authenticationAcc.addAccumulator(authTypeAcc);
		connAccumulator.addAccumulator(authenticationAcc);

		authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("loginStartTimeMillis", Long.toString(System.currentTimeMillis())));
		authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("NAIString", naiString));
		authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("directoryId", authRec.getDirId()));
		authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("sessionId", sessionId));
		// accessProcedure and authMethod both get the network record's auth method, and only when
		// the auth record has a network record.
		if(authRec.getNwRecord() != null) {
			authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("accessProcedure", authRec.getNwRecord().getAuthMethod()));
			authTypeAcc.addLeafAccumulator(new OMLeafAccumulator("authMethod", authRec.getNwRecord().getAuthMethod()));
		}
		authenticator.setAccumulator(authTypeAcc);
	}

	/**
	 * Adds an "AuthTrace" accumulator with the network's auth method, its directory id and the
	 * user agent of the first AmIOn entry. With no entries the user agent is an empty string. The
	 * AmIOn list must not be null.
	 */
	protected void addDiagnosticsAuthenticationTrace(WiFiNetwork wifiNet)
	{
		ArrayList<AmIOnEntry> entries = getAmIOnList();
		String userAgent ="";
		if(entries.size() > 0){
			userAgent = entries.get(0).getUserAgent();
		}
		OMAccumulator accumulator = new OMAccumulator("AuthTrace");
		accumulator.addLeafAccumulator(new OMLeafAccumulator("AuthMethod", wifiNet.getAuthMethod()));
		accumulator.addLeafAccumulator(new OMLeafAccumulator("DirID", wifiNet.getDirID()));
		accumulator.addLeafAccumulator(new OMLeafAccumulator("UserAgent", userAgent));
		super.addAccumulator(accumulator);
	}

	/**
	 * Maps a GIS result. Already-logged-in and success both store the logout URL, then post
	 * success with the GIS code itself.
	 */
	@Override
	protected void onGisAuthNotification(GisAuthNotification authNotification)
	{
		if (authNotification == null) {
			Log.e(TAG, "received null gis auth notification during login");
			return;
		}
		int responseCode = authNotification.getResponseCode();
		Log.i(TAG, String.format("received GIS response code=%d", responseCode));
		printLoginEnd(mConnectionManagerSM.getCurrentSessionId());
		
		switch (responseCode){	
		case GisAuthNotification.GIS_ALREADY_LOGGED_IN:
		case GisAuthNotification.GIS_CONNECTION_SUCCESS:
			storeLogOutUrl();
			sendLoginSuccessEvent(responseCode);
			break;
		// The fall-through is deliberate: an ISEEL failure broadcast is sent first, and the code
		// then goes through the normal failure path.
		case GisAuthNotification.GIS_LOGIN_FAILED:
			notifyISEELFailure(authNotification);
		default:
			handleLoginFailure(responseCode);
		}
		
	}

	/**
	 * Maps Devicescape codes. 50 to 53 count as connected, and 106 asks the user to accept terms.
	 * 151 becomes 18254, 18101 passes through unchanged and any other code becomes 18100.
	 */
	@Override
	protected void onDSAuthNotification(DSAuthNotification authNotification)
	{
		if (authNotification == null) {
			Log.e(TAG, "received null Devicescape auth notification during login");
			return;
		}
		int status = authNotification.getResponseCode();
		Log.i(TAG, String.format("received Devicescape code=%d", status));
		// 106 leaves the login neither failed nor succeeded, so no end-of-login log line is
		// written for it.
		if (status != 106) {
            printLoginEnd(mConnectionManagerSM.getCurrentSessionId());
        }
		switch (status) {
		case 50:
		case 51:
		case 52:
		case 53:
			handleDSConnectOK();
			break;
		case 106:
			String tcMsg = authNotification.getTCMsg();
			HandleDSTCMsg(tcMsg);
			break;
		case 151:
			handleLoginFailure(18254);
			break;
		case 18101:
			handleLoginFailure(18101);
			break;
		default:
			handleLoginFailure(18100);
			break;
		}
	}
	
	/**
	 * Picks the success code by whether this DS login followed an AmIOn check: 18407 if it did,
	 * 18050 otherwise.
	 */
	private void handleDSConnectOK()
	{
		LoginPayload payload = (LoginPayload) super.getPayload();
		// A login made after AmIOn reports its own success code
		if (payload.isDSLoginAfterAmIon()) {
			sendLoginSuccessEvent(18407);
		} else {  // Normal login
			sendLoginSuccessEvent(18050);
		}
	}
	
	private void HandleDSTCMsg(String tcMsg)
	{
		Log.i(TAG, "TC Message=", tcMsg);
		handleNetworkTCMessage(tcMsg);
	}
	

	/**
	 * Stores the terms text on the network before broadcasting NEED_NETWORK_TC_ACCEPT, which also
	 * carries code 106 and the text.
	 */
	private void handleNetworkTCMessage(String tcMsg)
	{
		LoginPayload payload = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) payload.getNetwork();
		network.setTCMsg(tcMsg);
		super.broadcastConnectionEvent(EnumConnectionStatus.NEED_NETWORK_TC_ACCEPT, network, 106, tcMsg);
	}

	/**
	 * Turns a captcha state into a connection status broadcast. DisplayCaptcha also stores the
	 * captcha URL on the network. Gateway reject, timeout and close-login-fail map to their
	 * CAPTCHA_* status, and any other state keeps the CAPTCHA_FAILED default.
	 */
	@Override
	protected void onCaptchaNotification(CaptchaNotification message)
	{
		Log.i(TAG, "got CaptchaNotification, capthca state: " + message.getCaptchaState());
		LoginPayload payLoad = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
		EnumConnectionStatus status = EnumConnectionStatus.CAPTCHA_FAILED;
		CaptchaNotification.CaptchaState state = message.getCaptchaState();
		switch (state) {
		case DisplayCaptcha:
			String captchaURL = message.getCaptchaUrl();
			network.setCaptchaURL(captchaURL);
			broadcastConnectionEvent(EnumConnectionStatus.CAPTCHA_PENDING, network);
			return;  // this is not a failure scenario
		case CaptchaSuccess:
			status = EnumConnectionStatus.CAPTCHA_SUCCESS;
			broadcastConnectionEvent(status, network);
			return; // this is not a failure scenario
		case GatewayReject:
			status = EnumConnectionStatus.CAPTCHA_GATEWAY_REJECTED;
			break;
		case Timeout:
			status = EnumConnectionStatus.CAPTCHA_TIMEOUT;
			break;
		case CloseCaptchaLoginFail:
			status = EnumConnectionStatus.CAPTCHA_CLOSE_LOGIN_FAILED;
			break;
		}
		broadcastConnectionEvent(status, network);
	}

	//is called once connection to network is actually successful
	protected void sendLoginSuccessEvent(int responseErrCode)
	{
		// The event carries the current auth record's method and the failover code list, and
		// shares this state's accumulator.
		LoginPayload payLoad = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
        AuthNetworkRecord authRecord = network.getCurrentAuthRecord();
		LoginSuccessEvent evt = new LoginSuccessEvent(responseErrCode, 
													  authRecord.getAuthMethod(),
													  payLoad.getConnectionMode(),
													  network,
													  mFailoverErrorList);
		evt.setAccumulator(mAccumulator);
		super.postEvent(evt);
	}
	
	/**
	 * Saves the GIS logoff URL under the network's SSID, loading the store from the app context
	 * before adding the entry. Only an authenticator that is a GISAuthenticator is checked; for
	 * other methods nothing is stored.
	 */
	protected void storeLogOutUrl()
	{
		LoginPayload payLoad = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
		EnumAuthenticationMethod authMethod = network.getCurrentAuthRecord().getAuthMethod();
		IAuthenticator authenticator = AuthenticatorFactory.getAuthenticator(authMethod, mAppContext);
		
		if (authenticator instanceof GISAuthenticator) {
			IGisAuthenticator gisAuthenticator = (IGisAuthenticator) authenticator;
			String logoutURL = gisAuthenticator.getLogOffURL();
			if (!StringUtil.isNullOrEmpty(logoutURL)) {
				LogoutStore gisLogoutStore = new LogoutStore();
				gisLogoutStore.load(mAppContext);
				gisLogoutStore.add(network.mSsid, logoutURL);
				Log.i(TAG, "stored logout url to the store successfully");
			} else {
				Log.e(TAG, "logout URL is null/empty");
			}
		}	
	}

	/**
     * checks to see if response from connectattempt is already received from rtn
	 */
	private void checkRTNConnectResponse() {
        // Blocks the calling thread for up to MAX_DELAY_RTNREQ ms while waiting for an
        // API_CONNECT_ATTEMPT response, counting from when that request was stamped. For example,
        // a request sent 1200 ms ago gives a sleep of 5000 - 1200 = 3800 ms, while one sent 6000
        // ms ago gives -1000, which is forced to 0. Nothing waits when RTN is disabled or a
        // response is already present. An interrupt just ends the sleep early.
        if(!isRtnDisabled()) {
            RTNResponse.RTN_SERVER_RESPONSE_ACTION rtnAction = RTNAccumulatorHelper.getInstance().
                    getRTNResponseAction(RTNResponse.API.API_CONNECT_ATTEMPT);
            if (rtnAction == null) {
                //response has not been received. Sleep till timeout
                long rtnConnReqStartTime = RTNAccumulatorHelper.getInstance().
                        getRTNRequestTimeStamp(RTNResponse.API.API_CONNECT_ATTEMPT);
                long currentTime = System.nanoTime();
                int timeElapsed = (int) ((currentTime - rtnConnReqStartTime) / MICRO_SECONDS);
                int delay = MAX_DELAY_RTNREQ - timeElapsed;
                // A delay above the cap can only come from a negative elapsed time, so that is
                // also treated as no wait.
                if(delay < 0 || delay > MAX_DELAY_RTNREQ) {
                    delay = 0;
                }
                Log.i(TAG, "Delay for RTN API_CONNECT_ATTEMPT response ", delay);
                if(delay > 0 && delay <= MAX_DELAY_RTNREQ) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "checkRTNConnectResponse: ", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Uses the same arithmetic as checkRTNConnectResponse, but for API_CONNECT_ATTEMPT_AUTH and
     * without sleeping. It returns the remaining wait so proceedLoginFailure can post the failed
     * event that much later. For example, 4500 ms elapsed with no response gives 500, and it
     * returns 0 once a response has arrived.
     */
    private int getDelayTimeForAuthResponse() {
        int delay = 0;
        long rtnAuthReqStartTime = RTNAccumulatorHelper.getInstance().
                getRTNRequestTimeStamp(RTNResponse.API.API_CONNECT_ATTEMPT_AUTH);
        long currentTime = System.nanoTime();
        int timeElapsed = (int) ((currentTime - rtnAuthReqStartTime) / MICRO_SECONDS);
        Log.i(TAG, " Time elapsed in ms:", String.valueOf(timeElapsed));
        RTNResponse.RTN_SERVER_RESPONSE_ACTION rtnAction = RTNAccumulatorHelper.getInstance()
                .getRTNResponseAction(RTNResponse.API.API_CONNECT_ATTEMPT_AUTH);
        if(rtnAction == null) {
            Log.i(TAG, "API_CONNECT_ATTEMPT_AUTH  RTNResponse NULL");
            // No response received from RTN in given time duration.
            delay = MAX_DELAY_RTNREQ - timeElapsed;
            if(delay < 0 || delay > MAX_DELAY_RTNREQ) {
                delay = 0;
            }
            Log.i(TAG, "Delay for RTN API_CONNECT_ATTEMPT_AUTH  ", delay);
        } else {
            Log.i(TAG, "API_CONNECT_ATTEMPT_AUTH  RTNResponse :",rtnAction.toString());
        }
        return delay;
    }

	/**
	 * Broadcast that ISEEL login failed
	 * @param gisNotification the result of the GIS authentication attempt
	 */
	protected void notifyISEELFailure(GisAuthNotification gisNotification)
	{
		// Sends the failed-ISEEL broadcast with the notification's NAI and password, but only when
		// the current auth record can do ISEEL auth in this context.
		LoginPayload payLoad = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
		if (network != null) {
			AuthNetworkRecord netRec = network.getCurrentAuthRecord();
			if (netRec != null && netRec.canDoISEELAuth(mAppContext)) {
				broadcastISeelAuthEvent(gisNotification.getNAIString(), gisNotification.getPassword(), false);
			}
		}
	}
	
	/**
	 * Records the error for the AmIOn callback. If policy says an AmIOn test is needed for this
	 * SSID and error, the test starts and the failure path is deferred to TestAmIOnCallback;
	 * otherwise the failure proceeds at once.
	 */
	protected void handleLoginFailure(int error)
	{
		mError = error;
		LoginPayload payLoad = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
		
		if (!checkAndPerformAmIon(network.getSSID(), error)) {
			proceedLoginFailure(error);	
		}
    }
	
	/**
	 * Runs the failure path: wait for the RTN connect-attempt response, re-check it, then try
	 * failover. A LoginFailedEvent is posted only when the RTN check passes and failover doesn't
	 * start a new login. In every other case the error is appended to mFailoverErrorList instead,
	 * to be reported with a later outcome.
	 */
	protected void proceedLoginFailure(int error)
	{
		LoginPayload payLoad = (LoginPayload) super.getPayload();
		WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
		boolean sendFailureEvent = false;
		// The wait comes first so checkRTNConnectResponseToProceed can see a response that arrived
		// during the login.
		checkRTNConnectResponse();
		//if unable to proceed for login ..send failure to UI
		if(checkRTNConnectResponseToProceed(payLoad)) {
			// we first check to perform failover
			// if failover is not required or failover failed, send login failed
			if (!performFailover(error)) {
				sendFailureEvent = true;
			} else {
				sendFailureEvent = false;
			}
		}

		if (sendFailureEvent) {
			EnumConnectionMode connectionMode = payLoad.getConnectionMode();
			EnumAuthenticationMethod authMethod = network.getCurrentAuthRecord().getAuthMethod();
			int delay = 0;
			// The failed event is delayed only when a pre-auth request could have been sent,
			// giving the API_CONNECT_ATTEMPT_AUTH response time to arrive.
			if(isPreAuthValidationEnabled() && !isRtnDisabled()) {
				delay = getDelayTimeForAuthResponse();
			}
			// The list passed here doesn't contain this error, which goes into the event as its
			// own code.
			sendLoginFailedEvent(network, authMethod, connectionMode, error, delay, mFailoverErrorList);
		} else {
			mFailoverErrorList.add(new Integer(error)); //Add error to be sent in onSuccess
		}
	}

    /**
     * Returns true when policy wants an AmIOn test for this SSID and error and the test has been
     * started. In that case the caller must not continue the failure itself.
     */
    private boolean checkAndPerformAmIon(String ssid, int error) {
        boolean proceed = true;
        boolean isAmIonRequired = CMPolicyManager.getInstance().isAmIonRequired(ssid, error);
        Log.i(TAG, "AmIon required after Login failed", isAmIonRequired);
        if (isAmIonRequired) {
            performAmIonTest();
        } else {
            proceed = false;
        }
        return proceed;
    }

    /**
     * A new TestAmIOn is created per failure, and its result arrives through TestAmIOnCallback
     * with REQUEST_ID as its id.
     */
    private void performAmIonTest() {
        TestAmIOn testAmIOn = new TestAmIOn();
        testAmIOn.registerCallback(new TestAmIOnCallback());
        testAmIOn.testConnection(mAppContext,REQUEST_ID);
    }

    /**
     * Handles the AmIOn result after a failed login. If the internet is reachable, the failure is
     * turned into a success with a derived code; otherwise the normal failure path resumes with
     * mError.
     */
    private class TestAmIOnCallback implements TestAmIOn.IAmIOnCallback {

        /**
         * Receives the result of testAmIOn
         */
        @Override
        public void onTestAmIOnCallback(TestAmIOn.INTERNET_STATUS status, int id) {
            // Results that arrive after the state is no longer active are dropped, so they can't
            // post events for a finished attempt.
            if (isActive()) {
                if (status == TestAmIOn.INTERNET_STATUS.CONNECTED) {
                    Log.i(TAG, "Post login fail connectivity amIon result: CONNECTED");
                    // For example, mError 18100 gives 918100, and the latest auth accumulator gets
                    // that code with connectionStatus "1".
                    int code = getSuccessErrorCode(mError);
                    updateAuthAccumulator(code, "1");
                    sendLoginSuccessEvent(code);
                } else {
                    Log.i(TAG, "Post login fail connectivity amIon result: Not connected, proceeding with LoginFailure");
                    proceedLoginFailure(mError);
                }
            }
        }
    }

    /**
     * Overwrites connectionStatusCode and connectionStatus on the last child of the
     * "Authentication" accumulator, which setupAuthenticationAccumulator makes the most recent
     * attempt. A missing accumulator or an empty list leaves everything unchanged, and any
     * exception is only logged.
     */
    private void updateAuthAccumulator(int code, String connectionStatus) {
        try {
            if (super.getAccumulator() != null) {
                OMAccumulator authAcc = super.getAccumulator().getAccumulator("Authentication");
                if (authAcc != null) {
                    OMAccumulator acc = null;
                    List<AbstractAccumulator> accAuthList = authAcc.getList();
                    if (accAuthList != null && accAuthList.size() > 0) {
                        acc = (OMAccumulator) accAuthList.get(accAuthList.size() - 1);
                    }
                    if (acc != null) {
                        acc.updateValue("connectionStatusCode", String.valueOf(code));
                        acc.updateValue("connectionStatus", String.valueOf(connectionStatus));
                    }
                }
            }
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Prefixes the decimal error with "9", so 23007 becomes 923007. The error must be non-negative
     * and short enough that the result fits in an int, or parseInt throws NumberFormatException.
     */
    private int getSuccessErrorCode(int mError) {
        String erroCode = "9" +  String.valueOf(mError);
        return Integer.parseInt(erroCode);
    }

	/**
	 * Tries to start login with the next enabled auth record and returns true only if it did,
	 * including when it now waits for roaming consent. It returns false when canFailover refuses,
	 * when no enabled record is left, or when the next record needs a password that is empty and
	 * dynamic password auth isn't possible.
	 */
	private boolean performFailover(int error)
    {
        boolean res = false;
        LoginPayload payLoad = (LoginPayload) super.getPayload();
        WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
        if (canFailover(error)) {
        	AuthNetworkRecord rec = null;
        	
        	// For 17100 and 17505 the current network record is not skipped before the next
        	// enabled auth record is looked up.
        	if (error != 17100 &&
        		error != 17505) {
        		network.skipCurrentNwRecord();
        	}
        	
        	if (network.hasNextEnabledAuthRecord()) {
        		boolean login = true;
        		rec = network.getNextEnabledAuthRecord();
        		// The credentials and their password must be non-null here, since length() is
        		// called on the password.
        		String password = payLoad.getCredentials().getPassword();
        		if (requiresPassword(rec.getAuthMethod()) &&
        			password.length() == 0 && !UserPref.getInstance(mAppContext).canDoDynamicPasswordAuth()) {
        			Log.i(TAG, "Cannot failover as password is not populated..., aborting...");
        			login = false;
        		}
        		if (login) {
	        		res = true;
	        		
	        		broadcastConnectionEvent(EnumConnectionStatus.LOGGING_IN, network);
	        		
	        		// The session id is bumped for the new record before login, and login then
	        		// updates it again through updateSessionId.
	        		mConnectionManagerSM.incrementSessionId(rec);
	        		
	        		// check for roaming
	        		if (!network.isRoamingAlertShown() && CMPolicyManager.getInstance().isRoaming(network)) {
	        			getUserConsentForRoaming(network);
	        		} else {
	        			AmIOnResult amionResult = payLoad.getAmIOnResult();
	        			login(amionResult.getHttpResponse(),amionResult.getConfigResponse(),payLoad.getConnectionMode(), rec);
	        		}
	        	}
        	}
        }
        
        return res;
    }

    /**
     * True for the GIS-family methods GIS, GC and CG, the same set that login sends through its
     * credential branch.
     */
    private boolean requiresPassword(EnumAuthenticationMethod authMethod)
    {
        return EnumAuthenticationMethod.GIS == authMethod || 
        	   EnumAuthenticationMethod.GC == authMethod ||
        	   EnumAuthenticationMethod.CG == authMethod;
    }
    
    /**
     * Check if the RTN response notifies user credentials rejected from RTN
      * @return The check result
     */
    
    private boolean isRTNAuthRejected() {
    	// True only when the API_CONNECT_ATTEMPT_AUTH response is AUTH_REJECTED. With no response
    	// yet, or any other action, failover stays allowed.
    	boolean res = false;
   
        RTNResponse.RTN_SERVER_RESPONSE_ACTION rtnAction = RTNAccumulatorHelper.getInstance().
                getRTNResponseAction(RTNResponse.API.API_CONNECT_ATTEMPT_AUTH);
        if (rtnAction == null) {
            //Response has not been received. Do not failover
        } else if (RTNResponse.RTN_SERVER_RESPONSE_ACTION.AUTH_REJECTED == rtnAction) {
    		Log.i(TAG, "RTN has rejected user credentials");
    		res = true;
    	}

		return res;
    }

    /**
     * GIS-family methods can't fail over when canHandleGISError takes the code or RTN has rejected
     * the credentials; DS and every other method always may. canHandleGISError runs first and has
     * side effects of its own.
     */
    private boolean canFailover(int error) {
    	boolean res = true;
    	LoginPayload payLoad = (LoginPayload) super.getPayload();
        WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
        EnumAuthenticationMethod authMethod = network.getCurrentAuthRecord().getAuthMethod();
    	switch (authMethod) {
    	case GIS:
    	case GC:
    	case CG:
    		if (canHandleGISError(error)) {
    			res = false;
    		} else if (!isRTNAuthRejected()) {
                res = true;
            } else {
                res = false;
            }
    		break;
    	case DS:
    		break;
        default:
            break;
    	}
    	return res;
    }
    
    /**
     * Returns true only for the not-GIS-capable and server-disabled codes. For those it marks the
     * network as a false positive, broadcasts OMFalsePositiveEvent with the lower-cased BSSID (or
     * null), sets the status and false-positive codes, and posts a failed event with the GIS code.
     * Invalid-credential codes are only logged and return false, leaving the failover decision to
     * the RTN check.
     */
    protected boolean canHandleGISError(int responseCode)
    {
    	boolean handled = false;
    	LoginPayload payLoad = (LoginPayload) super.getPayload();
        WiFiNetwork network = (WiFiNetwork) payLoad.getNetwork();
        EnumConnectionMode connectionMode = payLoad.getConnectionMode();
        EnumAuthenticationMethod authMethod = network.getCurrentAuthRecord().getAuthMethod();
        switch (responseCode) { 
        case GisAuthNotification.GIS_LOGIN_FAILED:
        case GisAuthNotification.GIS_ACA_LOGIN_FAILED:
        	Log.i(TAG, "auth failed due to invalid credentials");
        	break;
        case GisAuthNotification.GIS_LOCATION_NOT_GIS_CAPABLE:
        case GisAuthNotification.GIS_SERVER_DISABLED:
        	Log.i(TAG, "False postive network detected");
        	String s = network.mBssid != null ? network.mBssid.toLowerCase(): null; 
        	EventCenter.getInstance().broadcast(new OMFalsePositiveEvent(network.mSsid, s));
        	setConnectionStatus(0, responseCode);
        	network.setFalsePostiveNetwork(true);
        	network.setSendFalsePositiveRecord(true);
        	setPossibleFalsePositiveCode(20100, 20101);
        	sendLoginFailedEvent(network, authMethod, connectionMode, responseCode, 0);
        	handled = true;
        	break;
        }
    	return handled;
    }
    
    /**
     * Posts a LoginFailedEvent with this state's failover list and accumulator after delay
     * milliseconds; 0 posts it immediately.
     */
    protected void sendLoginFailedEvent(WiFiNetwork network, EnumAuthenticationMethod authMethod, EnumConnectionMode connectionMode, int error, int delay)
    {
        LoginFailedEvent evt = new LoginFailedEvent(error, authMethod, connectionMode, network, mFailoverErrorList);
        evt.setAccumulator(mAccumulator);
		super.postEvent(evt, delay);
    }
    
    /**
     * Works like the other overload but takes the failover list from the caller.
     */
    protected void sendLoginFailedEvent(WiFiNetwork network, EnumAuthenticationMethod authMethod, EnumConnectionMode connectionMode, int error, int delay, List<Integer> failoverErrorList)
    {
        LoginFailedEvent evt = new LoginFailedEvent(error, authMethod, connectionMode, network, failoverErrorList);
        evt.setAccumulator(mAccumulator);
		super.postEvent(evt, delay);
    }
    
    /**
     * All FHIS success variants report FHIS_LOGIN_SUCCEEDED, so listeners see one success code.
     * Every other code goes through handleLoginFailure unchanged.
     */
    @Override
    protected void onFHISAuthNotification(FHISAuthNotification authNotification)
    {
    	if (authNotification == null) {
			Log.e(TAG, "received null FHIS auth notification during login");
			return;
		}
		int status = authNotification.getResponseCode();
		Log.i(TAG, String.format("received FHIS code=%d", status));
		switch(status) {
		case FHISAuthNotification.FHIS_LOGIN_SUCCEEDED:
		case FHISAuthNotification.FHIS_SSID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
		case FHISAuthNotification.FHIS_REGEX_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
		case FHISAuthNotification.FHIS_ACTION_ID_DOES_NOT_EXISTS_LOGIN_SUCCEEDED:
			sendLoginSuccessEvent(FHISAuthNotification.FHIS_LOGIN_SUCCEEDED);
			break;
		default:
			handleLoginFailure(status);
			break;
		}
    }

    /**
     * Function to check the response received from RTN server before proceeding for login
     * param loginpayload for the current network being processed
     * return true if satisfactory response is received to proceed with the login.
     */
    protected boolean checkRTNConnectResponseToProceed(LoginPayload payLoad) {
        // Returns false, after posting its own LoginFailedEvent, when there is no current auth
        // record (23006). For GIS-family methods it also returns false when RTN's
        // API_CONNECT_ATTEMPT response is the false-positive action (17105) or the outage-abort
        // action (24001). A missing response, SERVICE_OUTAGE_INFO, or any other method lets login
        // go ahead, though the info case still broadcasts a SERVICE_OUTAGE status.
        boolean proceedLogin = true;
        Log.i(TAG, "canProceedForLogin enter");
        int proceedCode;
        WiFiNetwork network = (WiFiNetwork)payLoad.getNetwork();
        AuthNetworkRecord authNetworkRecord = network.getCurrentAuthRecord();
        if (authNetworkRecord == null) {
            sendLoginFailedEvent(network, EnumAuthenticationMethod.Other, payLoad.getConnectionMode(),23006, 0);
            proceedLogin = false;
            proceedCode = proceedLogin ? 1: 0;
            return (proceedCode != 0);
        } else {
            EnumAuthenticationMethod authMethod = authNetworkRecord.getAuthMethod();
            if (authMethod == EnumAuthenticationMethod.GIS || authMethod == EnumAuthenticationMethod.GC || authMethod == EnumAuthenticationMethod.CG) {
                RTNResponse.RTN_SERVER_RESPONSE_ACTION rtnAction = RTNAccumulatorHelper.getInstance().getRTNResponseAction(RTNResponse.API.API_CONNECT_ATTEMPT);
                if (rtnAction == null) {
                    //Response has not been received. Proceed to Login dialog
                } else if (rtnAction == RTNResponse.RTN_SERVER_RESPONSE_ACTION.NOT_AN_IPASS_NETWORK) {
                    Log.i(TAG, "RTN response: ", rtnAction.toString(), " ",network.mSsid, " is false positive network, will not proceed to login");
                    proceedLogin = false;
                    // The refused attempt's status code and end time are recorded before the
                    // network is marked and the failed event is posted.
                    setConnectionStatus(0, 17105);
                    super.addLeafAccumulator(new OMLeafAccumulator("RTNConnectionStatusCode", String.valueOf(17105)));
                    super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
                    handleNotAniPassNetwork(network);
                    sendLoginFailedEvent(network, authMethod, payLoad.getConnectionMode(),17105, 0);
                } else if (rtnAction == RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVICE_OUTAGE_ABORT_ATTEMPT) {
                    Log.i(TAG, "RTN response: ", rtnAction.toString(), " ", network.mSsid," is a service outage network, will not proceed to login");
                    proceedLogin = false;
                    setConnectionStatus(0, 24001);
                    super.addLeafAccumulator(new OMLeafAccumulator("RTNConnectionStatusCode", String.valueOf(24001)));
                    super.addLeafAccumulator(new OMLeafAccumulator("ConnectionEndTime", TimeUtil.getCurrentTime()));
                    handleNetworkOutOfService(35, network);
                    sendLoginFailedEvent(network, authMethod, payLoad.getConnectionMode(),24001, 0);
                } else if (rtnAction == RTNResponse.RTN_SERVER_RESPONSE_ACTION.SERVICE_OUTAGE_INFO) {
                    Log.i(TAG, "RTN response: ", rtnAction.toString(), " " ,network.mSsid);
                    handleNetworkOutOfService(34, network);
                    proceedLogin = true;
                }
            }
            proceedCode = proceedLogin ? 1: 0;
            return (proceedCode != 0);
        }
    }

    /**
     * Broadcasts an OMRtnRequestEvent carrying the user identity, password and this state's
     * accumulator. It does so only when pre-auth validation is on, RTN isn't disabled and the
     * client can't do dynamic password auth.
     */
    protected void sendRTNPreAuthRequest()
    {
        if(isPreAuthValidationEnabled() && !isRtnDisabled()) {
            if(UserPref.getInstance(mAppContext).canDoDynamicPasswordAuth()) {
                Log.i(TAG,"Client can do dynamic password, RTN pre-auth not required");
            } else {
                LoginPayload payLoad = (LoginPayload) super.getPayload();
                String userIdentity = getRTNUserIdentity(payLoad.getCredentials());
                String password = (payLoad.getCredentials()).getPassword();
                OMRtnRequestEvent evt = new OMRtnRequestEvent(14, 0, userIdentity, password, true, getAccumulator());
                EventCenter.getInstance().broadcast(evt);
            }
        }
    }

    private boolean isPreAuthValidationEnabled() {
        LoginPayload payLoad = (LoginPayload) super.getPayload();
        return payLoad.isPreAuthValidationEnabled();
    }

    private boolean isRtnDisabled() {
        LoginPayload payLoad = (LoginPayload) super.getPayload();
        return payLoad.isRTNDisabled();
    }

    private ArrayList<AmIOnEntry> getAmIOnList()
    {
        LoginPayload payLoad = (LoginPayload) super.getPayload();
        return payLoad.getAmIonList();
    }

    /**
     * Sets the RTN false-positive flag on the network before broadcasting NOT_IPASS_NETWORK with
     * it.
     */
    private void handleNotAniPassNetwork(WiFiNetwork network) {
        network.setRTNFalsePostiveNetwork(true);
        super.broadcastConnectionEvent(EnumConnectionStatus.NOT_IPASS_NETWORK,network);
    }
    /**
     * Event id 35 selects the abort status; any other id, including the 34 used for
     * SERVICE_OUTAGE_INFO, sets and broadcasts SERVICE_OUTAGE. Either way the network is marked
     * out of service.
     */
    private void handleNetworkOutOfService(int conMgrEventId, WiFiNetwork network) {
        network.setNetworkOutOfService(true);
        if(conMgrEventId == 35) {
            network.setConnectionStatus(EnumConnectionStatus.SERVICE_OUTAGE_ABORT_ATTEMPT);
            super.broadcastConnectionEvent(EnumConnectionStatus.SERVICE_OUTAGE_ABORT_ATTEMPT,network);
        } else {
            network.setConnectionStatus(EnumConnectionStatus.SERVICE_OUTAGE);
            super.broadcastConnectionEvent(EnumConnectionStatus.SERVICE_OUTAGE, network);
        }
    }

    /*
     * log utility functions
     */
	private void printLoginStart(String sessionID)
	{
        // Diagnostic line paired with printLoginEnd, which the notification handlers write with
        // the current session id.
        Log.logDiagInfoEx(TAG, "login start with session ID: ", sessionID);
	}
	
	private void printLoginEnd(String sessionID)
	{
        Log.logDiagInfoEx(TAG, "login completed for session ID: ",sessionID);
	}
	
}
