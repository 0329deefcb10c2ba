/*
 * Runs a hotspot login through an event-driven state machine and reports the result as an
 * FHISAuthNotification. initialize starts the machine in IdleState. login collects the per-network
 * data and probe URLs, creates a fresh accumulator and posts a LookupEvt; the states then post
 * further events that move along the transition table. Failure and probe-result events become
 * notifications through notifyConnectionManager, which merges the login accumulator into the one
 * given by setAccumulator and broadcasts an OMAuthenticatorEvent. logoff, abort and the
 * credential, timeout, retry and TLS setters change no state.
 */
package com.sollevel.auth.fhis;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.auth.AuthNotification;
import com.sollevel.auth.BaseLoginInfo;
import com.sollevel.auth.FhisLoginInfo;
import com.sollevel.auth.IAuthenticator;
import com.sollevel.auth.fhis.data.FhisData;
import com.sollevel.auth.fhis.data.FhisLoginData;
import com.sollevel.auth.fhis.events.AuthenticateEvt;
import com.sollevel.auth.fhis.events.AuthenticationFailedEvt;
import com.sollevel.auth.fhis.events.ExitEvt;
import com.sollevel.auth.fhis.events.LookupEvt;
import com.sollevel.auth.fhis.events.LookupFailedEvt;
import com.sollevel.auth.fhis.events.TestAmIOnReqEvt;
import com.sollevel.auth.fhis.events.TestAmIOnResultEvt;
import com.sollevel.auth.fhis.states.DoneState;
import com.sollevel.auth.fhis.states.ExitState;
import com.sollevel.auth.fhis.states.HttpAuthState;
import com.sollevel.auth.fhis.states.IdleState;
import com.sollevel.auth.fhis.states.LookupState;
import com.sollevel.auth.fhis.states.TestAmIOnState;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAuthenticatorEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.AnyState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

public class FHISAuthenticator extends StateMachine implements IAuthenticator
{
    private static final String TAG = "OM.FHISAuthenticator";

    /**
     * Supplied from outside through setAccumulator; notifyConnectionManager dereferences it, so it
     * has to be set before any lookup, authentication or probe outcome is reported.
     */
    protected OMAccumulator mAccumulator;
    protected AnyState mAnyState;
    protected ExitState mExitState;

    protected IdleState mIdleState;
    protected LookupState mLookupState;
    protected DoneState mDoneState;
    protected HttpAuthState mHttpAuthState;
    protected TestAmIOnState mTestAmIOnState;
    

    /**
     * Replaced on every login and exposed through the getters below.
     */
    private ArrayList<AmIOnEntry> mAmIOnList;
    private String mLookUpUrl;
    private FhisData mFhisData;

    /**
     * Created anew on each login so every attempt collects into its own accumulator, which is
     * merged into mAccumulator when the result is reported.
     */
    private OMAccumulator mFhisAccumulator;
    
    public FHISAuthenticator(Context context)
    {
        this(context, "FHISAuthenticator", TAG);
    }

    /**
     * Lets subclasses reuse the machine under their own name and log tag.
     */
    protected FHISAuthenticator(Context context, String name, String tag)
    {
        super(context, name, tag);
    }

    @Override
    public void initialize()
    {
        super.start();
    }

    @Override
    public void uninitialize()
    {
        super.shutdown();
    }

    /**
     * loginInfo must be a FhisLoginInfo, otherwise the cast throws ClassCastException. A network
     * missing from the database is only logged: mFhisData stays null and the lookup event is
     * posted anyway.
     */
    @Override
    public void login(BaseLoginInfo loginInfo)
    {
        Log.i(TAG, "******** FHISAuthenticator LOGIN ********");
        FhisLoginInfo fhisLoginInfo = (FhisLoginInfo)loginInfo;

        /* get fhisData based on ssid name */
        FhisLoginData fhisLoginData  = fhisLoginInfo.getFhisLoginData();
        mFhisData = fhisLoginData.getFhisData();
        String ssid = fhisLoginData.getSsid();
        String bssid = fhisLoginData.getBssid();

        if (mFhisData != null)
            Log.i(TAG, ssid, " is found in FHISDatabse file");
        else
            Log.e(TAG, ssid, " does not exist in fhis database!");

        mAmIOnList = fhisLoginInfo.getAmIOnList();
        mLookUpUrl = getLookupUrl(mAmIOnList);

        mFhisAccumulator = new OMAccumulator("FhisLoginInfo");

        LookupEvt evt = new LookupEvt(ssid, bssid);
        evt.setAccumulator(mFhisAccumulator);
        super.postEvent(evt);
    }

    /**
     * The first entry's URL wins, so a list of two entries yields the first one's URL; a null or
     * empty list falls back to the Am-I-On URL from Config.
     */
    private String getLookupUrl(ArrayList<AmIOnEntry> amIOnList) {
        String url = Config.getInstance(mContext).getAmIOnUrl();
        if (amIOnList != null) {
            // amIOnList could be an empty list;
            // fall back to the configured AmI On URL if this happens
            if (amIOnList.size() == 0) {
                Log.e(TAG, String.format("No sniff URL configured, using default: %s", url));
            } else {
                url = amIOnList.get(0).getUrl();
            }
        } else {
            Log.e(TAG, "AmIOnList is null. So returning DEFAULT_SNIFF_URL");
        }
        return url;
    }

    public ArrayList<AmIOnEntry> getAmIOnList()
    {
        return mAmIOnList;
    }

    public String getLookUpUrl()
    {
        return mLookUpUrl;
    }

    public FhisData getFhisData()
    {
        return mFhisData;
    }

    public final OMAccumulator getFhisAccumulator()
    {
        return mFhisAccumulator;
    }

