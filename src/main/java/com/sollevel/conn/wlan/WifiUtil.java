package com.sollevel.conn.wlan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sollevel.conn.amion.TestAmIOn;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMScreenEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.permissions.RuntimePermissionHelper;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton class to provide general wifi utility methods
 * 
 */
public class WifiUtil 
{
	
	private static String TAG = "OM.WifiUtil";
	private WifiManager mWifiManager;
	private Context mContext;
	private static WifiUtil sInstance = null;
	
	private TestAmIOn mTestAmIOn;
	private TestAmIOnCallback mCallback;
	
	private static long mLastAmIOnTime = 0;  // time of the last internet test, in ms
	
	/**
	 * Constructor
	 *
	 * @param ctx context
	 */
	private WifiUtil(Context ctx) {	
		mContext = ctx;
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		EventCenter.getInstance().subscribe(OMScreenEvent.class, new ScreenEventReceiver());
		EventCenter.getInstance().subscribe(OMConnectivityEvent.class, new ConnectivityEventReceiver());
		mTestAmIOn = new TestAmIOn();
		mCallback = new TestAmIOnCallback();
		// Runs the connection check at startup: if Wi-Fi is already connected, this starts an
		// internet test immediately, because mLastAmIOnTime starts at 0.
		isConnected();
	}
	
	/**
	 * Get the instance of WifiUtil
	 *
	 * @return WifiUtil reference
	 */
	public static WifiUtil getsInstance(Context ctx) {
		// Not synchronized. Only the context from the first call is kept; later ctx arguments are
		// ignored.
		if (sInstance == null) {
			sInstance = new WifiUtil(ctx);
		}
		
		return sInstance;
	}
	
	/**
	 * quickly test the internet connection, at most once every 15 seconds
	 *
	 */
	private void testConnection() {
		// Throttle: with a last test at 100000 ms, a call at 110000 is skipped (10000 is not above
		// 15000) and a call at 115001 runs.
		if (System.currentTimeMillis() - mLastAmIOnTime > 15 * 1000) {
			mLastAmIOnTime = System.currentTimeMillis();
			// The callback is registered before every test. Request id 2 is the only id
			// TestAmIOnCallback acts on.
			mTestAmIOn.registerCallback(mCallback);
			Log.i(TAG, "testing internet");
			mTestAmIOn.testConnection(mContext, 2);
		}
	}
	/**
	 * Returns Mac address of current connected WiFi interface
	 *
	 * @return String Mac address
	 */
	public String getMacAddress() {
		String bssid = null;
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info != null) {
			bssid = info.getMacAddress();
		} else {
			Log.e(TAG, "No active network");
		}

