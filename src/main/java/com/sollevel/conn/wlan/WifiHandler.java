/*
 * Runs periodic Wi-Fi scanning on an Android Handler using two kinds of delayed message: an
 * active-scan message that asks the radio to scan, and a passive-scan message that only
 * rebroadcasts the latest scan results as an event. EventCenter receivers start the cycle when
 * Wi-Fi turns enabled or the screen turns on, and cancel queued messages when Wi-Fi turns disabled
 * or the screen turns off. An outside request can set a custom active-scan interval, which
 * overrides the default timing until an end request resets it to zero. The screen and scan-request
 * receivers act only after registerEvent, while the Wi-Fi state receiver is subscribed in the
 * constructor.
 */
package com.sollevel.conn.wlan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMScreenEvent;
import com.sollevel.events.wifi.OMActiveWiFiScanEndRequestEvent;
import com.sollevel.events.wifi.OMActiveWiFiScanRequestEvent;
import com.sollevel.events.wifi.OMWiFiScanResultEvent;
import com.sollevel.events.wifi.OMWiFiStateChangeEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.osplugin.Initializer;
import com.sollevel.receiver.OMEventReceiver;

import java.util.List;

class WifiHandler extends Handler {
	
	private static String TAG = "OM.WifiHandler";

	/* Handler message types */
	private static final int HMSG_POLLING_ACTIVE_SCAN = 0;
	/**
	 * These values are the Message.what codes that handleMessage switches on and that the remove
	 * methods match against.
	 */
	private static final int HMSG_POLLING_PASSIVE_SCAN = 1;

	/**
	 * In persistent mode active scans repeat every 15 seconds and no passive messages are queued;
	 * otherwise active scans repeat every minute and passive ones every 15 seconds.
	 */
	private static final int INTERVAL_ONE_MINUTE_MILLIS = 60000;
	private static final int INTERVAL_FIFTEEN_SECONDS_MILLIS = 15000;

	private Context mContext; 
	private ScanRequestReceiver mScanRequestReceiver;
	private ScanRequestEndReceiver mScanRequestEndReceiver;
	private ScreenEventReceiver mScreenReceiver;
	/**
	 * A value of zero or less means no custom interval. It is volatile because receivers write it
	 * and handleMessage reads it.
	 */
	private volatile long mScanRequestInterval; 
	private boolean mIsPersistentScan;

	public WifiHandler(Context context, boolean isPersistentScan) {

		mContext = context;
		mIsPersistentScan = isPersistentScan;
		mScanRequestInterval = 0; 

		// screen state receiver
		mScreenReceiver = new ScreenEventReceiver(); 
		
		// receivers for wifi scan requests
		mScanRequestReceiver = new ScanRequestReceiver();
		mScanRequestEndReceiver = new ScanRequestEndReceiver();

		// receiver for wifi state events
		WifiStateEventReceiver wifiStateReceiver = new WifiStateEventReceiver();
		// This receiver is held in no field, so unregisterEvent leaves it subscribed.
		EventCenter.getInstance().subscribe(OMWiFiStateChangeEvent.class, wifiStateReceiver);

		Initializer.getInstance(mContext).registerWifiIntents();

	}
	
	public void unregisterEvent() {
		EventCenter.getInstance().unsubscribe(mScreenReceiver);
		EventCenter.getInstance().unsubscribe(mScanRequestReceiver);
		EventCenter.getInstance().unsubscribe(mScanRequestEndReceiver);
	}
	
	public void registerEvent() {
		EventCenter.getInstance().subscribe(OMScreenEvent.class, mScreenReceiver);
		EventCenter.getInstance().subscribe(OMActiveWiFiScanRequestEvent.class, mScanRequestReceiver);
		EventCenter.getInstance().subscribe(OMActiveWiFiScanEndRequestEvent.class, mScanRequestEndReceiver);
	}
	

	private void broadcastScanResultEvent() {

		List<ScanResult> scanResult = WifiUtil.getsInstance(mContext).getScanResult();
		// A null result broadcasts nothing.
		if (scanResult != null) {
			OMWiFiScanResultEvent wiFiStateChangeEvent = new OMWiFiScanResultEvent(scanResult);
			EventCenter.getInstance().broadcast(wiFiStateChangeEvent);
		}
	}

