/*
 * Carries an authentication notification as a parcelable event: the notification is written as a
 * nested parcelable and read back in the Parcel constructor, which CREATOR calls when the event is
 * unparcelled.
 */
package com.sollevel.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.auth.AuthNotification;

public class OMAuthenticatorEvent extends OMEvent {
	private AuthNotification mAuthNotification;
	
	public static final Parcelable.Creator<OMAuthenticatorEvent> CREATOR = new Parcelable.Creator<OMAuthenticatorEvent>() {
        public OMAuthenticatorEvent createFromParcel(Parcel source) {
            return new OMAuthenticatorEvent(source);
        }

        public OMAuthenticatorEvent[] newArray(int size) {
            return new OMAuthenticatorEvent[size];
        }
    };
	
	public OMAuthenticatorEvent(AuthNotification n) {
		mAuthNotification = n;
    }
	
	public OMAuthenticatorEvent(Parcel in) {
		// The class loader of AuthNotification is passed so the nested parcelable's class can be
		// resolved when the parcel is read in another context.
		this.mAuthNotification = in.readParcelable(AuthNotification.class.getClassLoader());
	}
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// A null notification is written too, as the reader always reads one.
		dest.writeParcelable(mAuthNotification, flags);
    }
	
	/**
	 * May return null if the event was built with a null notification.
	 */
	public AuthNotification getAuthNotification() {
		return mAuthNotification;
	}
}
