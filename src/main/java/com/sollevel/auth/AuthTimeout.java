/*
 * Runs a one-shot countdown that calls the callback's onAuthTimeout after the configured number of
 * seconds unless stop comes first. Calling start again replaces any pending countdown, and the
 * callback runs on the Timer's background thread.
 */
package com.sollevel.auth;

import com.sollevel.jsonlog.connection.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to generate an authentication timeout signal if a given timeout 
 * (in seconds) expires before stop is called.
 * 
 */
public class AuthTimeout
{
	private final static String TAG="OM.AuthTimeout";	
	private Timer mTimer;
	private int mTimeOut=0;
	private AuthTimeoutCallback mTimeoutCallback;
	
	public AuthTimeout(AuthTimeoutCallback callback, int timeout) {
		mTimeoutCallback = callback;
		mTimeOut = timeout;
	}
	
	public void setTimeout(int timeOutSeconds) {
		mTimeOut = timeOutSeconds;
	}
	
	public void start() {		
		// Cancelling the old timer keeps a second countdown from firing after a restart.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The delay is mTimeOut*1000 milliseconds, so 30 gives 30000 ms; setTimeout only affects
		// the next start.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "<Auth timeout signalled!!!>");
				mTimeoutCallback.onAuthTimeout();
				return;
			}
		}, mTimeOut*1000);
		Log.i(TAG, "<Authentication timeout started>");
	}
	
	public void stop () {
		if (mTimer == null) {
			Log.i(TAG, "<Authentication timeout stop ignored -timer not set>");
		} else {
			mTimer.cancel();
			// Clearing the field makes later stop calls just log.
			mTimer = null;
			Log.i(TAG, "<Authentication timeout stopped>");
		}
	}
}
