/*
 * Holds five values given to the constructor and returns each through its own getter; no method in
 * the class changes them afterwards.
 */
package com.sollevel.data.BrownList;

public class BrownListInfo {
	
	private String mRegionId;
	private String mContentType;
	private String mCheckSum;
	private String mDownloadURL;
	private int mDownloadSize;
	
	/**
	 * Stores each argument exactly as passed, with no null or range checks, so a getter can return
	 * null or a negative size.
	 */
	public BrownListInfo(String regionId, String contentType, String checkSum, String downloadURL, int downloadSize) {
		mRegionId = regionId;
		mContentType = contentType;
		mCheckSum = checkSum;
		mDownloadURL = downloadURL;
		mDownloadSize = downloadSize;		
	}
	
	public String getRegionId(){
		return mRegionId;
	}
	
	public String getContentType(){
		return mContentType;
	}
	
	public String getCheckSum(){
		return mCheckSum;
	}
	
	public String getDownloadURL(){
		return mDownloadURL;
	}
	
	public int getDownloadSize(){
		return mDownloadSize;
	}
}
