/*
 * Wraps the platform Wi-Fi service to switch Wi-Fi on and off, add, update and remove saved
 * network configurations, and start connections. It then turns platform Wi-Fi, network and
 * supplicant state events into link events for a single callback. initialize subscribes three
 * inner receivers with the shared EventCenter, and these forward to onWifiStateChanged,
 * onNetworkStateChanged and onSupplicantStateChanged. Those handlers compare each new state with
 * the last recorded state and with mLastConnectingNetwork to choose which WifiLinkEvent to send
 * through notifyWifiStateMachine. connect records the network being joined, configures or reuses a
 * saved configuration, enables it and arms a handler timeout that reports an IP or association
 * failure. The flags mIsConnecting, mAssociated and mIsConnectionTimeout are shared by these paths
 * and decide which events fire.
 */
package com.sollevel.conn.wlan;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.sollevel.conn.Credentials;
import com.sollevel.conn.wlan.events.LinkAssociationFailedEvent;
import com.sollevel.conn.wlan.events.LinkAuthenticatingEvent;
import com.sollevel.conn.wlan.events.LinkAuthenticationFailed;
import com.sollevel.conn.wlan.events.LinkConnectedEvent;
import com.sollevel.conn.wlan.events.LinkConnectingEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectedEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectingEvent;
import com.sollevel.conn.wlan.events.LinkIPFailedEvent;
import com.sollevel.conn.wlan.events.LinkInitiatedEvent;
import com.sollevel.conn.wlan.events.ObtainIPAddrEvent;
import com.sollevel.conn.wlan.events.WifiKeyInvalidEvent;
import com.sollevel.conn.wlan.events.WifiKeyRequiredEvent;
import com.sollevel.conn.wlan.events.WifiLinkEvent;
import com.sollevel.constants.EnumSupplicantState;
import com.sollevel.constants.EnumWifiNetworkDetailedState;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.wifi.OMWiFiNetworkChangedEvent;
import com.sollevel.events.wifi.OMWiFiStateChangeEvent;
import com.sollevel.events.wifi.OMWiFiSupplicantStateEvent;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * WiFiManager is a class that has the following functions:
 * 1/ manages Wi-Fi - enable/disable/validate state
 * 2/ performs Wi-Fi network configuration adding/deleting
 * 3/ handles Wi-Fi events to determine association, authentication
 * 
 */
public class OMWifiManager
{
	private static final String				TAG				= "OM.WifiManager";
	/**
	 * The only message code MyHandler handles. setConnectionTimeOut posts it and
	 * removeConnectionTimeout cancels it.
	 */
	static final int						MESSAGE_CONNECTION_TIMEOUT	= 2;
	/**
	 * Timeouts in milliseconds: 60000 for 802.1X networks whose record comes from the directory
	 * source, 30000 for every other network.
	 */
	private static final int				MAX_CONNECT_TIMEOUT = 30000;
	private static final int				MAX_EAP_CONNECT_TIMEOUT = 60000;
	/**
	 * checkSsidChange ignores this BSSID, as it does an empty one, when refreshing the tracked
	 * network's BSSID.
	 */
	private static final String				INVALID_BSSID = "00:00:00:00:00:00";
	
	/**
	 * Once the priority counter passes this value, getNextHighestPriority renumbers all tracked
	 * networks through shiftPriorities.
	 */
	private static final int               HIGHEST_PRIORITY_MAX_VALUE = 99999;
	/**
	 * Bit flags for addConfiguration: bit 1 enables the network after adding it and bit 2 saves
	 * the configuration. updatekey passes only ENABLE and connect passes 0.
	 */
	private static final int               ADD_CONFIGURATION_ENABLE = 0x00000001;
	private static final int               ADD_CONFIGURATION_SAVE   = 0x00000002;

	/**
	 * Both lock managers are created in initialize and are null until it runs.
	 */
	public WifiLockManager        mWifiScanOnlyLock;
	public WifiLockManager        mWifiFullPowerLock;
	
	private Context 			mContext;
	private WifiManager							mWifiManager;
	private IWifiLinkNotification				mNotifyCallback;
	/**
	 * Last detailed network state recorded by onNetworkStateChanged. connect and checkSsidChange
	 * reset it to LINK_IDLE. isConnecting and the timeout handler read it, and the handler uses it
	 * to tell an IP failure from an association failure.
	 */
	private EnumWifiNetworkDetailedState		mLastDetailedState	= EnumWifiNetworkDetailedState.LINK_IDLE;
	/**
	 * Supplicant state before the current event. onSupplicantDisconnected reads it to detect a
	 * drop during the four-way handshake.
	 */
	private EnumSupplicantState					mLastSupplicantState = EnumSupplicantState.UNINITIALIZED;
	/**
	 * The UNKNOWN start value stops onWifiStateChanged from reporting a disconnect for the first
	 * disabled event it sees.
	 */
	private int									mLastWifiState		= WifiManager.WIFI_STATE_UNKNOWN;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so timeout messages
	 * are handled on that thread.
	 */
	private Handler								mHandler		= new MyHandler();
	/**
	 * Source list that shiftPriorities renumbers. It is copied before sorting so its own order is
	 * left as it is.
	 */
	private List<WiFiNetwork>					mApScanList		= new ArrayList<WiFiNetwork>();
	/**
	 * Network being joined, or the one last detected by checkSsidChange. Every event gets a clone,
	 * so listeners hold a snapshot that later changes here do not touch. It starts as an
	 * empty-SSID placeholder, so the SSID guards suppress events until a network is known.
	 */
	private WiFiNetwork                         mLastConnectingNetwork;
	/**
	 * isConnectedOrConnecting counts the 10000 ms after this time as connecting.
	 */
	private long								mLastConnectTime	= 0;
	
	/**
	 * Configuration used by the last connect that enabled successfully. setHighestPriority writes
	 * the new id and priority into it, and isAddedConfigurationFound matches networks against it.
	 */
	private WifiConfiguration mAddedConfiguration;
	/**
	 * Set on the first CONNECTED state and cleared on DISCONNECTED or FAILED. Together with
	 * mIsConnecting it decides whether a disconnect is reported.
	 */
	private boolean          mAssociated = false;
	//The highest priority specified by this object
	private int              mNextHighestPriority;
	
	private EventCenter					mEventCenter;		// event center object
	private WiFiStateChangeReceiver		mWiFiStateChangeReceiver;
	private WiFiNetworkChangeReceiver	mWiFiNetworkChangeReceiver;
	private WiFiSupplicantStateChangeReceiver mSupplicantStateChangeReceiver;

	/**
	 * Set once the timeout message fires, so that a later disconnect while obtaining an IP does
	 * not report the IP failure a second time. Arming a new timeout resets it.
	 */
	private boolean mIsConnectionTimeout = false;
	/**
	 * Set when connecting or authenticating is reported, and cleared on connected, disconnected or
	 * failure reports.
	 */
	private boolean mIsConnecting = false;
	public static final int MAX_SIGNAL_LEVELS		= 4;
	
