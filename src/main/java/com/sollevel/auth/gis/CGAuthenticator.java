/*
 * Adds a captcha step to the GIS authenticator's state machine: after lookup, a captcha launch
 * event moves to a launch state, a poll event moves to a polling state, and a success or failure
 * event returns to idle. The transition table uses the state objects that createStates assigns, so
 * those fields must be set before the table is built. onEvent sends each captcha event to a
 * handler that reports progress to the connection manager through CaptchaNotification and
 * GisAuthNotification. A captcha success starts login again, up to a fixed number of times per
 * connection attempt.
 */
package com.sollevel.auth.gis;

import android.content.Context;

import com.sollevel.auth.BaseLoginInfo;
import com.sollevel.auth.cg.events.CGCaptchaLaunchEvt;
import com.sollevel.auth.cg.events.CGCaptchaPollEvt;
import com.sollevel.auth.cg.states.CGCaptchaLaunchState;
import com.sollevel.auth.cg.states.CGCaptchaPollingState;
import com.sollevel.auth.cg.states.CGLookupState;
import com.sollevel.auth.gis.events.CaptchaFailureEvt;
import com.sollevel.auth.gis.events.CaptchaSuccessEvt;
import com.sollevel.auth.gis.states.CaptchaDoneState;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.StateMachineEvent;

public class CGAuthenticator extends GISAuthenticator implements ICaptchaAuthenticator {
    private static final String TAG = "OM.CGAuthenticator";
    protected CGCaptchaLaunchState mCaptchaLaunchState;
    protected CGCaptchaPollingState mCaptchaPollState;
    protected CaptchaDoneState mCaptchaDoneState;
    /**
     * Counts captcha successes of the current connection attempt; login resets it. It is checked
     * against MAX_FAILED_GATEWAY_RETRY_COUNT before each new login after a captcha.
     */
    private int mFailedGatewayRetryCount = 0;
    /**
     * With the pre-increment check in onCaptchaSuccess, this limit allows three follow-up logins
     * after captcha successes within one connection attempt.
     */
    private final int MAX_FAILED_GATEWAY_RETRY_COUNT = 3;

    public CGAuthenticator(Context context) {
        super(context, "CGAuthenticator", TAG);
     }

    @Override
    public void login(BaseLoginInfo loginInfo) {
        // A new connection attempt starts its count again; the logins after a captcha success
        // call super.login and keep it.
        mFailedGatewayRetryCount = 0;
        // The polling state's own count is reset here as well, so both counts start fresh together
        // for the new attempt.
        mCaptchaPollState.resetFailedGatewayRetryCount();
        super.login(loginInfo);
    }

    /**
    * Reset the Captcha timeout status in the Captcha Poll State
    */
    public void resetCaptchaTimeOut() {
        // Locking this authenticator keeps the reset and its log line together with any other code
        // that synchronizes on the same instance.
        synchronized (this) {
           mCaptchaPollState.resetCaptchaTimeOut();
           Log.i(TAG, "CG captcha poll timeout reset");
        }
    }

    @Override
    protected void initializeTransitionTable() {
        super.initializeTransitionTable();
        // This event only leads out of the lookup state, which createStates sets to the
        // CG-specific lookup state.
        addTransition(CGCaptchaLaunchEvt.class, mLookupState, mCaptchaLaunchState);
        addTransition(CGCaptchaPollEvt.class, mCaptchaLaunchState, mCaptchaPollState);
        // Success and failure both return to idle; any new login after a success is started by
        // onCaptchaSuccess.
        addTransition(CaptchaFailureEvt.class, mCaptchaPollState, mIdleState);
        addTransition(CaptchaSuccessEvt.class, mCaptchaPollState, mIdleState);
        setStateTimeout(mCaptchaPollState, 300); // polling timeout = 5 minutes
    }