	/**
	 * Removing first keeps at most one active message queued, so each call replaces the earlier
	 * deadline. For example, two calls with 60000 leave a single message due 60 s after the second
	 * call.
	 */
	private void enqueueActiveScanMessage(long delayMillis) {
		
		removeActiveScanMessage();
		sendEmptyMessageDelayed(HMSG_POLLING_ACTIVE_SCAN, delayMillis);
	}

	private void enqueueNextActiveScan() {

		if (mIsPersistentScan)
			enqueueActiveScanMessage(INTERVAL_FIFTEEN_SECONDS_MILLIS);
		else
			enqueueActiveScanMessage(INTERVAL_ONE_MINUTE_MILLIS);
	}
	
	/**
	 * Scans at once, and reschedules the next active message only when a custom interval is set.
	 * With zero, any queued active message keeps its old timing.
	 */
	private void scanRequest(long interval) {

		// trigger active scan
		startWifiScan();

		// schedule active scan based on supplied interval
		if (isScanIntervalDefined()) {
			removeActiveScanMessage();
			enqueueActiveScanMessage(interval);
		}

	}

	private void enqueueNextPassiveScan() {

		if (!mIsPersistentScan)
			enqueuePassiveScanMessage(INTERVAL_FIFTEEN_SECONDS_MILLIS);
	}

	private void enqueuePassiveScanMessage(long delayMillis) {

		// Unlike active messages, a queued passive message is not replaced, so repeated calls keep
		// the earliest deadline.
		if (!hasMessages(HMSG_POLLING_PASSIVE_SCAN)) 
			sendEmptyMessageDelayed(HMSG_POLLING_PASSIVE_SCAN, delayMillis);
	}

	private void enqueueScan() {

		enqueueNextActiveScan();
		enqueueNextPassiveScan();
	}
	