	/**
	 * The receivers are only created here. initialize must run before any events arrive or the
	 * lock managers exist.
	 */
	public OMWifiManager(final Context context, IWifiLinkNotification callback)
	{
		Log.i(TAG, String.format("constructor %d", hashCode()));
		mContext = context;
		mNotifyCallback = callback;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// Placeholder with an empty SSID, so the SSID checks in the handlers send no connecting or
		// disconnected events yet.
		mLastConnectingNetwork = new WiFiNetwork("", "", "", 0, 0.0);
		mEventCenter	= EventCenter.getInstance();
		mWiFiStateChangeReceiver	= new WiFiStateChangeReceiver();
		mWiFiNetworkChangeReceiver	= new WiFiNetworkChangeReceiver();
		mSupplicantStateChangeReceiver = new WiFiSupplicantStateChangeReceiver();
	}
	
	/**
	 * A null event is only logged. Without a callback, events are dropped silently.
	 */
	private void notifyWifiStateMachine(final WifiLinkEvent wifiEvent)
	{
		if (wifiEvent == null)
			Log.e(TAG, "error... received null WifiStateEvent");
		else if (mNotifyCallback != null)
			mNotifyCallback.onWifiLinkNotification(wifiEvent);
	}
	
	/**
	 * Runs for each supplicant event. It first refreshes the tracked network from the current
	 * connection info, then maps ASSOCIATING, AUTHENTICATING and DISCONNECTED to link events, and
	 * records the state last.
	 */
	public void onSupplicantStateChanged(OMWiFiSupplicantStateEvent supplicantEvent) {
		int errorCode = supplicantEvent.getErrorCode();
		EnumSupplicantState supplicantState = supplicantEvent.getSupplicantState();

		Log.i(TAG, "onSupplicantStateChanged:", "SupplicantState:", supplicantState.toString(), "EXTRA_SUPPLICANT_ERROR=", Integer.valueOf(errorCode));
		
		// checkSsidChange is skipped for the six disconnected-like supplicant states listed in
		// isDisconnectedOrDisconnecting.
		if (!isDisconnectedOrDisconnecting(supplicantState)) {
			// in certain OEM platforms, not always does SSID_CHANGED notification
			// is handled in onNetworkStateChanged()
			// We would like to know SSID changed
			checkSsidChange();
		}
		
		switch (supplicantState) {
			case ASSOCIATING:
				// Associating with AP after scan
				if (!StringUtil.isNullOrEmpty(mLastConnectingNetwork.mSsid)) {
					notifyWifiStateMachine(new LinkConnectingEvent(mLastConnectingNetwork.clone()));
					mIsConnecting = true;
				}
				break;
			case AUTHENTICATING:
				notifyWifiStateMachine(new LinkAuthenticatingEvent(mLastConnectingNetwork.clone()));
				mIsConnecting = true;
				break;
			case DISCONNECTED:
				onSupplicantDisconnected(errorCode);
				break;
		}
	
		// This must stay after the switch, because onSupplicantDisconnected needs the state that
		// came before this DISCONNECTED.
		mLastSupplicantState = supplicantState;
	}
		
	// when the supplicant disconnects during FOUR_WAY_HANDSHAKE, we might have a
	// wrong password
	private void onSupplicantDisconnected(int errorCode) {
		Log.i(TAG, "Last Supplicant state:", mLastSupplicantState);
		
			boolean is8021x = mLastConnectingNetwork.mNwRec !=null && mLastConnectingNetwork.mNwRec.is8021X();
			if (mLastSupplicantState == EnumSupplicantState.FOUR_WAY_HANDSHAKE) {
				if (mLastConnectingNetwork.mNwRec != null && !is8021x) {
					// only report key invalid for non-802.1x networks
					notifyWifiStateMachine(new WifiKeyInvalidEvent(mLastConnectingNetwork.clone()));
					// Cancel the pending timeout so it does not also report an association or IP
					// failure for this attempt.
					removeConnectionTimeout();
					mIsConnecting = false;
				}
			} else if (is8021x && errorCode == 1) { // authentication error
				Log.e(TAG, "8021x authentication failed");
				notifyWifiStateMachine(new LinkAuthenticationFailed(mLastConnectingNetwork.clone()));
				removeConnectionTimeout();
				mIsConnecting = false;
			} else if (isLollipopAnd8021x(mLastConnectingNetwork) && !isSsidEmpty(mLastConnectingNetwork.mSsid)) {
				// report disconnected for 802.1x networks on lollipop and later
				Log.i(TAG, "disconnected from 8021x network - ", mLastConnectingNetwork.mSsid, mLastConnectingNetwork.mBssid);
				// On SDK 21 and later, 802.1X disconnects are reported only here.
				// onNetworkStateChanged skips them through isLollipopAnd8021x, so each disconnect
				// is reported once.
				notifyWifiStateMachine(new LinkDisconnectedEvent(mLastConnectingNetwork.clone()));
				mLastConnectingNetwork.clear();
				mIsConnecting = false;
			}	
	}
	