    @Override
    protected void createStates() {
        super.createStates();
        // This runs after super.createStates, so the parent cannot overwrite the CG lookup state.
        mLookupState = new CGLookupState(this);
        mCaptchaLaunchState = new CGCaptchaLaunchState(this);
        mCaptchaPollState = new CGCaptchaPollingState(this);
        mCaptchaDoneState = new CaptchaDoneState(this);
    }

    @Override
    protected boolean onEvent(StateMachineEvent evt) {
        // The check uses exact class equality, so a subclass of any of these events goes to
        // super.onEvent instead of the captcha handlers.
        Class<?> eventClass = evt.getClass();
        if (eventClass.equals(CGCaptchaLaunchEvt.class)) {
            return onCaptchaLaunch((CGCaptchaLaunchEvt) evt);
        } else if (eventClass.equals(CGCaptchaPollEvt.class)) {
            return onCaptchaPoll((CGCaptchaPollEvt) evt);
        } else if (eventClass.equals(CaptchaSuccessEvt.class)) {
            return onCaptchaSuccess((CaptchaSuccessEvt) evt);
        } else if (eventClass.equals(CaptchaFailureEvt.class)) {
            return onCaptchaFailure((CaptchaFailureEvt) evt);
        } else {
            return super.onEvent(evt);
        }
    }

    protected boolean onCaptchaLaunch(CGCaptchaLaunchEvt evt) {
        Log.logDiagInfoEx(TAG, String.format("Captcha landing page: %s", evt.getCaptchaURL()));
        CaptchaNotification captchaNotification
            = new CaptchaNotification(CaptchaNotification.CaptchaState.DisplayCaptcha);
        captchaNotification.setCaptchaUrl(evt.getCaptchaURL());
        notifyConnectionManager(captchaNotification);
        return true;
    }

    protected boolean onCaptchaPoll(CGCaptchaPollEvt evt) {
        Log.logDiagInfoEx(TAG, "Starting Captcha poll");
        // Only logs; the move into the polling state comes from the transition table.
        return true;
    }

    protected boolean onCaptchaSuccess(CaptchaSuccessEvt evt) {
        Log.logDiagInfoEx(TAG, "Captcha page validation success");
        CaptchaNotification captchaNotification
            = new CaptchaNotification(CaptchaNotification.CaptchaState.CaptchaSuccess); 
        notifyConnectionManager(captchaNotification);
        // Pre-increment: the first three successes of a connection attempt run login again with a
        // null argument. From the fourth on, error 20001 is reported and no login starts.
        if (++mFailedGatewayRetryCount <= MAX_FAILED_GATEWAY_RETRY_COUNT) {
            // A null login info is passed here; only the public login resets the counts, so this
            // retry keeps them.
            super.login(null);
        } else {
            Log.logDiagInfoEx(TAG, "Exceeded captcha redirects");
            GisAuthNotification gisNotification =
                    new GisAuthNotification(20001);
            notifyConnectionManager(gisNotification);
        }
        return true;
    }

    protected boolean onCaptchaFailure(CaptchaFailureEvt evt) {
        CaptchaNotification.CaptchaState state = CaptchaNotification.CaptchaState.CloseCaptcha;
        // Error 20003 maps to GatewayReject and 20002 to Timeout; any other code closes the
        // captcha. For example, 20002 sends a Timeout captcha notification and then
        // GisAuthNotification(20002).
        if (evt.getErrorCode() == 20003) {
            state = CaptchaNotification.CaptchaState.GatewayReject;
        } else if (evt.getErrorCode() == 20002) {
            state = CaptchaNotification.CaptchaState.Timeout;
        }
        // notify connection manager to close the captcha page
        CaptchaNotification captchaNotification = new CaptchaNotification(state);
        notifyConnectionManager(captchaNotification);

        // notify connection manager about the auth error
        GisAuthNotification gisNotification
                = new GisAuthNotification(evt.getErrorCode());
        // The captcha page is told to close first, and then the auth error is reported with the
        // same code.
        notifyConnectionManager(gisNotification);
        return true;
    }
}
