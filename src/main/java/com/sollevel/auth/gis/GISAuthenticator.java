/*
 * Runs GIS login and logoff as a state machine. login and logoff post events, and the transition
 * table moves the machine from Idle through Lookup, Authenticate and DoneAuthenticating to
 * LoggingOut and back to Idle. onEvent sends each handled event to a handler that records URLs,
 * fills the login payload with the stored credentials, or broadcasts a GisAuthNotification through
 * EventCenter. Credentials, TLS protocols, the retry flag and the accumulator are shared fields
 * read later by login, logoff or the handlers, so they should be set first. initialize starts the
 * machine and uninitialize shuts it down.
 */
package com.sollevel.auth.gis;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.BaseLoginInfo;
import com.sollevel.auth.GisLoginInfo;
import com.sollevel.auth.gis.events.AuthFailureEvt;
import com.sollevel.auth.gis.events.AuthSuccessEvt;
import com.sollevel.auth.gis.events.AuthenticateEvt;
import com.sollevel.auth.gis.events.ExitEvt;
import com.sollevel.auth.gis.events.LogoffDoneEvt;
import com.sollevel.auth.gis.events.LogoffEvt;
import com.sollevel.auth.gis.events.LookupEvt;
import com.sollevel.auth.gis.events.LookupFailedEvt;
import com.sollevel.auth.gis.payload.LoginPayload;
import com.sollevel.auth.gis.states.AuthenticateState;
import com.sollevel.auth.gis.states.DoneAuthenticatingState;
import com.sollevel.auth.gis.states.ExitState;
import com.sollevel.auth.gis.states.IdleState;
import com.sollevel.auth.gis.states.LoggingOutState;
import com.sollevel.auth.gis.states.LookupState;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.sqm.ISQMDiagnosticsHelper;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.AnyState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.util.AmIOnEntry;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;

