/*
 * Value object holding one application type's network thresholds: latency, minimum download and
 * upload rates, and packet loss percentage. Instances are built only within this package and never
 * change after construction.
 */
package com.sollevel.data;

public class Application {
	private ConnectionsProfilerXml.ApplicationType mAppType;
	private int mLatency;
	private long mMinDownloadBytes;
	private long mMinUploadBytes;
	private int mPacketLossPercent;
	public static int NOT_CONFIGURED = -1;
	
	/**
	 * Rates arrive as int bytes per second and are widened to long when stored.
	 */
	Application(ConnectionsProfilerXml.ApplicationType appType, int latency, int downloadBytesPerSecond, int uploadBytesPerSecond, int packetLossPercent) {
		mAppType = appType;
		mLatency = latency;
		mMinDownloadBytes = downloadBytesPerSecond;
		mMinUploadBytes = uploadBytesPerSecond;
		mPacketLossPercent = packetLossPercent;
	}
	
	public ConnectionsProfilerXml.ApplicationType getAppType() {
		return mAppType;
	}
	
	public int getMaxLatency() {
		return mLatency;
	}
	
	public long getMinDownloadBytesPerSecond() {
		return mMinDownloadBytes;
	}
	
	public long getMinUploadBytesPerSecond () {
		return mMinUploadBytes;
	}
	
	public int getPacketLossPercent () {
		return mPacketLossPercent;
	}
}
