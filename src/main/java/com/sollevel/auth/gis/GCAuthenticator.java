/*
 * Runs a captcha-gated login as a state machine. Idle goes to lookup, lookup goes to authenticate,
 * which can launch a captcha page, then captcha polling follows, and a successful captcha leads to
 * polling for the auth result. initializeTransitionTable builds the whole table itself without
 * calling super. It reuses base fields such as mIdleState and mAnyState, which must already exist
 * from super.createStates. onEvent handles the captcha events by sending CaptchaNotification and
 * GisAuthNotification objects to the connection manager, and passes every other event to the base
 * class.
 */
package com.sollevel.auth.gis;

import android.content.Context;

import com.sollevel.auth.gc.events.GCCaptchaLaunchEvt;
import com.sollevel.auth.gc.events.GCCaptchaPollEvt;
import com.sollevel.auth.gc.events.GCCaptchaSuccessEvt;
import com.sollevel.auth.gc.states.GCAuthPollState;
import com.sollevel.auth.gc.states.GCAuthenticateState;
import com.sollevel.auth.gc.states.GCCaptchaLaunchState;
import com.sollevel.auth.gc.states.GCCaptchaPollingState;
import com.sollevel.auth.gc.states.GCLookupState;
import com.sollevel.auth.gis.events.AuthFailureEvt;
import com.sollevel.auth.gis.events.AuthSuccessEvt;
import com.sollevel.auth.gis.events.AuthenticateEvt;
import com.sollevel.auth.gis.events.CaptchaFailureEvt;
import com.sollevel.auth.gis.events.CloseCaptchaEvent;
import com.sollevel.auth.gis.events.ExitEvt;
import com.sollevel.auth.gis.events.LogoffDoneEvt;
import com.sollevel.auth.gis.events.LogoffEvt;
import com.sollevel.auth.gis.events.LookupEvt;
import com.sollevel.auth.gis.events.LookupFailedEvt;
import com.sollevel.auth.gis.states.CaptchaDoneState;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.StateMachineEvent;

public class GCAuthenticator extends GISAuthenticator implements ICaptchaAuthenticator {
    private static final String TAG = "OM.GCAuthenticator";
    /**
     * Static, so all instances share one context, and each new instance overwrites it with its
     * own.
     */
    private static Context mContext;
    protected GCCaptchaLaunchState mCaptchaLaunchState;
    protected GCCaptchaPollingState mCaptchaPollState;
    protected CaptchaDoneState mCaptchaDoneState;
    protected GCAuthPollState mAuthPollState;

    /**
     * Creates a new instance of the GCAuthenticator class.
     *
     * @param context the application context
     */

    public GCAuthenticator(Context context) {
        super(context, "GCAuthenticator", TAG);
        mContext = context;
    }

    /**
    * Reset the Captcha timeout status in the Captcha Poll State
    */
    public void resetCaptchaTimeOut() {
        // Locks on the authenticator itself, so the reset does not interleave with other code
        // synchronized on this instance. mCaptchaPollState is null until createStates runs, so an
        // earlier call throws NullPointerException.
        synchronized (this) {
           mCaptchaPollState.resetCaptchaTimeOut();
           Log.i(TAG, "GC captcha poll timeout reset");
        }
    }

    @Override
    protected void initializeTransitionTable() {
        // Because super.initializeTransitionTable is not called, the machine has only the
        // transitions listed here.
        addTransition(LookupEvt.class, mIdleState, mLookupState);
        addTransition(LookupFailedEvt.class, mLookupState, mIdleState);
        addTransition(AuthenticateEvt.class, mLookupState, mAuthenticateState);
        // A lookup can go straight to the authenticated state when AuthSuccessEvt arrives,
        // skipping authentication and captcha.
        addTransition(AuthSuccessEvt.class, mLookupState, mDoneAuthenticatingState);
        addTransition(GCCaptchaLaunchEvt.class, mAuthenticateState, mCaptchaLaunchState);
        addTransition(GCCaptchaPollEvt.class, mCaptchaLaunchState, mCaptchaPollState);
        addTransition(CaptchaFailureEvt.class, mCaptchaPollState, mIdleState);
        // Captcha success does not end the flow here; it moves to mAuthPollState, which then waits
        // for AuthSuccessEvt or AuthFailureEvt.
        addTransition(GCCaptchaSuccessEvt.class, mCaptchaPollState, mAuthPollState);
        addTransition(AuthSuccessEvt.class, mAuthPollState, mDoneAuthenticatingState);
        addTransition(AuthFailureEvt.class, mAuthPollState, mIdleState);
        addTransition(LogoffEvt.class, mDoneAuthenticatingState, mLoggingOutState);
        addTransition(LogoffDoneEvt.class, mLoggingOutState, mIdleState);
        // AuthFailureEvt has both a specific entry from mAuthPollState and a wildcard entry; both
        // lead to mIdleState, so the outcome is the same whichever entry applies.
        addTransition(ExitEvt.class, mAnyState, mExitState);
        addTransition(AuthFailureEvt.class, mAnyState, mIdleState);
        addTransition(LogoffEvt.class, mAnyState, mLoggingOutState);
        setStateTimeout(mAuthPollState, 40); // auth profile polling timeout = 40 seconds
        // Both polling states time out, the auth poll one far sooner than the captcha poll.
        setStateTimeout(mCaptchaPollState, 300); // polling timeout = 5 minutes
    }

