/*
 * Polls the portal for the authentication outcome, using the URL carried by a GCAuthPollPayload.
 * Entering the state resets the inherited polling state and then starts polling. A missing payload
 * or a timeout reports failure, and every failure first posts an event that closes the captcha
 * with a login-fail state.
 */
package com.sollevel.auth.gc.states;

import com.sollevel.auth.gc.payload.GCAuthPollPayload;
import com.sollevel.auth.gis.CaptchaNotification;
import com.sollevel.auth.gis.events.CloseCaptchaEvent;
import com.sollevel.auth.gis.states.AuthenticateState;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.StateMachine;

/**
 * GCAuthPollState provides support for polling the portal for the authentication status
 *
 */
public class GCAuthPollState extends AuthenticateState {

	public GCAuthPollState(StateMachine owner) {

		super("GCAuthPollState", owner);
	}

	@Override
	public void onEnter() {

		super.reset();

		// Get the pollURL necessary for polling
		startPolling();
	}

	@Override
	public void onTimeout() {

		super.onTimeout();

		Log.e(TAG, "GIS athentication timeout occurred!");

		notifyAuthFailure(17102);
	}

	protected void startPolling() {

		mPolling = true;

		GCAuthPollPayload payload = (GCAuthPollPayload) getPayload();

		// With no payload there is no URL to poll, so failure 17001 is reported and no poll is
		// started.
		if (payload == null) {
			Log.e(TAG, "Failure, null payload during authentication polling.");

			notifyAuthFailure(17001);
			return;
		}

		mPollUrl = payload.getPollURL();

		super.continuePolling(mPollUrl);
	}

	@Override
	protected void notifyAuthFailure(int errorCode) {
		// The close event is posted before the inherited failure notice, so the captcha close is
		// queued ahead of the failure report.
		CloseCaptchaEvent evt = new CloseCaptchaEvent(CaptchaNotification.CaptchaState.CloseCaptchaLoginFail);
		super.postEvent(evt);
		super.notifyAuthFailure(errorCode);
	}
}
