/*
 * Decides whether connecting to a Wi-Fi network should first raise a roaming alert, and shows that
 * alert through a UI callback. initialize looks for a partner policy XML file and parses it into
 * an enabled flag and a map of alerts, each holding the networks excluded from it. The pre-connect
 * and pre-login handlers find an alert by auth-method prefix and skip exclusive or excluded
 * networks. When an alert is shown, the connection waits until the user accepts. Only one alert is
 * tracked at a time: showing a new one dismisses the old one, and a connected-event listener
 * dismisses it too. initialize must run before the handlers, since mAlerts is null until then.
 */
package com.sollevel.cmpolicy;

import android.content.Context;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.Config;
import com.sollevel.data.OMFilename;
import com.sollevel.data.WiFiRoamingAlertXml;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.eventcenter.EventManager;
import com.sollevel.eventcenter.OMEventListener;
import com.sollevel.eventcenter.OnConnectedEvent;
import com.sollevel.events.OMIgnoreConnectEvent;
import com.sollevel.events.OMLoginEvent;
import com.sollevel.events.OMPreConnectEvent;
import com.sollevel.events.OMPreLoginEvent;
import com.sollevel.uicallbacks.ICMPolicyAlertCallback;
import com.sollevel.uicallbacks.INotificationsInteractCallback;
import com.sollevel.util.Log;
import com.sollevel.util.MacAddressUtil;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RoamingAlertPolicy
{

	public interface IProceedConnectionCallback
	{
		public void proceedConnect(WiFiNetwork network, EnumConnectionMode connMode);
	}

	private static final String BG_ALERT_SUFFIX = "_BG";
	private static final String TAG = RoamingAlertPolicy.class.getSimpleName();
	private static final OMFilename PARTNER_CMPOLICY_XML_FILENAME = new OMFilename("PartnerCMPolicy", "XML");

	private boolean mAlertsEnabled = false;

	/**
	 * Keyed by the alert's auth method, so a later alert declared with the same auth method
	 * replaces the earlier one; null until initialize runs.
	 */
	private Map<String, RoamingAlert> mAlerts = null;
	private ICMPolicyAlertCallback mPolicyAlertCallback;
	/**
	 * The alert now on screen, or null when none; it is set only after the UI callback reports the
	 * alert as shown.
	 */
	private RoamingAlert mCurrentAlert;

	/**
	 * Attached only while mCurrentAlert is set, so that the alert is dismissed once a connection
	 * completes.
	 */
	private OMEventListener<OnConnectedEvent> mConnectedListener;

	/**
	 * One exclusion entry or connecting network: an SSID plus a MAC address converted to OM
	 * format.
	 */
	class Network
	{
		private String mSsid;
		private String mMacAddress;

		public Network(String ssid, String macAddress)
		{
			mSsid = ssid;
			mMacAddress = MacAddressUtil.convertToOMFormat(macAddress);
		}

		/**
		 * Returns a match flag, not an ordering, and is not symmetric: it is called on the
		 * excluded entry with the connecting network as argument. SSIDs compare ignoring case; an
		 * entry without a MAC matches every BSSID, otherwise both MACs must be equal ignoring
		 * case. For example, an entry "Cafe" with no MAC matches "CAFE" at any access point.
		 */
		public boolean compareTo(Network other)
		{
			int res = mSsid.compareToIgnoreCase(other.mSsid);

			if (res != 0)
				return false;
			else if (StringUtil.isNullOrEmpty(mMacAddress))
				return true;
			// if the mac address in excluded network list
			//check the mac and return based on the comparison
			else if (other.mMacAddress != null)
			{
				res = mMacAddress.compareToIgnoreCase(other.mMacAddress);
				if (res == 0)
					return true;
				else
					return false;
			}
			else
				return false;
		}

		public String toString()
		{
			return (mMacAddress == null) ? mSsid : (mSsid + " <" + mMacAddress + ">");
		}
	}

	class RoamingAlert
	{
		private String mNotificationId = null;
		private String mAuthMethod = null;
		private List<Network> mExcludedNetworks = null;

		RoamingAlert(String authMethod, String notificationId)
		{
			mAuthMethod = authMethod;
			mNotificationId = notificationId;
			mExcludedNetworks = new LinkedList<Network>();
		}

		String getAuthMethod()
		{
			return mAuthMethod;
		}

		/**
		 * Wraps the SSID and BSSID as a Network and tests each excluded entry in insertion order,
		 * stopping at the first match.
		 */
		boolean isNetworkExcluded(RoamingAlert alert, WiFiNetwork network)
		{

			Network connectingNetwork = new Network(network.mSsid, network.mBssid);

			for (Network excludedNetwork : mExcludedNetworks)
			{
				if (excludedNetwork.compareTo(connectingNetwork))
				{
					Log.i(TAG, new Object[] { "Network " + connectingNetwork.toString() + "is excluded from roaming alerts..." });
					return true;
				}
			}
			return false;
		}

		void excludeNetwork(Network network)
		{
			mExcludedNetworks.add(network);
		}
	}

	boolean isEnabled()
	{
		return mAlertsEnabled;
	}

	/**
	 * Locations are handed to findConfigFile in this order. The map is created before loading, so
	 * a reload drops earlier alerts, and lookups still work, against an empty map, when no file is
	 * found.
	 */
	void initialize(Context context, ICMPolicyAlertCallback policyAlertCallback)
	{
		File file;
		Config.EnumFileLocation[] locs = { Config.EnumFileLocation.AppProfile_PartnerConfig,
				Config.EnumFileLocation.AppProfile, Config.EnumFileLocation.AppBundle_PartnerConfig };
		Config cfg = Config.getInstance(context);

		mAlerts = new HashMap<String, RoamingAlert>();

		file = cfg.findConfigFile(locs, PARTNER_CMPOLICY_XML_FILENAME);

		if (file != null)
		{
			load(file);
			Log.i(TAG, new Object[] { "Loading from path = " + file.getPath() });
		}
		else
		{
			Log.i(TAG, new Object[] { "File not found fileName = " + PARTNER_CMPOLICY_XML_FILENAME });
		}

		mPolicyAlertCallback = policyAlertCallback;
	}

	/**
	 * Returns false when the file is missing or parsing throws; on an exception, alerts added
	 * before the failure stay in the map.
	 */
	private boolean load(File file)
	{
		boolean result = true;
		if (file.exists())
		{
			try
			{
				loadFile(file);
			}
			catch (Exception e)
			{
				result = false;
				Log.e(TAG, new Object[] { "Exception occured while loading file..." });
				e.printStackTrace();
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	private void loadFile(File file) throws FileNotFoundException, Exception
	{
		FileInputStream fis = null;

		// The parser reports through these callbacks. An exclusion whose auth method has no alert
		// yet is dropped, so each alert has to appear before its exclusions.
		WiFiRoamingAlertXml xmlReader = new WiFiRoamingAlertXml(new WiFiRoamingAlertXml.IRoamingAlertMgr()
		{

			@Override
			public void enableAlerts(boolean enable)
			{
				mAlertsEnabled = enable;

			}

			@Override
			public void addAlert(String authMethod, String notificationId)
			{
				RoamingAlert roamingAlert = new RoamingAlert(authMethod, notificationId);
				mAlerts.put(authMethod, roamingAlert);
			}

			@Override
			public void exludeNetwork(String authMethod, String ssid,
							String macAddress)
			{
				RoamingAlert roamingAlert = mAlerts.get(authMethod);
				if (roamingAlert != null)
					roamingAlert.excludeNetwork(new Network(ssid, macAddress));
			}

		});

		try
		{
			fis = new FileInputStream(file);
			xmlReader.readXML(fis);
		}
		catch (Exception e)
		{
			// Rethrown so load can log it, while finally still closes the stream.
			throw e;
		}
		finally
		{
			close(fis);
		}
	}

	/**
	 * True only for a non-exclusive network whose auth method has a configured alert that does not
	 * exclude it.
	 */
	public boolean isRoaming(WiFiNetwork network)
    {
        boolean isAlertSSID = false;


		// 	show roaming alert for networks that are not exclusive networks
		//grep authMethod, get alert
		RoamingAlert alert;
        if(!network.isExclusive())
		{
			alert = getRoamingAlert(network.getAuthMethod());

			if (alert != null && !alert.isNetworkExcluded(alert, network))
			{
				isAlertSSID = true;
			}
		}

        return isAlertSSID;
    }

    /**
     * Returns true when the caller should connect now, and false when an alert is shown and the
     * connection is left to callback on accept. A roaming network whose alert the UI does not show
     * proceeds at once.
     */
    public boolean processPreconnectEvent(OMPreConnectEvent evt, final IProceedConnectionCallback callback)
	{
		boolean proceed = false;
		final WiFiNetwork network = evt.getWifiNetwork();
		EnumConnectionMode connMode = evt.getConnectionMode();

		// Reset first so a flag left from an earlier attempt does not carry over when no alert is
		// shown this time.
		network.setRoamingAlertShown(false);

		if (isRoaming(network))
        {
			proceed = !showAlert(network, evt.getConnectionMode(), callback);
		}
		else
        {
			proceed = true;
        }

		return proceed;
	}

	/**
	 * Same decision as pre-connect, but accepting the alert broadcasts an OMLoginEvent instead of
	 * calling a caller-supplied callback.
	 */
	public boolean processPreloginEvent(OMPreLoginEvent evt)
    {
		final WiFiNetwork network = evt.getWifiNetwork();
        boolean proceed = true;
		if (isRoaming(network))
        {
			proceed = !showAlert(network, evt.getConnectionMode() , new IProceedConnectionCallback()
            {
				@Override
				public void proceedConnect(WiFiNetwork network , EnumConnectionMode connMode)
                {
					EventCenter.getInstance().broadcast(new OMLoginEvent(network));
				}

			});
		}
        return proceed;
	}

	/**
	 * Called only after isRoaming returned true, so alert is found for this auth method. Accept
	 * resumes through callback, reject does nothing, and the default action broadcasts an
	 * ignore-connect event. Returns false, recording nothing, when there is no UI callback or it
	 * declines to show the alert.
	 */
	private boolean showAlert(final WiFiNetwork network, EnumConnectionMode connMode, final IProceedConnectionCallback callback)
    {
		RoamingAlert alert = getRoamingAlert(network.getAuthMethod());

		INotificationsInteractCallback interactCallback = new INotificationsInteractCallback()
        {

			@Override
			public void onAccept()
            {
				callback.proceedConnect(network, connMode);
			}

			@Override
			public void onReject()
            {
				// nothing to do
			}

			@Override
			public void onDefault()
            {
				//send ignore connect
				OMIgnoreConnectEvent evt = new OMIgnoreConnectEvent(network);
				EventCenter.getInstance().broadcast(evt);
			}
		};

        boolean shown = false;

		// Any earlier alert is removed first, so at most one alert is tracked.
		dismissCurrentAlert();

		if (mPolicyAlertCallback != null && mPolicyAlertCallback.showAlert(alert.mNotificationId, interactCallback))
        {
			shown = true;
		}
		if (shown)
        {
			addConnectedListener();
			mCurrentAlert = alert;

			network.setRoamingAlertShown(true);
		}
		return shown;
	}

	/**
	 * Returns the first alert whose auth method is a prefix of the given one, so a configured
	 * "EAP" matches "EAP-SIM". HashMap order is unspecified, so if two configured methods are both
	 * prefixes, which one wins is not fixed. A null or empty input gives null.
	 */
	private RoamingAlert getRoamingAlert(String authMethod)
    {
		RoamingAlert result = null;
		if (authMethod != null && authMethod.length() > 0)
		{
			// find the alert associated with the auth method
			Collection<RoamingAlert> alerts = mAlerts.values();
			Iterator<RoamingAlert> iterator = alerts.iterator();
			while (iterator.hasNext())
			{
				RoamingAlert alert = iterator.next();
				// auth methods are matched by prefix
				if (authMethod.startsWith(alert.mAuthMethod))
				{
					result = alert;
					break;
				}
			}
		}
		return result;
	}

	private void addConnectedListener()
    {
		// The previous listener is detached first, so repeated alerts never leave several
		// listeners attached.
		EventManager.getInstance().detachListener(mConnectedListener);
		mConnectedListener = new OMEventListener<OnConnectedEvent>(OnConnectedEvent.class) {
			public void onEvent(OnConnectedEvent evt) {
				//just dismiss current alert
				dismissCurrentAlert();

			}
		};
			
		EventManager.getInstance().attachListener(mConnectedListener);
	}

    /**
     * Does nothing when no alert is tracked; otherwise hides it, clears the state and detaches the
     * connected listener.
     */
    private void dismissCurrentAlert()
    {
		if (mCurrentAlert != null)
		{
			if( mPolicyAlertCallback != null )
				mPolicyAlertCallback.dismissAlert(mCurrentAlert.mNotificationId);

			mCurrentAlert = null;

			EventManager.getInstance().detachListener(mConnectedListener);
			mConnectedListener = null;
		}
	}

	/**
	 * A failure to close is logged and not rethrown, so it cannot hide an exception from the read.
	 */
	private void close(FileInputStream fileInputStream)
	{
		if (fileInputStream != null)
		{
			try
			{
				fileInputStream.close();
			}
			catch (IOException io)
			{
				Log.e(TAG, new Object[] { "IOException: ", io.getMessage() });
			}
		}
	}
}
