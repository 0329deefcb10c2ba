/*
 * Carries one request: an event id, an error code, credentials, a synchronous flag and an
 * OMAccumulator.
 */
package com.sollevel.events;

import com.sollevel.accumulator.OMAccumulator;

public class OMRtnRequestEvent extends OMEvent{
	protected final int mEventID, mErrorCode;
	protected final String mUsername, mPassword;
	protected final boolean mSync;
	/**
	 * Unlike the other fields it is not final, though nothing in this class reassigns it.
	 */
	protected OMAccumulator mAccumulator;

	/**
	 * sync is a Boolean unboxed into a boolean field, so passing null throws a
	 * NullPointerException here.
	 */
	public OMRtnRequestEvent(int eventID, int errorCode, String username, String password, Boolean sync, OMAccumulator accumulator)
	{
		mEventID=eventID;
		mErrorCode = errorCode;
		mUsername = username;
		mPassword = password;
		mSync = sync;
		mAccumulator = accumulator;
	}

	public int getEventID(){
		return mEventID;
	}
	
	public int getRtnErrorCode() {
		return mErrorCode;
	}

	public String getUsername(){
		return mUsername;
	}
	
	public String getPassword(){
		return mPassword;
	}
	
	public boolean isSynchronous(){
		return mSync;
	}
	
	public OMAccumulator getAccumulator() {
		return mAccumulator;
	}
}
