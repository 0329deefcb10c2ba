/*
 * Keeps an in-memory list of RecentConnectionRecord objects in the order they were added, reached
 * through a shared instance created on first use, with methods to append, read and clear it.
 */
package com.sollevel.data;

import java.util.ArrayList;

// Keeps a list of the recent connection records.

public class RecentConnectionHistory
{  
	public ArrayList<RecentConnectionRecord> mRecentConnInfoList ;
	private RecentConnectionRecord mConnRecord;
	private static RecentConnectionHistory mInstance = null;
	
	public RecentConnectionHistory(){
	        mRecentConnInfoList = new ArrayList<RecentConnectionRecord>();      
	}
	/*method to access this class as a singleton */
	public static RecentConnectionHistory getInstance(){
	        // The constructor is public, so other instances with separate lists can also exist.
	        if(mInstance == null)
	            mInstance = new RecentConnectionHistory();
	        return mInstance;
	}
	
	public void setRecentConnInfo(RecentConnectionRecord record){
	        // The fresh record is replaced at once by the argument, so the list holds the caller's
	        // own object.
	        mConnRecord = new RecentConnectionRecord();
	        mConnRecord = record;
	        mRecentConnInfoList.add(mConnRecord);
	}              

	/**
	 * Returns the live list, so changes made by the caller alter the history itself.
	 */
	public ArrayList<RecentConnectionRecord> getRecentConnInfo(){
	        return mRecentConnInfoList;
	}
	
	public void clearHistory(){
		mRecentConnInfoList.clear();
	}
}
