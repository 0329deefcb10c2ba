/*
 * Reports whether an authentication attempt succeeded, carrying the NAI string and password used
 * for it.
 */
package com.sollevel.events;

public class OMISEELAuthEvent extends OMEvent {

	private final String mNaiString;
	private final String mPassword;
	/**
	 * Fixed at construction together with the credentials, so one event describes exactly one
	 * attempt.
	 */
	private final boolean mIsSuccess;

	public OMISEELAuthEvent(String naiString, String password, boolean isSuccess) {
		mNaiString = naiString;
		mPassword = password;
		mIsSuccess = isSuccess;
	}

	public String getNaiString() {
		return mNaiString;
	}

	public String getPassword() {
		return mPassword;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}
}
