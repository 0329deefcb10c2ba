/*
 * Read-only holder for three values set once in the constructor: a GIS rejection flag, a status
 * string and a list of integer failover error codes.
 */
package com.sollevel.conn.util;

import java.util.List;

public class LoginFailedExtras
{

	private final boolean mIsGISLoginAuthRejected;

    private final String mRTNStatus;
    private final List<Integer> mFailoverErrorList;

	public LoginFailedExtras ( final boolean isGISLoginAuthRejected, final String rtnStatus, final List<Integer> failoverErrorList ) {
		mIsGISLoginAuthRejected = isGISLoginAuthRejected;
        mRTNStatus = rtnStatus;
        // The list reference is stored as given, so later changes by the caller show through
        // getFailoverErrorList.
        mFailoverErrorList = failoverErrorList;
	}
	
	public boolean isGISLoginAuthFailed( ) {
		return mIsGISLoginAuthRejected;
	}

    public String getRTNStatus() { return mRTNStatus; }

    public List<Integer> getFailoverErrorList() { return mFailoverErrorList; }
}