	/**
	 * Replaces any pending timeout with one of 60000 or 30000 ms and clears the fired flag for the
	 * new attempt.
	 */
	private void setConnectionTimeOut(WiFiNetwork network) {
		removeConnectionTimeout();
		if (network.mNwRec !=null && network.mNwRec.getSource() == IpassNwRecord.Source.DIRECTORY && network.mNwRec.is8021X()) {
			mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECTION_TIMEOUT, MAX_EAP_CONNECT_TIMEOUT);
		} else {
			mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECTION_TIMEOUT, MAX_CONNECT_TIMEOUT);
		}
		mIsConnectionTimeout = false;
	}
			
	public int getWifiState()
	{
		return mWifiManager.getWifiState();
	}
	
	/**
	 * Turns WifiManager state constants into names for logging. Any unlisted value gets the
	 * fallback text.
	 */
	public static String getHumanReadableWifiState(int wifiState)
	{
		String stateName;
		switch (wifiState)
		{
			case WifiManager.WIFI_STATE_DISABLED:
				stateName = "WIFI_STATE_DISABLED";
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				stateName = "WIFI_STATE_DISABLING";
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				stateName = "WIFI_STATE_ENABLED";
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				stateName = "WIFI_STATE_ENABLING";
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				stateName = "WIFI_STATE_UNKNOWN";
				break;
			default:
				stateName = "Some other state!";
		}
		return stateName;
	}
	
	/**
	 * The lock managers are built here because their constructor uses the outer mWifiManager. The
	 * subscriptions start event delivery to the three handlers, and uninitialize undoes them.
	 */
	public void initialize() {
		Log.i(TAG, "initialize");
		mWifiFullPowerLock = new WifiLockManager(WifiManager.WIFI_MODE_FULL);
		mWifiScanOnlyLock  = new WifiLockManager(WifiManager.WIFI_MODE_SCAN_ONLY);
		mEventCenter.subscribe(OMWiFiStateChangeEvent.class, mWiFiStateChangeReceiver);
		mEventCenter.subscribe(OMWiFiNetworkChangedEvent.class, mWiFiNetworkChangeReceiver);
		mEventCenter.subscribe(OMWiFiSupplicantStateEvent.class, mSupplicantStateChangeReceiver);
	}

	/**
	 * Only the subscriptions are removed. The lock managers and any pending timeout message stay.
	 */
	public void uninitialize() {
		Log.i(TAG, "uninitialize");
		mEventCenter.unsubscribe(mWiFiStateChangeReceiver);
		mEventCenter.unsubscribe(mWiFiNetworkChangeReceiver);
		mEventCenter.unsubscribe(mSupplicantStateChangeReceiver);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		Log.i(TAG, String.format("finalize %d", hashCode()));
	}
		
	public boolean isWifiEnabled()
	{
		return mWifiManager.isWifiEnabled();
	}

    /**
     * Method to enable/disable Wi-Fi
     * 
     * @param enable - boolean true to enable, false to disable
	 *
	 * @returns boolean true success, false otherwise.
     */
    public boolean enableWiFi(boolean enable)
    {
        boolean retVal = mWifiManager.setWifiEnabled(enable);
        Log.i(TAG, String.format("%s Wi-Fi returned: %s", enable ? "Enable" : "Disable", retVal ? "success" : "failed - maybe in same state"));
        return retVal;
    }
    
	public WifiInfo getConnectionInfo()
	{
		return mWifiManager.getConnectionInfo();
	}
		
	public DhcpInfo getDhcpInfo()  {
		return mWifiManager.getDhcpInfo();
	}
	
	/**
	 * Returns true only when Wi-Fi is on, the current SSID is non-empty and equals lastAP, and the
	 * last detailed state is authenticating, connecting or obtaining an IP. For example, lastAP
	 * "Cafe" with the reported SSID "\"Cafe\"" stripped to "Cafe" and the state LINK_CONNECTING
	 * gives true, while the same SSID in LINK_CONNECTED gives false.
	 */
	public boolean isConnecting(String lastAP) {
		boolean retVal = false;
		if (mWifiManager.isWifiEnabled()){
			WifiInfo info = mWifiManager.getConnectionInfo();
			String ssid = null;
			if (info == null) {
				Log.e(TAG, "getConnectionInfo() is null!");
			} else {
				ssid = WiFiNetwork.stripSsidQuotes(info.getSSID());
			}
			// With no lastAP the SSID is compared with itself, so only the state and a non-empty
			// SSID matter.
			if (lastAP == null) {
				lastAP = ssid;
			}
			retVal = (info != null && ssid != null && ssid.length() > 0 && 
					  ssid.equals(lastAP) &&
					  (mLastDetailedState == EnumWifiNetworkDetailedState.LINK_AUTHENTICATING
					  || mLastDetailedState == EnumWifiNetworkDetailedState.LINK_CONNECTING 
					  || mLastDetailedState == EnumWifiNetworkDetailedState.LINK_OBTAINING_IPADDR));			
		}		
		return retVal;
	}
	
	public boolean isConnecting() {
		return isConnecting(null);
	}
	
	@TargetApi(21)
	public boolean isConnectedOrConnecting() {
		boolean retVal = false;
		if (mWifiManager.isWifiEnabled()) {
			boolean res = false;
			NetworkInfo ni = null;
			ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				if (DeviceInfo.getAndroidSdkVersion() >= 23) {
				    for (Network network : cm.getAllNetworks()) {
				        NetworkInfo networkInfo = cm.getNetworkInfo(network);
				        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				            ni = networkInfo;
				            break;
				        }
				    }
				} else {
					ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				}
				if (ni != null) {
					res = ni.isConnectedOrConnecting();
				}
			}
			// a connect started within the last 10 seconds also counts as connecting
			retVal = (res || (System.currentTimeMillis() - mLastConnectTime) < 10000);
		}
		return retVal;
	}
	
	/**
	 * True if this object saw CONNECTED since the last disconnect, or if the WifiUtil instance
	 * reports connected.
	 */
	public boolean isAssociated() {
		return mAssociated || WifiUtil.getsInstance(mContext).isConnected();
	}
	
	public int calculateSignalLevel(int rssi, int numLevels) {
		int signalLevel = WifiManager.calculateSignalLevel(rssi, numLevels);
		return signalLevel;
	}

	//Tell the given accessPt that its key has changed to network's password.  
	//Triggers an addNetwork or updateNetwork call to WifiManager.
	public boolean updatekey(WiFiNetwork accessPt) {		
		boolean updated = false;
		WifiConfiguration config = findWifiConfiguration(accessPt);
		if (config == null) {
			config = addConfiguration(accessPt, ADD_CONFIGURATION_ENABLE, null);
			if (config == null) {
				Log.e(TAG, "Could not save configuration, call to addConfiguration failed.");
				return updated;
			}
		} else {
			accessPt.updateWifiKey(mContext, config);
			int updateResult = mWifiManager.updateNetwork(config);
			if (updateResult == -1) {
				Log.e(TAG, "Could not update configuration, call to WifiManager failed.");
				return updated;
			} 
		}
		
		if (managerSaveConfiguration() == false) {
			Log.e(TAG, "Could not save configuration, call to WifiManager failed.");
		} else {
		    // The -2 sentinel stays if the configuration cannot be found again after saving, and
		    // isConsideredForHighestPriority then rejects the network.
		    accessPt.setNetworkId(-2);
			config = findWifiConfiguration(accessPt);
			if (config != null) {
				accessPt.setNetworkId(config.networkId);
			}
			updated = true;
		}
		
		return updated;
	}

	//See if the key for the given accessPt is available.
	//True indicates that the password can be retrieved.
	//False indicates that the user must provide the password.
	public boolean isPskAvailable(WiFiNetwork wifiNet) {
		boolean isPskKeyAvailable = true;
		if (wifiNet != null) {
			WifiConfiguration wifiConfig = findWifiConfiguration(wifiNet);
			if (wifiConfig == null) {
				// if the password is defined, then psk is available
				// otherwise psk is not available.
				if (wifiNet.requiresPsk() && !wifiNet.pskDefined()) {
					Log.i(TAG, wifiNet.mSsid, "requires preshared key");
					isPskKeyAvailable = false;
				}
			} else {
				Log.i(TAG, "Found configured network ", toString(wifiConfig));
				// password can be ignored as the config is already saved in OS
			}
		}
		return isPskKeyAvailable;
	}
	
	private void removeConnectionTimeout() {
		if (mHandler.hasMessages(MESSAGE_CONNECTION_TIMEOUT)) { 
			Log.i(TAG, "remove timeout message");
			mHandler.removeMessages(MESSAGE_CONNECTION_TIMEOUT);
		}
	}
	
	//Try to connect to the provided network.
	//If a connection was initiated, true is returned.
	//If the pre-shared key is missing, a notification is sent and true is returned.
	public boolean connect(WiFiNetwork wifiNetwork, Credentials creds) {
		boolean result = true;
		Log.logDiagInfoEx(TAG, "Association to " + wifiNetwork.toString() + " started");
		removeConnectionTimeout();
		// This event carries the caller's object itself, sent before mLastConnectingNetwork is
		// replaced by a clone.
		notifyWifiStateMachine(new LinkInitiatedEvent(wifiNetwork));
		mLastConnectingNetwork = wifiNetwork.clone();
		mLastConnectTime = System.currentTimeMillis();
		resetLastDetailedState();
		WifiConfiguration wifiConfig = findWifiConfiguration(wifiNetwork);
		if (wifiConfig != null) {
			Log.v(TAG,
					" WiFiManager::connectToNetwork. Found configured network "
							+ toString(wifiConfig));
		}
		if (wifiNetwork.mNwRec != null && wifiNetwork.mNwRec.getSource() == IpassNwRecord.Source.DIRECTORY) {
			// directory networks are always configured from scratch
			boolean ret = delete(wifiNetwork);
			// On SDK versions below 23 the found configuration is dropped even when delete fails.
			// On 23 and later it is kept when delete fails, and its id is reused below.
			if (ret || DeviceInfo.getAndroidSdkVersion() < 23) {
				wifiConfig = null;
			}
		} 
		if (wifiConfig == null) {
			// The network isn't therefore configured, so we'll need to create
			// the configuration
			if (isPskAvailable(wifiNetwork) == false) {
				notifyWifiStateMachine(new WifiKeyRequiredEvent(wifiNetwork));
				// Returns true with no configuration added and no timeout armed. The caller learns
				// of the missing key only through WifiKeyRequiredEvent.
				return result;
			}
			wifiConfig = addConfiguration(wifiNetwork, 0, creds);
			if (wifiConfig == null) {
				Log.e(TAG,
						"WiFiManager::connectToNetwork. Config is still null, even after attempting to add configuration.");
				sendAssociationFailedEvent(mLastConnectingNetwork.clone());
				return false;
			}
		} else {
			wifiNetwork.mNetworkID = wifiConfig.networkId;
		}

		// On SDK 23 and later this enable runs on a background thread and reports true at once.
		if (managerEnableAcessPt(wifiNetwork, false) == false) {
			Log.e(TAG,
					"WiFiManager::connectToNetwork. Could not enable network ID "
							+ wifiNetwork.mNetworkID);
			sendAssociationFailedEvent(mLastConnectingNetwork.clone());
			result = false;
		} else {
			// This must be set before setHighestPriority, which writes the new id and priority
			// into mAddedConfiguration.
			mAddedConfiguration = wifiConfig;
			setConnectionTimeOut(wifiNetwork);
			setHighestPriority(wifiNetwork);
			Log.i(TAG, "Configuration got : " + toString(wifiConfig));
			managerSaveConfiguration();
			// A failure of the second enable is only logged. The result stays true and the timeout
			// stays armed.
			if (managerEnableAcessPt(wifiNetwork, true) == false) {
				Log.e(TAG, "Could not enable network ID "
						+ wifiNetwork.mNetworkID);
			}
			Log.i(TAG, " Enabled network " + wifiNetwork.mNetworkID);
			mIsConnecting = true;
		}

		return result;
	}
	
	private void sendAssociationFailedEvent(WiFiNetwork network) {
		notifyWifiStateMachine(new LinkAssociationFailedEvent(network));
	}
		
	/**
	 * Synchronizes on this, the same monitor shiftPriorities holds.
	 */
	public boolean disconnect() {
		synchronized(this) {
			return mWifiManager.disconnect();
		}
	}

	/**
	 * Looks up the saved configuration for the current network id, then removes it and saves.
	 * Returns false when connection info is null, when no configuration matches, or when an
	 * exception is caught and logged.
	 */
	public boolean removeActiveNetworkConfig() {
		WifiInfo wifiInfo = getConnectionInfo();
		boolean result = false;
		
		if (wifiInfo != null) {
			try {
				WifiConfiguration cfg = getWifiConfig(wifiInfo.getNetworkId());
				result = removeNetworkConfig(cfg);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				if (!(wifiInfo instanceof WifiInfo) && (wifiInfo != null)) {
					Log.e(TAG, wifiInfo.toString());
				} else if (wifiInfo == null) {
					Log.e(TAG, "info Object is null");
				}
			}
		} else {
			// we are not sure if we are disconnected, so lets return false
			Log.i(TAG, "disconnect: getConnectionInfo() returned null");
		}
		return result;
	}
	
	/**
	 * Returns false when no saved configuration matches the network.
	 */
	public boolean disableNetwork(WiFiNetwork wifiNetwork)
	{
		boolean res = false;
		WifiConfiguration cfg = findWifiConfiguration(wifiNetwork);
		if (cfg != null)
			res = mWifiManager.disableNetwork(cfg.networkId);
		return res;
	}	
	
	public boolean removeNetworkConfig(WiFiNetwork wifiNetwork) {
		boolean res = false;	
		WifiConfiguration cfg = findWifiConfiguration(wifiNetwork);
		if (cfg != null) {
			res = removeNetworkConfig(cfg);
		} else {
			Log.i(TAG, "no saved configuration found for ssid", wifiNetwork.mSsid);
		}
		return res;
	}

	//Try to remove the configuration.
	//Returns true if the network was removed and the configuration saved, false otherwise.
	private boolean removeNetworkConfig(WifiConfiguration cfg)
	{
		boolean result = true;
		boolean removed = false;
		boolean saved   = false;
		if (cfg != null) {
			Log.i(TAG, String.format("disconnect WiFiNetwork %s (%d)", cfg.SSID, cfg.networkId));
			removed = mWifiManager.removeNetwork(cfg.networkId);
			Log.i(TAG, String.format("disconnect WiFiNetwork: removeNetwork returned %b %s (%d)", removed, cfg.SSID, cfg.networkId));
			saved = mWifiManager.saveConfiguration();
			Log.i(TAG, String.format("disconnect WiFiNetwork: saveConfiguration returned %b", saved));
		}
		return (removed && saved) ? result : !result;
	}

	/**
	 * Linear search by network id. Returns null when the platform list is null or holds no match.
	 */
	private WifiConfiguration getWifiConfig(int netid)
	{
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration cfg : configs) {
				if (cfg.networkId == netid)
					return cfg;
			}
		}
		return null;
	}
	
	/**
	 * Does nothing without connection info or while the network id is -1. When the SSID differs
	 * from the tracked one, any previous network is reported disconnected, a new tracked network
	 * is built from the connection info, and a timeout is armed with connecting reported. When the
	 * SSID matches, only the BSSID and signal are refreshed.
	 */
	private void checkSsidChange() {
		String ssid, bssid;
		int rssi;
		WifiInfo currWifiInfo = mWifiManager.getConnectionInfo();
		if (currWifiInfo == null) {
			Log.e(TAG, "getConnectionInfo() is null!");
		} else {
			Log.i(TAG, "Current Connection Info: ", currWifiInfo.toString());
			if (currWifiInfo.getNetworkId() != -1) {
				ssid = StringUtil.null2Empty(currWifiInfo.getSSID());
				bssid = StringUtil.null2Empty(currWifiInfo.getBSSID());
				rssi = currWifiInfo.getRssi();
				// From SDK 17, getSSID returns UTF-8 names in double quotes. Stripping them lets
				// the name compare with the unquoted tracked SSID.
				if (DeviceInfo.getAndroidSdkVersion() >= 17) {
					ssid = WiFiNetwork.stripSsidQuotes(ssid);
				}
				if (ssid != null && ssid.length() > 0) {
					if (!ssid.equals(mLastConnectingNetwork.mSsid)) {
						Log.i(TAG, "connecting ssid changed,", "Previous:", mLastConnectingNetwork.mSsid, "Current:", ssid);
						if (!isSsidEmpty(mLastConnectingNetwork.mSsid)) {
								notifyWifiStateMachine(new LinkDisconnectedEvent(mLastConnectingNetwork.clone()));
								mIsConnecting = false;
								mLastConnectingNetwork.clear();
						}
						// Builds the tracked network for a connection this object did not start,
						// taking its security from the saved configuration.
						mLastConnectingNetwork = new WiFiNetwork(ssid, "", "", 0, 0.0);
						mLastConnectingNetwork.setSecurity(getSecurity());
						mLastConnectingNetwork.setBssid(bssid);
						mLastConnectingNetwork.setSignal(rssi);
						resetLastDetailedState();
						// Arms a timeout for a connection started outside connect, so it can still
						// report an association or IP failure.
						setConnectionTimeOut(mLastConnectingNetwork);
						notifyWifiStateMachine(new LinkConnectingEvent(mLastConnectingNetwork.clone()));
						mIsConnecting = true;
					} else {
						// An empty BSSID or the all-zero BSSID is ignored, so the last valid BSSID
						// is kept.
						if (bssid != null && bssid.length() > 0 && !bssid.equals(INVALID_BSSID)) {
							boolean isSameBssid = mLastConnectingNetwork.mBssid.equals(bssid);
							if (!isSameBssid) {
								Log.i(TAG, "updating bssid to:", bssid);
								mLastConnectingNetwork.setBssid(bssid);
							}
						} 
						mLastConnectingNetwork.setSignal(rssi);
					}
				}
			}			
		}

	}

	private boolean isSsidEmpty(String ssid) {
		return StringUtil.isNullOrEmpty(ssid);
	}
	
	/**
	 * True only for DISCONNECTING, DISCONNECTED and FAILED.
	 */
	private boolean isDisconnectedOrDisconnecting(EnumWifiNetworkDetailedState networkDetailedState) {
		boolean isDisconnecting = false;
		switch (networkDetailedState) {
		case LINK_DISCONNECTING:
		case LINK_DISCONNECTED:
		case LINK_FAILED:
			isDisconnecting = true;
			break;
		default:
			isDisconnecting = false;
			break;
		}
		return isDisconnecting;
	}
	
	private boolean isDisconnectedOrDisconnecting(EnumSupplicantState supplicantState) {
		boolean isDisconnecting = false;
		switch (supplicantState) {
		case DISCONNECTED:
		case INACTIVE:
		case DORMANT:
		case INTERFACE_DISABLED:
		case INVALID:
		case UNINITIALIZED:
			isDisconnecting = true;
			break;
		default:
			isDisconnecting = false;
			break;
		}
		return isDisconnecting;
	}
	
	/**
	 * The 802.1X test depends on the network record, so a network without a record counts as
	 * non-802.1X.
	 */
	public boolean isLollipopAnd8021x(WiFiNetwork network) {
		boolean is8021x = network.mNwRec != null && network.mNwRec.is8021X();
		boolean isLollipop = DeviceInfo.getAndroidSdkVersion() >= 21; //Build.VERSION_CODES.LOLLIPOP;
		return (is8021x && isLollipop);
	}
	
	/**
	 * bssid is only logged. Disconnects cancel the timeout, may report an IP failure, and report
	 * the disconnect for tracked networks. Duplicate CONNECTED states are ignored. The state is
	 * recorded at the end except on the early return below.
	 */
	private void onNetworkStateChanged(EnumWifiNetworkDetailedState detailedNetworkState, String bssid) {
		Log.i(TAG, "onNetworkStateChanged", " BSSID: ", bssid, " detailed state: ", detailedNetworkState);
		if (!isDisconnectedOrDisconnecting(detailedNetworkState)) {
			// in certain OEM platforms, not always does SSID_CHANGED notification
			// is handled in onNetworkStateChanged()
			// We would like to know SSID changed
			checkSsidChange();
		}
		switch (detailedNetworkState) {
			case LINK_DISCONNECTING:
				notifyWifiStateMachine(new LinkDisconnectingEvent(mLastConnectingNetwork.clone()));
				break;
			case LINK_FAILED:
			case LINK_DISCONNECTED:
				removeConnectionTimeout();
				// a disconnect while obtaining the ip address, before the timeout, is an ip failure
				if (mLastDetailedState == EnumWifiNetworkDetailedState.LINK_OBTAINING_IPADDR && !mIsConnectionTimeout) {
					Log.e(TAG, "failed to obtain ip!");
					notifyWifiStateMachine(new LinkIPFailedEvent(mLastConnectingNetwork.clone()));
				}
				// A disconnect is reported only when a network is tracked, a connect or
				// association is in progress, and the 802.1X case on SDK 21 or later does not
				// apply, since onSupplicantDisconnected reports that case.
				if (!isSsidEmpty(mLastConnectingNetwork.mSsid) && (mIsConnecting || mAssociated) && !isLollipopAnd8021x(mLastConnectingNetwork)) {
					// report disconnected for non-8021x and pre-lollipop network
					Log.i(TAG, "disconnected from", mLastConnectingNetwork.mSsid, mLastConnectingNetwork.mBssid);
					notifyWifiStateMachine(new LinkDisconnectedEvent(mLastConnectingNetwork.clone()));
					mLastConnectingNetwork.clear();
					mIsConnecting = false;
				}
				mLastDetailedState = EnumWifiNetworkDetailedState.LINK_IDLE;
				mAssociated = false;
				break;
			case LINK_CONNECTING:
				// the supplicant ASSOCIATING state may not always be reported, so the
				// connecting event is also sent here
				if (!isSsidEmpty(mLastConnectingNetwork.getSSID())) {
					notifyWifiStateMachine(new LinkConnectingEvent(mLastConnectingNetwork.clone()));	
					mIsConnecting = true;
				}
				break;
			case LINK_CONNECTED:
				// It always sends out CONNECTED state multiple times. We use mLastDetailedState to record previous state
				mIsConnecting = false;
				// The comparison with the recorded state turns repeated CONNECTED states into a
				// single LinkConnectedEvent. mIsConnecting is cleared each time.
				if (mLastDetailedState != EnumWifiNetworkDetailedState.LINK_CONNECTED) {
					mAssociated = true;
					removeConnectionTimeout();
					notifyWifiStateMachine(new LinkConnectedEvent(mLastConnectingNetwork.clone()));
				} else {
					Log.i(TAG, "ignoring duplicate CONNECTED state");
				}
				break;
			case LINK_AUTHENTICATING:
				notifyWifiStateMachine(new LinkAuthenticatingEvent(mLastConnectingNetwork.clone()));
				break;
			case LINK_OBTAINING_IPADDR:
				Log.i(TAG, "obtaining ip address");
				if (!isSsidEmpty(mLastConnectingNetwork.getSSID())) {
					notifyWifiStateMachine(new ObtainIPAddrEvent(mLastConnectingNetwork.clone()));
				}
				break;
			case LINK_SCANNING:
			case VERIFYING_POOR_LINK:
			case UNKNOWN:	
				// keep the OBTAINING_IPADDR state
				if (mLastDetailedState == EnumWifiNetworkDetailedState.LINK_OBTAINING_IPADDR) {
					// Returning here skips the recording of the state below. A transient state
					// between OBTAINING_IPADDR and DISCONNECTED therefore still leads to an IP
					// failure report or an IP timeout.
					return;
				}
				break;
			case LINK_IDLE:
			default:
				break;				
		}
			
		mLastDetailedState = detailedNetworkState;
	}

	// Returns the security type of the currently connected network's configuration
	private String getSecurity() {
		WifiInfo currWifiInfo = mWifiManager.getConnectionInfo();
		if (currWifiInfo == null) {
			return "Open";
		} else if (currWifiInfo.getNetworkId() == -1) {
			return "Open";
		}
		WifiConfiguration cfg = getWifiConfig(currWifiInfo.getNetworkId());
		if (cfg != null) {
			if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
				return (cfg.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED)) ? "WEP" : "Open";
			} else if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
				if (cfg.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
					return "WPA2";
				} else if (cfg.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
					return "WPA";
				}
			} else if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
				return "EAP";
			} else if (cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
				return "8021X";
			}
		}
		return "Open";
	}

	/**
	 * Only the disabled state acts. It reports a disconnect unless the previously recorded state
	 * is UNKNOWN, then cancels notification id 0. The tracked network is not cleared here.
	 */
	private void onWifiStateChanged(int wifiState, int previousWifiState) {
		Log.i(TAG, "Received Wi-Fi status changed from " + getHumanReadableWifiState(previousWifiState) + " to " + getHumanReadableWifiState(wifiState));
		if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
			Log.i(TAG, "WIFI disabled - sending LinkDisconnected");
			if (mLastWifiState != WifiManager.WIFI_STATE_UNKNOWN) {
				WifiLinkEvent evt = new LinkDisconnectedEvent(mLastConnectingNetwork.clone());
				mIsConnecting = false;
				notifyWifiStateMachine(evt);
			}
			Log.i(TAG, "WIFI disabled");
			NotificationManager notifymanager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notifymanager.cancel(0);
		}
		
		mLastWifiState = wifiState;
	}

	/**
	 * Each armed timeout fires at most once. If the last detailed state is OBTAINING_IPADDR it
	 * reports an IP failure, otherwise an association failure. It sets the fired flag so that a
	 * later disconnect does not repeat the IP failure.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_CONNECTION_TIMEOUT:
					
					if (mLastDetailedState == EnumWifiNetworkDetailedState.LINK_OBTAINING_IPADDR) {
						Log.e(TAG, "timeout, failed to obtain ip!");
						notifyWifiStateMachine(new LinkIPFailedEvent(mLastConnectingNetwork.clone()));
					} else {
						Log.e(TAG, "timeout, failed to associate!");
						notifyWifiStateMachine(new LinkAssociationFailedEvent(mLastConnectingNetwork.clone()));
					}
					mIsConnectionTimeout = true;
					break;
			}
							
		}
	}
	
	/**
	 * Removes every saved configuration whose SSID matches and clears the network's password on
	 * each successful removal, then saves once. removed holds only the last removal attempt, so
	 * with matches that failed then succeeded, the result depends on the success and the save.
	 * With no match, only the save decides the result.
	 */
	public boolean delete(WiFiNetwork wifiNetwork) {
		boolean result = true;
		boolean removed = true;
		boolean saved;
		
		// Find out if we have this Wi-Fi.
		List<WifiConfiguration> wifiConfigs = getConfiguredAccessPt();
		for (WifiConfiguration wifiConfig : wifiConfigs) {
			if (wifiNetwork.isSsidSame(wifiConfig)) {
				Log.i(TAG, "Found configured accessPt - " + wifiConfig.SSID);
				removed = mWifiManager.removeNetwork(wifiConfig.networkId);
				if (removed) {
					// Remove password from wifiNetwork
				    wifiNetwork.setPassword(null);
				    
				    Log.i(TAG, String.format("Removed network ID %d %s", wifiConfig.networkId, wifiConfig.SSID));
				} else {
					Log.e(TAG, String.format("FAILED TO REMOVE NETWORK ID %d %s", wifiConfig.networkId, wifiConfig.SSID));
				}
			}
		}
		
		saved = mWifiManager.saveConfiguration();
		Log.i(TAG, "Removed Config = " + removed + " ,Saved Config = " + saved);
		return (saved && removed) ? result : !result;
	}

	/**
	 * Removes by id without saving the configuration.
	 */
	public boolean delete(int networkId)
	{
		return mWifiManager.removeNetwork(networkId);
	}

	/**
	 * Searches from the end of the platform list, so the last matching entry wins. An empty list
	 * gives null.
	 */
	public WifiConfiguration findWifiConfiguration(WiFiNetwork wifiNetwork)
	{
		WifiConfiguration config = null;
		List<WifiConfiguration> wifiConfigs = getConfiguredAccessPt();
		for (int i = wifiConfigs.size()-1; i >= 0; i--) {
			WifiConfiguration item = wifiConfigs.get(i);
			if (wifiNetwork.matchesWifiConfiguration(item)) {
				return item;
			}
		}
		return config;
	}
	
	private String toString(WifiConfiguration wifiConfig)
	{
		// The status is shown by name when it indexes Status.strings, and as a number otherwise.
		return new StringBuilder().append("ID: ").append(wifiConfig.networkId)
				.append(" SSID: ").append(wifiConfig.SSID)
				.append(" BSSID: ").append(wifiConfig.BSSID)
				.append(" PRIO: ").append(wifiConfig.priority)
				.append(" STATUS: ")
				.append(
						wifiConfig.status < WifiConfiguration.Status.strings.length ? WifiConfiguration.Status.strings[wifiConfig.status]
								: Integer.valueOf(wifiConfig.status)).toString();
	}

	private String toString(List<WifiConfiguration> list)
	{
		// Entries are appended without separators after the count line.
		StringBuffer sb = new StringBuffer(5000);
		sb.append("WifiConfigurations count=" + list.size() + "\n");
		for (WifiConfiguration wifiConfig : list) {
			sb.append(toString(wifiConfig));
		}
		return sb.toString();
	}

	/**
	 * A null platform list is replaced by an empty one so callers can iterate without a check.
	 */
	public List<WifiConfiguration> getConfiguredAccessPt()
	{
		List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
		if (configuredNetworks == null) {
			configuredNetworks = new ArrayList<WifiConfiguration>();
		}
		return configuredNetworks;
	}
	
	/**
	 * The priority becomes one more than the highest priority among non-disabled configurations
	 * with a different SSID. For example, enabled others at 3 and 5, a disabled one at 9 and the
	 * same SSID at 12 give 6. If no other entries qualify it is 0. A null list returns true with
	 * no update. mAddedConfiguration must be set beforehand, as connect does just before calling.
	 */
	private boolean setHighestPriority(WiFiNetwork wifiNetwork)
	{
		boolean success = false;
		int priority = 0;
		List<WifiConfiguration> netList = mWifiManager.getConfiguredNetworks();
		if (netList != null) {
			for (WifiConfiguration wifiConfig : netList) {
				if ((wifiConfig.status != WifiConfiguration.Status.DISABLED)
						&& (wifiConfig.priority >= priority) 
						&& !wifiNetwork.isSsidSame(wifiConfig)) {
					priority = wifiConfig.priority + 1;
				}
			}
		} else {
			return true;
		}
		WifiConfiguration wifiConfig = new WifiConfiguration();
		// Only the id and priority are sent, so updateNetwork changes the priority of that network
		// id.
		wifiConfig.networkId = wifiNetwork.mNetworkID;
		wifiConfig.priority = priority;
		int netId = mWifiManager.updateNetwork(wifiConfig);
		mAddedConfiguration.networkId = netId;
		mAddedConfiguration.priority = priority;
		// if updateNetwork returns -1, we bail
		if (netId == -1) {
			Log.e(TAG, String.format("FAILED TO UPDATE NETWORK ID %d TO WITH PRIORITY %d", wifiConfig.networkId, wifiConfig.priority));
		} else {
			success = true;
		}

		return success;
	}
	
	//Attempts to set the priority onto the configuration and onto the access point
	//Returns true on success, false otherwise.
	private boolean setHighestPriorityStateAndSave(WiFiNetwork accessPt, WifiConfiguration reusableConfiguration)
	{
		boolean success = false;

		//Attempt to set the access point's priority.
		if (!isConsideredForHighestPriority(accessPt)) {
			Log.e(TAG, "Could not set highest priority on state because state is not being considered.");
		} else {
			if (reusableConfiguration == null) {
				reusableConfiguration = new WifiConfiguration();
			}

			int oldPriority = reusableConfiguration.priority;

			reusableConfiguration.priority = getNextHighestPriority();
			reusableConfiguration.networkId = accessPt.mNetworkID;
			Log.e(TAG, "Got new priority." + String.valueOf(accessPt.mNetworkID));

			int netId = mWifiManager.updateNetwork(reusableConfiguration);
			if (netId == -1) { //It failed to update the network.
				reusableConfiguration.priority = oldPriority;
				Log.e(TAG, "Could not set highest priority on state because updating the supplicant network failed.");
			} else if (managerSaveConfiguration() == false) {
				reusableConfiguration.priority = oldPriority;
				Log.e(TAG, "Could not set highest priority on state because saving config failed.");
			} else {
				accessPt.mPriority = reusableConfiguration.priority;
				Log.i(TAG, " Set highest priority to " + accessPt.mPriority + " from " + oldPriority);
				success = true;
			}
		}

		return success;
	}
	
	private boolean managerSaveConfiguration() {
			boolean retValue = mWifiManager.saveConfiguration();
			return retValue;
	}
	
	/**
	 * On SDK 23 and later the enable runs on a thread and true is returned without waiting, so the
	 * caller never learns the platform result. Earlier versions return the result of
	 * enableNetwork.
	 */
	private boolean managerEnableAcessPt(WiFiNetwork accessPt, boolean disableOthers) {
		Log.i(TAG, "NEtwork Id" + accessPt.mNetworkID);	
		boolean ret = false;
		/*
		 * From Android M on, the network is enabled in a background
		 * thread.
		 */
		if (DeviceInfo.getAndroidSdkVersion() >= 23) {
			enableNetworkAsync(accessPt.mNetworkID, disableOthers);
			ret = true;
		} else {
			ret = mWifiManager.enableNetwork(accessPt.mNetworkID, disableOthers);
			if (ret)
				Log.i(TAG, "Enabled Network Id = " + accessPt.mNetworkID);
		}
		   		
		return ret;
	}   
	
	/**
	 * Starts enableNetwork on a new thread and posts a check 3000 ms later that interrupts the
	 * thread if it is still alive. The no-argument Handler needs a Looper on the calling thread.
	 * Without one its constructor throws, and the outer catch logs it after the thread has already
	 * started.
	 */
	private void enableNetworkAsync(int netId, boolean disableOthers) {
	    final int netId1 = netId;
	    final boolean disableOthers1 = disableOthers;
	    try {
	        Runnable enableTask = new Runnable() {
	        	public void run() {
                    try
                    {
                        Log.i(TAG, "Calling enableNetwork");
                        mWifiManager.enableNetwork(netId1, disableOthers1);
                        Log.i(TAG, "Network is enabled successfully!");
                    } catch (Exception e)
                    {
		                Log.e(TAG, e.getMessage());
                    }
	        	}
	        	
	        };
	        final Thread enableThread = new Thread(enableTask);
	        enableThread.start();

	        // Start a handler to check if enableThread was hang
	        Handler mainHandler = new Handler();
	        mainHandler.postDelayed(new Runnable(){
                public void run(){
                    try
                    {
                        if (enableThread.isAlive()) {
                            Log.i(TAG, "Killing enableNetwork thread!");
                            enableThread.interrupt();
                        }
                    } catch (Exception e)
                    {
		                Log.e(TAG, e.getMessage());
                    }
	            }
	        }, 3000); // Run 3 seconds later
	    } catch (Exception e) {
		    Log.e(TAG, e.getMessage());
	    	
	    }
	}
			
	//Determine whether or not the access points priority can be changed.
	//This is performed in several instances:
	//-when attempting to see if the access point priority can be changed.
	//-when attempting to reset all of the other access point priorities after one was changed.
	private boolean isConsideredForHighestPriority(WiFiNetwork accessPt)
	{
		return accessPt.mConfigured &&
				(accessPt.mNetworkID != -2) && 
				(accessPt.mNetworkID != -1);
	}
	
	/**
	 * Returns the current counter and then increments it. Past 99999 it first renumbers. For
	 * example, at 100000 shiftPriorities resets the counter to 0 and gives eligible networks 0, 1,
	 * 2 in ascending priority order. Because the counter is 0 during that renumbering, the nested
	 * calls here do not shift again.
	 */
	private int getNextHighestPriority()
	{
		if (mNextHighestPriority > HIGHEST_PRIORITY_MAX_VALUE) {
			shiftPriorities();
		}
		return mNextHighestPriority++;
	}

	//Iterates over all of the access points that we are working with.
	//Within a synchronized block, the priority of each access point is set.  Each priority is
	//separated by 1, with the next_highest_priority variable containing the next possible priority.
	private boolean shiftPriorities()
	{
		boolean result = false;
		synchronized(this) {
			ArrayList<WiFiNetwork> allAps = getApsSortedByPrioritySync();
			WifiConfiguration updatePriorityConfig = new WifiConfiguration();
			mNextHighestPriority = 0;
			int size = allAps.size();
			for (int i = 0; i < size; ++i) {
				WiFiNetwork state = allAps.get(i);
				if (isConsideredForHighestPriority(state)) {
					//keep trying to set the highest priority with this current object.
					//If it fails to set the priority on one, we can just bail on all of them.
					if (setHighestPriorityStateAndSave(state, updatePriorityConfig) == false) {
						Log.e(TAG, "Could not shift priorities because setting the new priority failed.");
						return result;
					}
				}
			}
			result = true;
		}

		return result;
	}
	
	//Create a list of all of the access points sorted by priority.
	private ArrayList<WiFiNetwork> getApsSortedByPrioritySync()
	{
		//We create a new one here because mApScanList is a reference.
		ArrayList<WiFiNetwork> allAps = new ArrayList<WiFiNetwork>(mApScanList.size());
		allAps.addAll(mApScanList);
	
		Collections.sort(allAps, new Comparator<WiFiNetwork>() {
			@Override
			public int compare(WiFiNetwork object1, WiFiNetwork object2) {
				return object1.mPriority - object2.mPriority;
			}			
		});
		
		return allAps;
	}
	
	/**
	 * For networks with no record or an 802.1X record, each occurrence of the credentials'
	 * password in the configuration text is replaced by as many asterisks unless showPassword is
	 * set. For example, "abc12" becomes "*****". Other networks get the text unchanged.
	 */
	private String wifiConfigToString(WifiConfiguration config, WiFiNetwork accessPt, Credentials creds, boolean showPassword) {
		String password = "";
		StringBuilder hiddenPassword = new StringBuilder();
		String configStr;
		
		if ((config == null) || (accessPt == null)) {
			configStr = "config or accessPt is null";
		} else {
			configStr = config.toString();
			/*
			 * Now let's hide the password from this string (if we're not supposed
			 * to show it).
			 */
			// 802.1x
			if (accessPt.mNwRec == null || accessPt.mNwRec.is8021X()) {
				if (creds != null) {
					password = creds.getPassword();
				}
				if (password == null) {
					password = "";
				}
			
				for (int offset = 0; offset < password.length(); offset++) {
					hiddenPassword.append('*');
				}
				try {
					if ((showPassword == false) && (password.length() > 0)) {
						Log.i(TAG, "wifiConfigToString(): Modifying WifiConfiguration.toString() for 802.1x");
						configStr = configStr.replace(password, hiddenPassword.toString());
				}
				} catch (Exception e) {
				    Log.e(TAG, e.getMessage());
				}
			} else {
				Log.i(TAG, "wifiConfigToString(): Not an 802.1x network. Returning WifiConfiguration.toString() AS IS");
			}
		}
		return (configStr);
	}
		
	/**
	 * Fills a new configuration from the network and credentials, then adds it. -1 from addNetwork
	 * gives null. On success the id and configured flag are stored on the network. The ENABLE flag
	 * enables it without disabling others and the SAVE flag saves, and a failure in either step
	 * returns null.
	 */
	private WifiConfiguration addConfiguration(WiFiNetwork accessPt,
			int flags, Credentials creds)
	{
		WifiConfiguration config = new WifiConfiguration();
		accessPt.updateWifiConfiguration(mContext, config, creds);
		
		Log.i(TAG, "addConfiguration:Updated Configuration " + wifiConfigToString(config, accessPt, creds, false));
		int networkId = mWifiManager.addNetwork(config);
		if (networkId == -1) {
			config = null;
		} else {
			config.networkId = networkId;
			Log.i(TAG, "addConfiguration:Network Id from addNetwork " + String.valueOf(config.networkId));
			accessPt.setNetworkId(networkId);
			accessPt.setConfigured(true);			
		    if  (((flags & ADD_CONFIGURATION_ENABLE) != 0) &&
				 (managerEnableAcessPt(accessPt, false) == false)) {
				config = null;
			} else { 
				if (((flags & ADD_CONFIGURATION_SAVE) != 0) &&
					(managerSaveConfiguration() == false)) {
					config = null;
				} else {
					Log.i(TAG, "addConfiguration:Returned config " + wifiConfigToString(config, accessPt, creds, false));
				}
			}
		}
		return config;
	}
	
	private void resetLastDetailedState() {
		mLastDetailedState = EnumWifiNetworkDetailedState.LINK_IDLE;
	}
	
	/**
	 * Matches only against the configuration stored by the last successful connect. It is false
	 * before any connect.
	 */
	public boolean isAddedConfigurationFound (WiFiNetwork wifiNetwork) {
		boolean found = true;
		if (mAddedConfiguration != null && wifiNetwork.matchesWifiConfiguration(mAddedConfiguration))
			Log.i(TAG, "added configuration found for " + wifiNetwork.mSsid);
		else {
			Log.i(TAG, "no added configuration found for " + wifiNetwork.mSsid);
			found = false;
		}
		return found;
	}
	
	/**
	 * Reports the recorded states plus the current connection info, or an empty line when that
	 * info is null.
	 */
	public @Override String toString()
	{
		StringBuilder sb = new StringBuilder();
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		String currentWifiInfo = "";
		if (wifiInfo == null) {
			Log.e(TAG, "getConnectionInfo() is null!");
		} else {
			currentWifiInfo = wifiInfo.toString();
		}
		sb.append("### WiFiManager").append("\n").append("wifiState=").append(getHumanReadableWifiState(mLastWifiState)).append("\n")
		  .append("detailedState=").append(mLastDetailedState.toString()).append("\n")
		  .append("supState=").append(mLastSupplicantState.toString()).append("\n")
		  .append(currentWifiInfo).append("\n");
		return sb.toString();
	}

	/**
	 * Single callback that receives every link event sent through notifyWifiStateMachine.
	 */
	interface IWifiLinkNotification {
		public void onWifiLinkNotification(WifiLinkEvent evt);
	}

	/**
	 * Wraps one platform Wi-Fi lock created from the outer mWifiManager. acquire and release act
	 * only when the lock is not held or is held, so repeated calls do not stack, and each returns
	 * the lock's actual held state.
	 */
	public class WifiLockManager {
		final private String TAG = "OM.WifiLockManager";
		private WifiManager.WifiLock   mWifiLock;
		
		public WifiLockManager(int type){
			mWifiLock = mWifiManager.createWifiLock(type, TAG);
		}
		public boolean acquire() {
			boolean bHeld = false;
			if (mWifiLock != null) {
				Log.i(TAG, "Lock held :" + mWifiLock.isHeld());
				if (!mWifiLock.isHeld()){
					Log.i(TAG, "Acquiring lock" );
					mWifiLock.acquire();
			    }
				bHeld = mWifiLock.isHeld();
			}
			Log.i(TAG, "Lock Acquired? " + bHeld);
			return bHeld;
		}
		public boolean release(){
			boolean bReleased = false;
			if (mWifiLock != null) {
				Log.i(TAG, "Lock held :" + mWifiLock.isHeld());
				if (mWifiLock.isHeld()) {
					Log.i(TAG, "Releasing lock" );
					mWifiLock.release();
			    }
				bReleased = !mWifiLock.isHeld();
			}
			Log.i(TAG, "Lock Released? " + bReleased);
			return bReleased;
		}
	}
	
 	/**
 	 * Each receiver ignores null events and unpacks the event into the matching handler of the
 	 * outer object.
 	 */
 	private class WiFiStateChangeReceiver extends OMEventReceiver<OMWiFiStateChangeEvent>
	{
		@Override
		public void onEvent(OMWiFiStateChangeEvent wifiStateEvent)
		{
			if (wifiStateEvent != null) {	
				int previousWiFiState = wifiStateEvent.getPreviousWiFiState();
				int currentWiFiState = wifiStateEvent.getCurrentWiFiState();
				onWifiStateChanged(currentWiFiState, previousWiFiState);
			}
		}
	}
 	
 	private class WiFiNetworkChangeReceiver extends OMEventReceiver<OMWiFiNetworkChangedEvent>
	{
		@Override
		public void onEvent(OMWiFiNetworkChangedEvent networkChangeEvent)
		{
			if (networkChangeEvent != null) {	
				EnumWifiNetworkDetailedState detailedState = networkChangeEvent.getDetailedState();
				String bssid = networkChangeEvent.getBssid();
				onNetworkStateChanged(detailedState, bssid);
			}
		}
	}
 	
 	private class WiFiSupplicantStateChangeReceiver extends OMEventReceiver<OMWiFiSupplicantStateEvent>
	{
		@Override
		public void onEvent(OMWiFiSupplicantStateEvent supplicantEvent)
		{
			if (supplicantEvent != null) {	
				onSupplicantStateChanged(supplicantEvent);
			}
		}
	}
}