    @Override
    protected void createStates() {
        // Only lookup and authenticate are replaced with GC variants; the other states used in the
        // table keep the objects built by super.createStates.
        super.createStates();
        mLookupState = new GCLookupState(this);
        mAuthenticateState = new GCAuthenticateState(this);
        mCaptchaLaunchState = new GCCaptchaLaunchState(this);
        mCaptchaPollState = new GCCaptchaPollingState(this);
        mCaptchaDoneState = new CaptchaDoneState(this);
        mAuthPollState = new GCAuthPollState(this);
    }

    @Override
    protected boolean onEvent(StateMachineEvent evt) {
        Class<?> eventClass = evt.getClass();
        // Matching uses exact class equality, so subclasses of these events go to super.onEvent
        // instead.
        if (eventClass.equals(GCCaptchaLaunchEvt.class)) {
            return onCaptchaLaunch((GCCaptchaLaunchEvt) evt);
        } else if (eventClass.equals(GCCaptchaPollEvt.class)) {
            return onCaptchaPoll((GCCaptchaPollEvt) evt);
        } else if (eventClass.equals(GCCaptchaSuccessEvt.class)) {
            return onCaptchaSuccess((GCCaptchaSuccessEvt) evt);
        } else if (eventClass.equals(CaptchaFailureEvt.class)) {
            return onCaptchaFailure((CaptchaFailureEvt) evt);
        } else if (eventClass.equals(CloseCaptchaEvent.class)) {
            return onCloseCaptchaEvent((CloseCaptchaEvent) evt);
        } else {
            return super.onEvent(evt);
        }
    }

    protected boolean onCaptchaLaunch(GCCaptchaLaunchEvt evt) {
        // The landing URL from the event is forwarded so the connection manager can open the
        // captcha page.
        Log.logDiagInfoEx(TAG, String.format("Captcha landing page: %s", evt.getCaptchaURL()));
        CaptchaNotification captchaNotification
            = new CaptchaNotification(CaptchaNotification.CaptchaState.DisplayCaptcha);
        captchaNotification.setCaptchaUrl(evt.getCaptchaURL());
        notifyConnectionManager(captchaNotification);
        return true;
    }

    protected boolean onCaptchaPoll(GCCaptchaPollEvt evt) {
        Log.logDiagInfoEx(TAG, "Starting Captcha poll");
        return true;
    }

    /**
     * Unlike the CG flow, no login is started here; the transition to mAuthPollState carries the
     * process forward.
     */
    protected boolean onCaptchaSuccess(GCCaptchaSuccessEvt evt) {
        Log.logDiagInfoEx(TAG, "Captcha page validation success");
        CaptchaNotification captchaNotification
            = new CaptchaNotification(CaptchaNotification.CaptchaState.CaptchaSuccess); 
        notifyConnectionManager(captchaNotification);
        return true;
    }

    protected boolean onCaptchaFailure(CaptchaFailureEvt evt) {
        // Only error code 20002 changes the state, to Timeout. Every other code, 20003 included,
        // closes the page with CloseCaptcha, and the raw code is still forwarded in the
        // GisAuthNotification.
        CaptchaNotification.CaptchaState state = CaptchaNotification.CaptchaState.CloseCaptcha;
        if (evt.getErrorCode() == 20002) {
            state = CaptchaNotification.CaptchaState.Timeout;
        }
        // notify connection manager to close the captcha page
        CaptchaNotification captchaNotification = new CaptchaNotification(state);
        // The page-close notification goes out before the auth error notification.
        notifyConnectionManager(captchaNotification);

        // notify connection manager about the auth error
        GisAuthNotification gisNotification
                = new GisAuthNotification(evt.getErrorCode());
        notifyConnectionManager(gisNotification);
        return true;
    }

    // Notify connection manager to close captcha page, but
    // does not send out AuthNotification
    protected boolean onCloseCaptchaEvent(CloseCaptchaEvent evt) {
        // The CaptchaState comes straight from the event, with no error-code mapping, and no URL
        // is set.
        CaptchaNotification captchaNotification
            = new CaptchaNotification(evt.getCaptchaState());
        notifyConnectionManager(captchaNotification);
        return true;
    }
}
