/*
 * Carries a single integer response code between Android components as a Parcelable. The parcel
 * holds only that one int, written and read in the same position.
 */
package com.sollevel.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthNotification implements Parcelable  {
	public static final Parcelable.Creator<AuthNotification> CREATOR = new Parcelable.Creator<AuthNotification>() {
		public AuthNotification createFromParcel(Parcel source) {
			return new AuthNotification(source);
		}
		public AuthNotification[] newArray(int size) {
			return new AuthNotification[size];
		}
		
	};

	
	public int getResponseCode() {
		return mResponseCode;
	}
	
	public AuthNotification(int responseCode) {
		mResponseCode = responseCode;
	}
	
	//-----------------------------------------------------------------
	// Parcelable Interface implementation
	//-----------------------------------------------------------------
	
 	public AuthNotification(Parcel in) {
    	// This must read exactly what writeToParcel writes; a new field needs a matching write and
    	// read in the same order, or later values come back shifted.
    	mResponseCode = in.readInt();
 	}
 
 	public int describeContents() {
	 	return 0;
 	}
 	
 	public void writeToParcel(Parcel dest, int flags) {
 		dest.writeInt(mResponseCode);
 	}
	
	
	protected int mResponseCode;
}
