/*
 * Event carrying a download's directory, file name and content type, plus two flags: whether the
 * download completed and whether the file is of the blacklist database type. The fields are
 * package-visible and not final, and each getter returns its field as stored.
 */
package com.sollevel.events;

public class OMDownloadCompletedEvent extends OMEvent {
	String mDirectory;
	String mFileName;
	String mContentType;
	boolean mDownloadCompleted;
	boolean mIsDBTypeBlacklist;

	public OMDownloadCompletedEvent(String fileDir,
			String fileName, String contentType, boolean isDownloadCompeted, boolean isDBTypeBlacklist) {
		mDirectory = fileDir;
		mFileName = fileName;
		mContentType = contentType;
		mDownloadCompleted = isDownloadCompeted;
		mIsDBTypeBlacklist = isDBTypeBlacklist;
	}

	public String getDirectory() {
		return mDirectory;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getContentType() {
		return mContentType;
	}

	public boolean isdownloadCompleted() {
		return mDownloadCompleted;
	}

	public boolean isBlacklist() {
		return mIsDBTypeBlacklist;		
	}
}