		return bssid;
	}
	
	/**
	 * Check if given WiFi network configuration exists in Android
	 *
	 * @param net WiFiNetwork object
	 * @return true if the configuration exists for that WiFi, otherwise false
	 */
	public boolean isConfigurationExists(WiFiNetwork net) {
		boolean result = false;
		
		if (net != null && !StringUtil.isNullOrEmpty(net.mSsid)) {
			List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
			if (configs != null) {
				for (WifiConfiguration config : configs) {
					String ssid = config.SSID;
					// Configured SSIDs can carry surrounding quotes, so the unquoted form is
					// compared against net.mSsid.
					ssid = WiFiNetwork.stripSsidQuotes(ssid);
					if (ssid.equals(net.mSsid)) {
						result = true;
						Log.i(TAG, "configuration found: ", ssid);
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	public List<WifiConfiguration> getWifiConfigurationList() {
		return mWifiManager.getConfiguredNetworks();
	}
	
	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}
	
	public int getWifiState() {
		return mWifiManager.getWifiState();
	}
	
	public boolean enableWiFi(boolean enable) {
		boolean ret = mWifiManager.setWifiEnabled(enable);
		Log.i(TAG, String.format("%s Wi-Fi returned: %s", (enable?"Enable":"Disable"), (ret?"success":"failed - maybe in same state")));
		return ret;
	}
	
	public List<ScanResult> getScanResult() {
		// return empty list if location permission is not granted
	    if (RuntimePermissionHelper.getInstance(mContext).hasLocationPermission()) return mWifiManager.getScanResults();
		else return new ArrayList<>();
	}

	/**
	 * Returns the connection status of any Wifi network
	 *
	 * @return true if connected to any wifi
	 */
	public boolean isConnected() {
		return isConnected(null);
	}
	
	private boolean isUnactivated() {
		int activationState = ApplicationPrefs.getInstance(mContext).getAppActivatedState();
		// An activation state of 0 means unactivated. Both event receivers act only while this
		// holds.
		return activationState == 0;
	}
	
	public boolean startScan() {
		return mWifiManager.startScan();
	}
	
	/**
	 * Check if currently connected to given SSID
	 *
	 * @param ssid SSID, or null for any network
	 * @return true if currently connected to given SSID, otherwise false
	 */
	public boolean isConnected(String ssid) {
		boolean result = false;
		if (!mWifiManager.isWifiEnabled() ) {
			return false;
		}
		
		WifiInfo info = mWifiManager.getConnectionInfo();
		// With a null ssid, the current SSID is matched against itself, so any non-empty SSID
		// passes. Otherwise ssid must be in exactly the form getSSID() returns.
		String ssidToMatch = (ssid == null && info != null) ? info.getSSID() : ssid; 
		// Connected requires a non-zero IP address and an ASSOCIATED or COMPLETED supplicant
		// state. Wi-Fi that is enabled but has no IP counts as not connected.
		result = (info != null 
				&& (info.getSSID() != null) 
				&& (info.getSSID().length() > 0)
				&& info.getSSID().equals(ssidToMatch)
				&& (info.getIpAddress() != 0)
				&& (info.getSupplicantState() == SupplicantState.ASSOCIATED 
				|| info.getSupplicantState() == SupplicantState.COMPLETED)); 
		
		if (result) {
			// A positive check also starts a throttled internet test as a side effect.
			testConnection();
		}
		return result;
	}
	
	/**
	 * Event Receiver for connectivity state change event
	 * 
	 */
	
	private class ConnectivityEventReceiver extends OMEventReceiver<OMConnectivityEvent>
	{
 		@Override
		public void onEvent(OMConnectivityEvent event) 
		{
 			// Once the app is activated, this receiver unsubscribes itself and ignores the event.
 			if (!isUnactivated()) {
 				EventCenter.getInstance().unsubscribe(this);
 			} else if (event != null) {
 				String nwType = event.getNetworkType();
 				if (nwType != null && (nwType.compareTo("wifi")) == 0) {
 					 EnumConnectionState state = event.getConnectionState();
 					 if (state == EnumConnectionState.CONNECTED) {
 						 // Resetting the timestamp lets a fresh Wi-Fi connection bypass the
 						 // 15-second throttle.
 						 mLastAmIOnTime = 0;
 						 testConnection();
 					 }
 				}
 			}
 		}
	}
	
	private class ScreenEventReceiver extends OMEventReceiver<OMScreenEvent> {

		@Override
		public void onEvent(OMScreenEvent event) {
			if (!isUnactivated()) {
				EventCenter.getInstance().unsubscribe(this); // once the app is activated, stop listening to more events
			} else if (event!=null && event.isScreenOn() && isConnected()) { 
				testConnection();
			}
		}
		
	}
	
	
	/**
	 * Maps the result of request 2 to a Wi-Fi event broadcast on the main thread: CONNECTED gives
	 * ONLINE, and any other status gives DISCONNECTED.
	 */
	private static class TestAmIOnCallback implements TestAmIOn.IAmIOnCallback {

		@Override
		public void onTestAmIOnCallback(TestAmIOn.INTERNET_STATUS internetStatus, int requestId) {
			OMConnectivityEvent event;
			
			if (requestId == 2) {
				if (internetStatus == TestAmIOn.INTERNET_STATUS.CONNECTED) {
					event = new OMConnectivityEvent(EnumConnectionState.ONLINE, "wifi");
				} else {
					event = new OMConnectivityEvent(EnumConnectionState.DISCONNECTED, "wifi");					
				}
				EventCenter.getInstance().broadcastOnMainThread(event);
			}
		}
	}
}
