/*
 * Holds the settings for one connection quality test: its type, time limits for download and
 * upload, transfer sizes and the download resource.
 */
package com.sollevel.data;

import com.sollevel.data.ConnectionsProfilerXml.TestType;

public class ConnectionQualityTestParams {
	private TestType   mType;
	private String     mResource;
	private long       mMaxDownloadTime;
	private long       mMaxUploadTime;
	private int        mDownloadSizeBytes;
	private int        mUploadSizeBytes;

	/**
	 * Values are stored as passed with no unit conversion; the size arguments go straight into the
	 * byte-count fields and come back unchanged from getDownloadSize and getUploadSize.
	 */
	public ConnectionQualityTestParams(TestType type, long downloadTime, long uploadTime, int downloadSizeInMB, int uploadSizeInMB) {
		mType              = type;
		mMaxDownloadTime   = downloadTime;
		mMaxUploadTime     = uploadTime;
		mDownloadSizeBytes = downloadSizeInMB;
		mUploadSizeBytes   = uploadSizeInMB;
	}
	
	/**
	 * The resource is not part of the constructor, so getDownloadResource returns null until this
	 * is called.
	 */
	public void setDownloadResource(String resource){
		this.mResource = resource;
	}

	public TestType getType() {
		return mType;
	}

	public long getDownloadTimeout() {
		return mMaxDownloadTime;
	}

	public long getUploadTimeout() {
		return mMaxUploadTime;
	}

	public int getDownloadSize() {
		return mDownloadSizeBytes;
	}

	public int getUploadSize() {
		return mUploadSizeBytes;
	}
	
	public String getDownloadResource() {
		return mResource;
	}

}
