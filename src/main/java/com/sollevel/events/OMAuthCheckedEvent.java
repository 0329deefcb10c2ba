/*
 * Account event holding two package-visible, non-final flags set at construction: whether
 * credentials were checked and whether that check was late.
 */
package com.sollevel.events;

public class OMAuthCheckedEvent extends OMAccountEvent {

	boolean mCredentialsChecked;
	boolean mIsLateCheck;

	public OMAuthCheckedEvent(boolean checked , boolean isLateCredentialsCheck ) {
		mCredentialsChecked = checked;
		mIsLateCheck = isLateCredentialsCheck;
	}

	public boolean isCredentialsChecked() {

		return mCredentialsChecked;
	}

	public boolean isLateCredentialscheck() {
		return mIsLateCheck;
	}
}