    public final OMAccumulator getMainAccumulator()
    {
        return mAccumulator;
    }

    @Override
    public void logoff(String logoutUrl)
    {
        Log.i(TAG, "******** LOGOUT ********");
    }

    /**
     * Only logs and reports true; no event is posted, so a lookup or authentication already in
     * progress keeps going.
     */
    @Override
    public boolean abort()
    {
        Log.i(TAG, "FHISAuthenticator::abort : Sucess ");
        return true;
    }

    @Override
    public void setAccumulator(OMAccumulator accumulator)
    {
        mAccumulator = accumulator;
    }

    /**
     * Sets up all the state transitions
     */
    @Override
    protected void initializeTransitionTable()
    {
        // After the lookup, a failure goes straight to DoneState, a probe request goes to
        // TestAmIOnState, and an authenticate event goes to HttpAuthState, which in turn ends in
        // DoneState on failure or moves on to a probe; every probe result ends in DoneState, and
        // ExitEvt is accepted from any state through mAnyState. The table refers to the state
        // fields, so it only works once createStates has assigned them.
        addTransition(LookupEvt.class, mIdleState, mLookupState);
        addTransition(LookupFailedEvt.class, mLookupState, mDoneState);
        addTransition(TestAmIOnReqEvt.class, mLookupState, mTestAmIOnState);
        addTransition(AuthenticateEvt.class, mLookupState, mHttpAuthState);
        addTransition(AuthenticationFailedEvt.class, mHttpAuthState, mDoneState);
        addTransition(TestAmIOnReqEvt.class, mHttpAuthState, mTestAmIOnState);
        addTransition(TestAmIOnResultEvt.class, mTestAmIOnState, mDoneState);

        addTransition(ExitEvt.class, mAnyState, mExitState);

        // transitions can be set on a particular state to timeout that state
        // as long as the transition on the event type that represents the timeout
        // is setup to go to the state we want to timeout
        setStateTimeout(mLookupState, 5 * 60);
    }

    @Override
    protected void createStates()
    {
        mIdleState = new IdleState(this);
        mLookupState = new LookupState(mContext, this);
        mHttpAuthState = new HttpAuthState(this);
        mTestAmIOnState = new TestAmIOnState(this);
        mDoneState = new DoneState(this);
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
     * Dispatch compares exact classes, so a subclass of a listed event falls through and returns
     * false, as does ExitEvt, which has no handler here. The lookup, probe-request and
     * authenticate handlers just return true, because their effect comes from the transition
     * table; the three outcome events each build an FHISAuthNotification from the event's code.
     */
    @Override
    protected boolean onEvent(StateMachineEvent evt)
    {
        Class<?> eventClass = evt.getClass();
        boolean handled = false;
        if (eventClass.equals(LookupEvt.class))
            handled = onLookup();
        else if (eventClass.equals(LookupFailedEvt.class))
            handled = onLookupFailed((LookupFailedEvt)evt);
        else if (eventClass.equals(TestAmIOnReqEvt.class))
            handled = onTestAmIOnReq();
        else if (eventClass.equals(TestAmIOnResultEvt.class))
            handled = onTestAmIOnResult((TestAmIOnResultEvt)evt);
        else if (eventClass.equals(AuthenticateEvt.class))
            handled = onAuthenticateEvt((AuthenticateEvt)evt);
        else if (eventClass.equals(AuthenticationFailedEvt.class))
            handled = onAuthenticationFailedEvt((AuthenticationFailedEvt)evt);

        return handled;

    }

    private boolean onAuthenticateEvt(AuthenticateEvt evt)
    {
        return true;
    }

    private boolean onAuthenticationFailedEvt(AuthenticationFailedEvt evt) {
        FHISAuthNotification fhisAuthNotification = new FHISAuthNotification(evt.getErrorCode());
        notifyConnectionManager(fhisAuthNotification);
        return true;
    }

    /**
     * Called when a lookup event has been received
     */
    protected boolean onLookup()
    {
        return true;
    }

    /**
     * Called when the lookup state fails for some reason
     * 
     * @param evt the event
     */
    protected boolean onLookupFailed(LookupFailedEvt evt)
    {
        FHISAuthNotification fhisNotification = new FHISAuthNotification(evt.getErrorCode());
        notifyConnectionManager(fhisNotification);
        return true;
    }

    protected boolean onTestAmIOnReq()
    {
        return true;
    }

    protected boolean onTestAmIOnResult(TestAmIOnResultEvt evt)
    {
        // FHISAuthNotification.isLoginSucceeded treats 22000, 22100, 22200 and 22300 as success
        // and any other code, such as 22005, as failure.
        FHISAuthNotification fhisNotification = new FHISAuthNotification(evt.getCode());
        notifyConnectionManager(fhisNotification);
        return true;
    }

    /**
     * Notifies the connection manager via EventCenter of the authentication result
     */
    protected void notifyConnectionManager(AuthNotification notification) {
        // The merge runs before the broadcast; if setAccumulator was never called this line throws
        // and no event is sent.
        mAccumulator.addAccumulator(mFhisAccumulator);
        OMAuthenticatorEvent evt = new OMAuthenticatorEvent(notification);
        EventCenter.getInstance().broadcast(evt);
    }

    /**
     * Credentials, timeout, retry and TLS settings are accepted and ignored by this authenticator.
     */
    @Override
    public void setUserCreds(String un, String pwd, boolean hasDynPwdd ){

    }

    @Override
    public void setAuthTimeout(int timeoutSecs) {

    }

    @Override
    public void setAuthRetryEnabled(boolean authRetryEnabled) {

    }

    @Override
    public void setTLSProtocols(String[] tlsProtocols) {

    }
}