public class GISAuthenticator extends StateMachine implements
		IGisAuthenticator
{
	private static final String TAG = "OM.GISAuthenticator";

	/**
	 * Copied onto each LoginPayload in onAuthenticate; stays false until setAuthRetryEnabled is
	 * called.
	 */
	private boolean mAuthRetryEnabled;

	/**
	 * Lets subclasses supply their own task name and log tag to the base machine.
	 */
	protected GISAuthenticator(Context context, String taskName, String logTag)
	{
		super(context, taskName, logTag);
	}
	
	public GISAuthenticator(Context context)
	{
		this(context, "GISAuthenticator", TAG);
	}
	protected ISQMDiagnosticsHelper mSQMDiagHelper = null;
	/**
	 * Passed as given into every LookupEvt and LogoffEvt; null until setTLSProtocols is called.
	 */
	private String[] mTLSProtocols;

	public String getLoginUrl()
	{
		return mLoginUrl;
	}

	/**
	 * Set in onAuthenticate from the payload, trimmed, and empty rather than null when the payload
	 * had no URL.
	 */
	protected String mLoginUrl;
	protected String mUserName;
	protected String mPassword;
	protected boolean mHasDynamicPwd;

	/**
	 * Filled only by onAuthenticationSuccess, so it is null before the first successful login.
	 */
	protected String mLogOffURL;

	public void initialize()
	{
		super.start();
	}

	public void uninitialize()
	{
		super.shutdown();
	}

	public void login(BaseLoginInfo loginInfo)
	{
		Log.logDiagInfoEx(TAG,"******** LOGIN ********");
		// without GIS login info, the lookup starts from the first AmIOn entry
		LookupEvt evt;
		// A null or non-GIS login info falls back to the first configured AmIOn entry; an empty
		// list makes get(0) throw.
		if (loginInfo == null || !(loginInfo instanceof GisLoginInfo))
		{
			ArrayList<AmIOnEntry> urlList = Config.getInstance(mContext)
					.getAmIOnList();
			AmIOnEntry baseLoginInfo = urlList.get(0);
			evt = new LookupEvt(baseLoginInfo.getUrl(), baseLoginInfo.getResponse(),
					mTLSProtocols);
		}
		else 
		{
			GisLoginInfo loginInfoGIS = (GisLoginInfo) loginInfo;
			evt = new LookupEvt(loginInfoGIS.getResponse(), loginInfoGIS.getConfigResponse(), 
					mTLSProtocols);
		}
		// Attaching the accumulator lets the states that handle the event add their own trace
		// records to it.
		evt.setAccumulator(mAccumulator);
		super.postEvent(evt);
	}

	public void logoff(String logoffURL)
	{
		Log.logDiagInfoEx(TAG,"******** LOGOUT ********");
		if(logoffURL != null && logoffURL.length() >0){
			Log.logDiagInfoEx(TAG, "logOut LogOut URL: "+ logoffURL);
		}
		else{
			Log.logDiagInfoEx(TAG,"WARNING: logoff URL not available");			
		}
		// The event is posted even when the URL is null or empty, and the transition table accepts
		// LogoffEvt from any state.
		LogoffEvt evt = new LogoffEvt(logoffURL, mTLSProtocols);
		evt.setAccumulator(mAccumulator);
		super.postEvent(evt);
	}

	public boolean abort()
	{
		Log.logDiagInfoEx(TAG,"GISAuthenticator::abort : Sucess ");
		return true;

	}

	public void setUserCreds(String userName, String password, boolean hasDynPW)
	{
		mUserName = userName;
		mPassword = password;
		mHasDynamicPwd = hasDynPW;
	}

	public String getLogOffURL()
	{
		return mLogOffURL;
	}

	/**
	 * Must be set before an AuthenticateEvt is handled, because onAuthenticate adds a trace to it
	 * without a null check.
	 */
	protected OMAccumulator mAccumulator;

	public void setAccumulator(OMAccumulator accumulator)
	{
		mAccumulator = accumulator;
	}

	protected LookupState mLookupState;

	protected IdleState mIdleState;

	protected AuthenticateState mAuthenticateState;

	protected DoneAuthenticatingState mDoneAuthenticatingState;

	protected LoggingOutState mLoggingOutState;

	protected ExitState mExitState;

	protected AnyState mAnyState;

	/**
	 * LookupEvt is accepted only from Idle. AuthSuccessEvt may come straight from Lookup and skip
	 * Authenticate. LookupFailedEvt and AuthFailureEvt return to Idle. ExitEvt and LogoffEvt are
	 * accepted from any state.
	 */
	@Override
	protected void initializeTransitionTable()
	{
		addTransition(LookupEvt.class, mIdleState, mLookupState);
		addTransition(LookupFailedEvt.class, mLookupState, mIdleState);
		addTransition(AuthenticateEvt.class, mLookupState, mAuthenticateState);
		addTransition(AuthSuccessEvt.class, mLookupState,
				mDoneAuthenticatingState);
		addTransition(AuthSuccessEvt.class, mAuthenticateState,
				mDoneAuthenticatingState);
		addTransition(AuthFailureEvt.class, mAuthenticateState, mIdleState);
		addTransition(LogoffEvt.class, mDoneAuthenticatingState,
				mLoggingOutState);
		addTransition(LogoffDoneEvt.class, mLoggingOutState, mIdleState);
		addTransition(ExitEvt.class, mAnyState, mExitState);
		addTransition(LogoffEvt.class, mAnyState, mLoggingOutState);
		// Default Authenticate timeout; setAuthTimeout can only raise it.
		setStateTimeout(mAuthenticateState, 40);
	}

	/**
	 * The transition table refers to these fields, so they must be created before it is built.
	 */
	@Override
	protected void createStates()
	{
		// initialize all states
		mIdleState = new IdleState(this);
		mLookupState = new LookupState(this);
		mAuthenticateState = new AuthenticateState(this);
		mDoneAuthenticatingState = new DoneAuthenticatingState(this);
		mLoggingOutState = new LoggingOutState(this);
		mExitState = new ExitState(this);
		mAnyState = new AnyState(this);
	}

	@Override
	public AbstractState getInitialState()
	{
		return mIdleState;
	}

	@Override
	public AbstractState getFinalState()
	{
		return mExitState;
	}

	/**
	 * Events are matched by exact class, so a subclass of an event, or an ExitEvt, falls through
	 * and yields false.
	 */
	@Override
	protected boolean onEvent(StateMachineEvent evt)
	{
		boolean rval = false;
		Class<? extends StateMachineEvent> eventClass = evt.getClass();

		if (eventClass.equals(LookupEvt.class))
			rval = onLookup();
		else if (eventClass.equals(LookupFailedEvt.class))
			rval = onLookupFailed((LookupFailedEvt) evt);
		else if (eventClass.equals(AuthenticateEvt.class))
			rval = onAuthenticate((AuthenticateEvt) evt);
		else if (eventClass.equals(AuthSuccessEvt.class))
			rval = onAuthenticationSuccess((AuthSuccessEvt) evt);
		else if (eventClass.equals(AuthFailureEvt.class))
			rval = onAuthenticationFailure((AuthFailureEvt) evt);
		else if (eventClass.equals(LogoffEvt.class))
			rval = onLogoff((LogoffEvt) evt);
		else if (eventClass.equals(LogoffDoneEvt.class))
			rval = onLogoffDone();

		return rval;
	}

	protected boolean onLookup()
	{
		return true;
	}

	protected boolean onLookupFailed(LookupFailedEvt evt)
	{
		GisAuthNotification gisNotification = new GisAuthNotification(
				evt.getErrorCode());
		notifyConnectionManager(gisNotification);
		return true;
	}

	protected boolean onAuthenticate(AuthenticateEvt evt)
	{
		boolean rval = true;

		if (evt.getPayload() instanceof LoginPayload)
		{
			LoginPayload lp = (LoginPayload) evt.getPayload();
			// A null URL becomes an empty string, and surrounding whitespace is removed before it
			// is stored and traced.
			String loginURL = StringUtil.null2Empty(lp.getLoginURL()).trim();
			mLoginUrl = loginURL;

			// Records the chosen login URL under a new child trace of the shared accumulator.
			OMAccumulator accumulator = new OMAccumulator("AuthLoginURLTrace");
			accumulator.addLeafAccumulator(new OMLeafAccumulator("URL",
					loginURL));
			mAccumulator.addAccumulator(accumulator);

			// populate our creds needed for authentication on the payload
			lp.setUserCreds(mUserName, mPassword, mHasDynamicPwd);
			lp.setAuthRetry(mAuthRetryEnabled);
		}
		else
		{
			// Any other payload type is logged and reported as unhandled by returning false.
			Log.e(TAG, "invalid payload object received");
			rval = false;
		}
		return rval;
	}

	protected boolean onAuthenticationSuccess(AuthSuccessEvt evt)
	{
		// save off the logoff url
		mLogOffURL = evt.getLogoffURL();
		// The success notification carries the connect code and the redirection URL from the
		// event.
		GisAuthNotification gisNotification = new GisAuthNotification(
				evt.getConnectCode());
		gisNotification.setRedirectionUrl(evt.getRedirectionURL());
		notifyConnectionManager(gisNotification);
		return true;
	}

	protected boolean onAuthenticationFailure(AuthFailureEvt evt)
	{
		GisAuthNotification gisNotification = new GisAuthNotification(
				evt.getErrorCode());
		// The failure notification also carries the username and password last given to
		// setUserCreds.
		gisNotification.setCreds(mUserName, mPassword);
		notifyConnectionManager(gisNotification);
		return true;
	}

	protected boolean onLogoff(LogoffEvt evt)
	{
		return true;
	}

	protected boolean onLogoffDone()
	{
		Log.logDiagInfoEx(TAG, "LogOff Success");
		Log.logDiagInfoEx(TAG,"***************************** LOGOFF END *****************************\n");
		
		GisAuthNotification gisNotification = new GisAuthNotification(
				GisAuthNotification.GIS_LOGOFF_SUCCESS);
		notifyConnectionManager(gisNotification);
		return true;
	}

	/**
	 * Every notification, whether success, failure, lookup failure or logoff, is wrapped in an
	 * OMAuthenticatorEvent and broadcast through the EventCenter singleton.
	 */
	protected void notifyConnectionManager(AuthNotification authNotification)
	{
		OMAuthenticatorEvent evt = new OMAuthenticatorEvent(authNotification);
		EventCenter.getInstance().broadcast(evt);
	}

	public void setAuthRetryEnabled(boolean enabled)
	{
		mAuthRetryEnabled = enabled;
	}

	// only timeouts above the default of 40 seconds are applied
	public void setAuthTimeout(int authTimeoutSecs)
	{
		// For example, 30 is ignored and the timeout stays at 40, while 60 replaces it with 60.
		if(authTimeoutSecs > 40)
			this.setStateTimeout(mAuthenticateState, authTimeoutSecs);
	}

	/**
	 * @see com.sollevel.auth.gis.IGisAuthenticator#setTLSProtocols(String[])
	 */
	@Override
	public void setTLSProtocols(String[] tlsProtocols) {
		// Only stored here; it takes effect on the next login or logoff call.
		mTLSProtocols = tlsProtocols;		
	}
}
