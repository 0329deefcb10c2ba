/*
 * Holds per-session values, as public mutable fields, for use when a connection record is
 * generated.
 */
package com.sollevel.sqm;

/**
 *  Session parameters used when generating an SQM HashTable record.
 */
public class SQMSessionParams  {
	public String mConnectionStatus;
	public String mConnectionStatusCode;
	public String mDisconnectReasonCode;

	public String mConnectReason;
	public String mRtnStatusCode;
	public String mUserName;
	public String mStartTime;
	public String mStopTime;
	public String mDialerID;	
	public String mDialerIDTimestamp;

	/**
	 * Empties seven fields; the start and stop times and the dialer id timestamp keep their
	 * values.
	 */
	public void clear()
	{
		mConnectionStatus = "";
		mConnectionStatusCode = "";		
		mDisconnectReasonCode = "";
		mUserName = "";		
		mDialerID = "";
		mConnectReason = "";
		mRtnStatusCode = "";
	}
}