	/**
	 * Runs within the message loop; handles the periodic active and passive scan messages.
	 */
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		switch (msg.what) {
		case HMSG_POLLING_ACTIVE_SCAN:
			Log.v(TAG, "POLLING_ACTIVE_SCAN");
			startandEnqueueWifiScan(true);
			break;
		case HMSG_POLLING_PASSIVE_SCAN:
			Log.v(TAG, "POLLING_PASSIVE_SCAN");
			startandEnqueueWifiScan(false);
			break;
		default:
			break;
		}
	}

	private void removeActiveScanMessage() {
		
		if (hasMessages(HMSG_POLLING_ACTIVE_SCAN)) {
			Log.i(TAG, "removing active scan message");
			removeMessages(HMSG_POLLING_ACTIVE_SCAN);
		}
	}

	/**
	 * In persistent mode only passive messages are cleared, so queued active scans go on after
	 * screen-off or Wi-Fi-off events.
	 */
	public void removeFutureWifiScans() {

		if (mIsPersistentScan) 
			removePassiveScanMessage();
		else {
			removeActiveScanMessage();
			removePassiveScanMessage();
		}
	}

	private void removeFutureWifiScans(boolean isActiveScan) {

		if (isActiveScan) {
			Log.i(TAG, "removing pending active wifi scan");
			removeActiveScanMessage();
		} 
		else {
			Log.i(TAG, "removing pending passive wifi scan");
			removePassiveScanMessage();
		}

	}

	private void removePassiveScanMessage() {
		
		if (hasMessages(HMSG_POLLING_PASSIVE_SCAN)) {
			Log.i(TAG, "removing passive scan message");
			removeMessages(HMSG_POLLING_PASSIVE_SCAN);
		}
	}

	/**
	 * When Wi-Fi is disabled nothing is re-enqueued, so the cycle stops until
	 * startPeriodicWifiScan runs again.
	 */
	private void startandEnqueueWifiScan(boolean isActiveScan) {

		WifiUtil wifiUtil = WifiUtil.getsInstance(mContext);

		// only trigger/noop if Wifi is enabled
		if (wifiUtil.isWifiEnabled()) {
			
			if (isActiveScan) {
				removeActiveScanMessage();
				startWifiScan();
				
				// With a custom interval of 5000, the next active scan comes in 5 s instead of 15
				// s or 60 s.
				if (isScanIntervalDefined()) // schedule active scan based on supplied interval
					enqueueActiveScanMessage(mScanRequestInterval);
				else // schedule next SMC active scan
					enqueueNextActiveScan();

			}
			else { // passive scan

				removePassiveScanMessage();
				broadcastScanResultEvent();
				enqueueNextPassiveScan();
			}
		}
	}

	/**
	 * This locks the same monitor as the scan-request receivers, so an interval change cannot
	 * interleave with this reschedule.
	 */
	protected void startPeriodicWifiScan() {
		
		synchronized(this) {
			WifiUtil wifiUtil = WifiUtil.getsInstance(mContext);

			if (wifiUtil.isWifiEnabled()) {
				// Clearing first lets enqueueScan set fresh timers. Without it, a queued passive
				// message would keep its earlier deadline.
				removeFutureWifiScans(); 
				startWifiScan();
				enqueueScan();
			}
		}
	}

	private void startWifiScan() {

		WifiUtil wifiUtil = WifiUtil.getsInstance(mContext);
		if (wifiUtil.isWifiEnabled()) {
			// A failed start is only logged; it does not change scheduling.
			boolean scan = wifiUtil.startScan();

			if (!scan)
				Log.e(TAG, "scan request FAILED");
			else
				Log.d(TAG, "scan request succeeded");
		} 
		else {
			Log.i(TAG, "wifi is disabled");
		}
	}

	private boolean isScanIntervalDefined() {
		
		return mScanRequestInterval > 0;
	}

	private void onScreenEvent(boolean isScreenActive) {

		if (isScreenActive) { 
			// user activity, make sure we have scans enqueued
			startPeriodicWifiScan();
		} else {
			// just stopped user activity, cancel future scans
			removeFutureWifiScans();
		}
	}

	private void onWiFiStateChange(boolean isWiFiEnabled) {

		if (isWiFiEnabled) {
			startPeriodicWifiScan(); // schedule a wifi scan
		} else {
			removeFutureWifiScans(); // cancel all future scans
		}

	}

	private class WifiStateEventReceiver extends OMEventReceiver<OMWiFiStateChangeEvent> {

		@Override
		public void onEvent(OMWiFiStateChangeEvent inEvent) {

			if (inEvent != null) {
				int wifiState = inEvent.getCurrentWiFiState();

				// Intermediate states such as enabling or disabling are ignored.
				if (wifiState == WifiManager.WIFI_STATE_ENABLED) { 
					onWiFiStateChange(true);
				} else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
					onWiFiStateChange(false);
				} 
			}
		}
	}

	private class ScreenEventReceiver extends OMEventReceiver<OMScreenEvent> {

		@Override
		public void onEvent(OMScreenEvent inEvent) {

			if (inEvent != null) {

				boolean isActive = inEvent.isScreenOn();
				onScreenEvent(isActive);
			}
		}
	}
	
	private class ScanRequestReceiver extends OMEventReceiver<OMActiveWiFiScanRequestEvent> {
		@Override
		public void onEvent(OMActiveWiFiScanRequestEvent scanReqEvent) {
			synchronized(WifiHandler.this) {
				if (scanReqEvent != null) {
					// The interval is stored before scheduling so that later active messages in
					// handleMessage reuse it.
					mScanRequestInterval = scanReqEvent.getInterval();
					scanRequest(mScanRequestInterval);
					Log.d(TAG, "received scan request for interval: ", mScanRequestInterval, " ms");
				}
			}
		}
	}
	
	private class ScanRequestEndReceiver extends OMEventReceiver<OMActiveWiFiScanEndRequestEvent> {
		@Override
		public void onEvent(OMActiveWiFiScanEndRequestEvent scanEndEvent) {
			synchronized(WifiHandler.this) {
				Log.i(TAG, "received scan request end");
				// Later active messages fall back to the default interval. A message already
				// queued keeps its custom delay.
				mScanRequestInterval = 0;
			}
		}
	}

}
