/*
 * Drives a Wi-Fi link through connection and disconnection phases as a state machine, and forwards
 * link progress to a single listener. OMWifiManager is built with this object as its link
 * listener, and its notifications arrive in onWifiLinkNotification. That method posts them to the
 * base StateMachine, which reaches onEvent. The handlers in onEvent pass each event on to
 * mCallback. The other public methods are thin wrappers over OMWifiManager, and the methods that
 * change network configuration or the link share a lock on this object.
 */
package com.sollevel.conn.wlan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.sollevel.conn.Credentials;
import com.sollevel.conn.util.LazySsidManager;
import com.sollevel.conn.wlan.events.LinkAssociationFailedEvent;
import com.sollevel.conn.wlan.events.LinkAuthenticatingEvent;
import com.sollevel.conn.wlan.events.LinkAuthenticationFailed;
import com.sollevel.conn.wlan.events.LinkConnectedEvent;
import com.sollevel.conn.wlan.events.LinkConnectingEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectDoneEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectedEvent;
import com.sollevel.conn.wlan.events.LinkDisconnectingEvent;
import com.sollevel.conn.wlan.events.LinkIPFailedEvent;
import com.sollevel.conn.wlan.events.LinkInitiatedEvent;
import com.sollevel.conn.wlan.events.ObtainIPAddrEvent;
import com.sollevel.conn.wlan.events.WifiKeyInvalidEvent;
import com.sollevel.conn.wlan.events.WifiKeyRequiredEvent;
import com.sollevel.conn.wlan.events.WifiLinkEvent;
import com.sollevel.conn.wlan.states.ExitState;
import com.sollevel.conn.wlan.states.IdleState;
import com.sollevel.conn.wlan.states.LinkConnectedState;
import com.sollevel.conn.wlan.states.LinkConnectingState;
import com.sollevel.conn.wlan.states.LinkDisconnectedState;
import com.sollevel.conn.wlan.states.LinkDisconnectingState;
import com.sollevel.conn.wlan.states.LinkInitiatedState;
import com.sollevel.conn.wlan.states.ObtainingIPState;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.statemachine.AbstractState;
import com.sollevel.statemachine.AnyState;
import com.sollevel.statemachine.StateMachine;
import com.sollevel.statemachine.StateMachineEvent;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class WifiStateMachine extends StateMachine implements OMWifiManager.IWifiLinkNotification
{

	/**
	 * Used both as the log tag and as the machine's name passed to the superclass constructor.
	 */
	private static final String TAG = "OM.WifiStateMachine";
	/**
	 * Receives every event that a handler forwards; it may be null, and then the events are only
	 * logged as errors.
	 */
	private IWifiSMNotification mCallback;
	private OMWifiManager mWifiManager;
	/**
	 * Makes initialize run once; nothing in this class sets it back to false, including
	 * uninitialize.
	 */
	private boolean mIsInitialized = false;
	private WifiHandler mWifiHandler;
	private IdleState mIdleState;
	private AnyState mAnyState;
	private LinkInitiatedState mLinkInitiatedState;
	private LinkConnectingState mLinkConnectingState;
	private ObtainingIPState mObtainingIPState;
	private LinkConnectedState mLinkConnectedState;
	private LinkDisconnectingState mLinkDisconnectingState;
	private LinkDisconnectedState mLinkDisconnectedState;
	private ExitState mExitState;
	/**
	 * Passed to setStateTimeout for the disconnecting state only; every other state is left
	 * without a timeout here.
	 */
	private static final int MAX_DISCONNECT_TIMEOUT_SECS = 3;

	public WifiStateMachine(Context context, IWifiSMNotification callback)
	{
		super(context, TAG, "OM.WifiStateMachine");
		mCallback = callback;
		// Passing this registers the machine as the manager's link listener, so events produced by
		// the manager come back through onWifiLinkNotification.
		mWifiManager = new OMWifiManager(context, this);	
	}

	public void initialize(Context context, boolean isPeristentScan, boolean isSuspendState)
	{
		if (!mIsInitialized)
		{
			// The machine is started before the manager is initialized, so the state machine
			// exists before the manager can report link events through onWifiLinkNotification.
			super.start();
			mWifiManager.initialize();
			mWifiHandler = new WifiHandler(context, isPeristentScan);
			// In a suspended start, the handler is created but left unregistered; a later
			// onResumeState call registers it and starts scanning.
			if (!isSuspendState)
			{
				mWifiHandler.registerEvent();
			} 
			mIsInitialized = true;
		}
	}
	
	public void onSuspendState()
	{
	    // The handler is null until initialize has run, so suspend and resume before that point do
	    // nothing.
	    if((mWifiHandler != null))
	    {
	        mWifiHandler.unregisterEvent();
	        mWifiHandler.removeFutureWifiScans();
	    }
	}
	
	public void onResumeState()
    {
        if((mWifiHandler != null))
        {
            mWifiHandler.registerEvent();
            mWifiHandler.startPeriodicWifiScan();
        }
    }

	/**
	 * Uses the state fields set in createStates, which are null until createStates has run. An
	 * event with no row for the current state, such as WifiKeyRequiredEvent,
	 * LinkAuthenticatingEvent or LinkAuthenticationFailed, can still reach onEvent and be
	 * forwarded. Those three events have no transition here at all.
	 */
	@Override
	protected void initializeTransitionTable()
	{
		addTransition(LinkInitiatedEvent.class, mIdleState, mLinkInitiatedState);
		addTransition(LinkConnectingEvent.class, mLinkInitiatedState, mLinkConnectingState);
		addTransition(LinkConnectingEvent.class, mIdleState, mLinkConnectingState);
		addTransition(LinkConnectingEvent.class, mLinkConnectedState, mLinkConnectingState);
		addTransition(ObtainIPAddrEvent.class, mLinkConnectingState, mObtainingIPState);
		// LinkConnectedEvent and LinkDisconnectedEvent are also listed with mAnyState as their
		// source, next to their specific source states.
		addTransition(LinkConnectedEvent.class, mAnyState, mLinkConnectedState);
		addTransition(LinkConnectedEvent.class, mObtainingIPState, mLinkConnectedState);
		addTransition(LinkIPFailedEvent.class, mObtainingIPState, mLinkDisconnectedState);
		addTransition(LinkAssociationFailedEvent.class, mLinkInitiatedState, mLinkDisconnectedState);
		addTransition(LinkAssociationFailedEvent.class, mLinkConnectingState, mLinkDisconnectedState);
		addTransition(LinkAssociationFailedEvent.class, mObtainingIPState, mLinkDisconnectedState);
		addTransition(WifiKeyInvalidEvent.class, mLinkInitiatedState, mLinkDisconnectedState);
		addTransition(WifiKeyInvalidEvent.class, mLinkConnectingState, mLinkDisconnectedState);
		addTransition(LinkDisconnectingEvent.class, mLinkConnectedState, mLinkDisconnectingState);
		addTransition(LinkDisconnectingEvent.class, mObtainingIPState, mLinkDisconnectingState); 
		addTransition(LinkDisconnectingEvent.class, mLinkConnectingState, mLinkDisconnectingState);
		addTransition(LinkDisconnectedEvent.class, mAnyState, mLinkDisconnectedState);
		// Only LinkDisconnectDoneEvent leads back to idle, and only from the disconnected state;
		// that completes each connect and disconnect cycle.
		addTransition(LinkDisconnectDoneEvent.class, mLinkDisconnectedState, mIdleState); 
		setStateTimeout(mLinkDisconnectingState, MAX_DISCONNECT_TIMEOUT_SECS);
	}

	/**
	 * Creates one instance of each state. Each state receives this machine, and the transition
	 * table and getInitialState compare against these same instances.
	 */
	@Override
	protected void createStates()
	{
		mIdleState = new IdleState(this);
		mAnyState = new AnyState(this);
		mLinkInitiatedState = new LinkInitiatedState(this);
		mLinkConnectingState = new LinkConnectingState(this);
		mObtainingIPState = new ObtainingIPState(this);
		mLinkConnectedState = new LinkConnectedState(this);
		mLinkDisconnectingState = new LinkDisconnectingState(this);
		mLinkDisconnectedState = new LinkDisconnectedState(this);
		mExitState = new ExitState(this);
	}
	
	@Override
	public AbstractState getInitialState()
	{
		return mIdleState;
	}

	@Override
	public AbstractState getFinalState()
	{
		return mExitState;
	}
	
	/**
	 * Matches on the exact runtime class with equals, so a subclass of an event class matches no
	 * branch and returns false. The return value tells the base class whether a handler took the
	 * event.
	 */
	@Override
	protected boolean onEvent(StateMachineEvent evt)
	{
		// by default, we'll assume nobody else handled this event
		boolean handled = false;
		Class<?> eventClass = evt.getClass();
		
		if (eventClass.equals(LinkInitiatedEvent.class))
		{
			handled = onLinkInitiated((LinkInitiatedEvent)evt);
		}
		else if (eventClass.equals(LinkConnectingEvent.class))
		{
			handled = onLinkConnecting((LinkConnectingEvent)evt);
		}
		else if (eventClass.equals(ObtainIPAddrEvent.class))
		{
			handled = onObtainingIP((ObtainIPAddrEvent)evt);
		}
		else if (eventClass.equals(LinkIPFailedEvent.class))
		{
			handled = onLinkIPFailed((LinkIPFailedEvent)evt);
		}
		else if (eventClass.equals(LinkConnectedEvent.class))
		{
			handled = onLinkConnected((LinkConnectedEvent)evt);
		}
		else if (eventClass.equals(LinkAssociationFailedEvent.class))
		{
			handled = onLinkFailure((LinkAssociationFailedEvent)evt);
		}
		else if (eventClass.equals(WifiKeyRequiredEvent.class))
		{
			handled = onWifiKeyRequired((WifiKeyRequiredEvent)evt);
		}
		else if (eventClass.equals(WifiKeyInvalidEvent.class))
		{
			handled = onWifiKeyInvalid((WifiKeyInvalidEvent)evt);
		}
		else if (eventClass.equals(LinkAuthenticatingEvent.class))
		{
			handled = onLinkAuthenticating((LinkAuthenticatingEvent)evt);
		}
		else if (eventClass.equals(LinkAuthenticationFailed.class))
		{
			handled = onLinkAuthenticationFailed((LinkAuthenticationFailed)evt);
		}
		else if (eventClass.equals(LinkDisconnectingEvent.class))
		{
			handled = onLinkDisconnecting((LinkDisconnectingEvent)evt);
		}
		else if (eventClass.equals(LinkDisconnectedEvent.class))
		{
			handled = onLinkDisconnected((LinkDisconnectedEvent) evt);
		}
		else if (eventClass.equals(LinkDisconnectDoneEvent.class))
		{
			handled = onLinkDisconnectDone((LinkDisconnectDoneEvent) evt);	
		}
		return handled;
	}

	private boolean onLinkInitiated(LinkInitiatedEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}

	private boolean onLinkConnecting(LinkConnectingEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}
	
	private boolean onObtainingIP(ObtainIPAddrEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}

	private boolean onLinkIPFailed(LinkIPFailedEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}
	
	/**
	 * A second LinkConnectedEvent while the machine is already in the connected state returns
	 * false and does not reach the callback. Any other connected event is forwarded.
	 */
	private boolean onLinkConnected(LinkConnectedEvent evt)
	{
		// Ignore duplicate connect events
		boolean bRet = false;
		if (getCurrentState() == mLinkConnectedState)
		{
			Log.i(TAG, new Object[]
			{
				"already LinkConnected, ignoring duplicate"
			});
		}
		else
		{
			notifyConnectionManager(evt);
			bRet = true;
		}
		return bRet;
	}

	private boolean onLinkFailure(LinkAssociationFailedEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}
	
	private boolean onWifiKeyRequired(WifiKeyRequiredEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}
	
	private boolean onWifiKeyInvalid(WifiKeyInvalidEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}
	
	private boolean onLinkAuthenticating(LinkAuthenticatingEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}
	
	private boolean onLinkAuthenticationFailed(LinkAuthenticationFailed evt)
	{
		notifyConnectionManager(evt);
		return true;
	}

	private boolean onLinkDisconnecting(LinkDisconnectingEvent evt)
	{
		notifyConnectionManager(evt);
		return true;
	}
	
	/**
	 * Disconnect reports that arrive while the machine is idle, for example before any connect,
	 * return false and are not forwarded.
	 */
	private boolean onLinkDisconnected(LinkDisconnectedEvent evt)
	{
		boolean bRet = false;
		if (getCurrentState() == mIdleState)
		{
			// Disconnected events received while idle are not handled.
		}
		else 
		{
			notifyConnectionManager(evt);
			bRet = true;
		}
		
		return bRet;
	}

	/**
	 * Accepts the event without notifying the listener, so the return to idle is not reported to
	 * mCallback.
	 */
	private boolean onLinkDisconnectDone(LinkDisconnectDoneEvent evt)
	{
		return true;
	}

	private void notifyConnectionManager(WifiLinkEvent evt)
	{
		if(mCallback != null)
		{
			mCallback.onWifiNotification(evt);
		}
		else
		{
		    Log.e(TAG, new Object[] { "Unable to notify ConnectionManager on connection progress." +
            	" Callback is null." });
		}
	}

	/**
	 * Only starts the association; progress is reported afterwards as link events through
	 * onWifiLinkNotification.
	 */
	public void connect(WiFiNetwork network, Credentials creds)
	{
		Log.i(TAG, new Object[] {"associating to access point: ", network.mSsid});
		mWifiManager.connect(network, creds);
		Log.i(TAG, new Object[] {"initiated association procedure"});
	}

	/**
	 * Tries each step in turn, stopping at the first success: remove this network's saved
	 * configuration, then remove the active configuration. If both removals fail on Marshmallow or
	 * later, the network is disabled. Any failure of both removals also ends with a disconnect.
	 * For example, on API 23 with both removals failing, disableNetwork and then disconnect both
	 * run.
	 */
	public void removeNetwork(WiFiNetwork network)
	{
		synchronized (this)
		{
			Log.i(TAG, new Object[] {"initiating  disconnect to: ", network.mSsid});
			boolean bSuccess = mWifiManager.removeNetworkConfig(network);
			if (!bSuccess)
			{
				bSuccess = mWifiManager.removeActiveNetworkConfig();
			}
			/** 
			 * Marshmallow (6.*) and above: if removing the configuration failed,
			 * fall back to disabling the network
			 */
			if(!bSuccess && DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.M){
				Log.i(TAG, new Object[]{"Disabling Network for MarshMallow and above"});
				mWifiManager.disableNetwork(network);
			}
			if(!bSuccess)
			{
				mWifiManager.disconnect();
			}
		}
	}

	/**
	 * A failed disconnect is only logged; callers get no result.
	 */
	public void disconnect()
	{	
		synchronized (this)
		{
			boolean bSuccess = mWifiManager.disconnect();
			if(!bSuccess)
			{
				Log.e(TAG, new Object[] {"disconnect returns: ", bSuccess});
			}
		}
	}
	
	public int getWifiState()
	{
	    int nRetVal = mWifiManager.getWifiState();
	    return nRetVal;
	}

	/**
	 * A null DhcpInfo from the manager yields an OMDhcpInfo with all six fields set to zero, never
	 * null.
	 */
	public OMDhcpInfo getDhcpInfo()
	{
		OMDhcpInfo omdhcpInfo;
		DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		if (dhcpInfo != null)
		{ 
		     omdhcpInfo = new OMDhcpInfo(
				dhcpInfo.dns1, 
				dhcpInfo.dns2, 
				dhcpInfo.gateway, 
				dhcpInfo.ipAddress, 
				dhcpInfo.leaseDuration,
				dhcpInfo.serverAddress);
		}
		else 
		{
			Log.e(TAG, new Object[] {"DHCPInfo is null"});
			omdhcpInfo = new OMDhcpInfo(0, 0, 0, 0, 0, 0);
		}
		
		return omdhcpInfo;
	}
	
	public String getIpAddress()
	{
		// Stays empty when the manager returns no WifiInfo; otherwise the integer address is
		// formatted by StringUtil.
		String ret = "";
		WifiInfo wInfo = mWifiManager.getConnectionInfo();
		if(wInfo != null)
		{
			ret = StringUtil.ipAddressToString(wInfo.getIpAddress());
		}
		else 
		{
			Log.e(TAG, new Object[] {"ConnectionInfo is null!"});
		}
		return ret;
	}
	
	public List<WifiConfiguration> getConfiguredAccessPts()
	{
		return mWifiManager.getConfiguredAccessPt();
	}
	
	public WifiConfiguration findWifiConfiguration(WiFiNetwork network)
	{
		return mWifiManager.findWifiConfiguration(network);
	}
	
	public int calculateSignalLevel(int rssi, int numLevels)
	{
		return mWifiManager.calculateSignalLevel(rssi, numLevels);
	}

	/**
	 * This overload and delete(int) lock on this object, as removeNetwork, disconnect and
	 * uninitialize do.
	 */
	public boolean delete(WiFiNetwork network)
	{
		synchronized (this)
		{
			return mWifiManager.delete(network);
		}
	}

	public void delete(int networkId)
	{
		synchronized (this)
		{
			mWifiManager.delete(networkId);
		}
	}
	
	public boolean isAssociated() 
	{
		return mWifiManager.isAssociated();
	}
	
	public boolean isConnectedOrConnecting()
	{
		return mWifiManager.isConnectedOrConnecting();
	}
	
	/**
	 * Never returns null. Without a WifiInfo it returns empty strings, network id -1, zero RSSI
	 * and frequency -1.
	 */
	@SuppressLint("NewApi")
	public OMWifiInfo getConnectionInfo()
	{
		OMWifiInfo omWifiInfo;
		WifiInfo wInfo = mWifiManager.getConnectionInfo();
		
		if (wInfo != null)
		{
            /*
             * NOTE: WifiInfo.getFrequency was introduced in API level 21. For
             * older levels of Android we return default value of -1
             */
            int nFreq = -1;
            // Below API 21 the frequency stays -1, so -1 also stands for an unknown frequency when
            // a WifiInfo exists.
            if (DeviceInfo.getAndroidSdkVersion() >= Build.VERSION_CODES.LOLLIPOP)
            {
                nFreq = wInfo.getFrequency();

            }
			omWifiInfo = new OMWifiInfo(
				wInfo.getSSID(),
				wInfo.getBSSID(),
				isHidden(wInfo),
				wInfo.getIpAddress(),
				wInfo.getLinkSpeed(),
				wInfo.getMacAddress(),
				wInfo.getNetworkId(),
				wInfo.getRssi(),
                nFreq);
		}
		else
		{
			Log.e(TAG, new Object[] {"getConnectionInfo() is null!"});
			omWifiInfo = new OMWifiInfo("", "", false, 0, 0, "", -1, 0, -1);
		}
		
		return omWifiInfo;
	}
	
	/**
	 * reads the hidden SSID flag, returning false if it cannot be read
	 * @param wifiInfo
	 * @return boolean status
	 */
	private boolean isHidden(WifiInfo wifiInfo)
	{
		// Any exception thrown while reading the flag is logged and treated as not hidden.
		boolean isHidden = false;
		if (wifiInfo != null)
		{
			try
			{
				isHidden = wifiInfo.getHiddenSSID();
			} catch (Exception e)
			{
				Log.e(TAG, new Object []{e.getMessage()});
			}
		}
		return isHidden;
	}
	
	public boolean updateKey(WiFiNetwork wifiNet)
	{
		return mWifiManager.updatekey(wifiNet);
	}

	public boolean isPskAvailable(WiFiNetwork wifiNet)
	{
		return mWifiManager.isPskAvailable(wifiNet);
	}
	
	/**
	 * Selects one of the manager's two lock objects for acquireLock and releaseLock.
	 */
	public enum WifiLock 
	{
		WIFI_FULLPOWER_LOCK, 
		WIFI_SCAN_LOCK,
	}
	
	public boolean acquireLock(WifiLock lock) 
	{
		boolean bRet = false;
		// Both enum values are covered; a null lock makes the switch throw NullPointerException.
		switch(lock)
		{
		case WIFI_FULLPOWER_LOCK:
			bRet = mWifiManager.mWifiFullPowerLock.acquire();
			break;
		case WIFI_SCAN_LOCK:
			bRet = mWifiManager.mWifiScanOnlyLock.acquire();
			break;
		}
		return bRet;
	}
	
	public boolean releaseLock(WifiLock lock)
	{
		boolean bRet = false;
		switch(lock)
		{
		case WIFI_FULLPOWER_LOCK:
			bRet = mWifiManager.mWifiFullPowerLock.release();
			break;
		case WIFI_SCAN_LOCK:
			bRet = mWifiManager.mWifiScanOnlyLock.release();
			break;
		}
		return bRet;
	}
	
	/*
	 * Implementation for OMWiFiManager Listener Interface 
	 */
	@Override
	public void onWifiLinkNotification(WifiLinkEvent event)
	{
		super.postEvent(event);
	}
	
    /**
     * this method removes lazy SSID entries that are not the connected SSID
     * and whose expiration time has not passed, from the list and from the
     * Android configured networks list
     * @param lazyList - lazy SSID entries
     */
	public void removeConfiguredNetworks(final List<LazySsidManager.LazySsidInfo> lazyList)
	{
       //check whether lazy list is null and/or empty
       if (lazyList == null || lazyList.size() <= 0)
       {
           return;
       }

	   // Read once before the loop, so every entry is judged against the same instant. For
	   // example, at currentTime 1000, an entry with expireTime 900 is kept in the list and one
	   // with 1500 is removed.
	   final long currentTime = System.currentTimeMillis();
       // If no connection info exists, the SSID is the empty string, so only an entry with an
       // empty SSID counts as connected.
       final OMWifiInfo wifiInfo = getConnectionInfo();
       final String connectedSsid = wifiInfo.getSSID();

       Iterator<LazySsidManager.LazySsidInfo> ssidIterator = lazyList.iterator();

       while (ssidIterator.hasNext())
       {
           LazySsidManager.LazySsidInfo lazyWifi = ssidIterator.next();
           // skip the connected SSID and entries past their expiration time
           final long expirationTime = lazyWifi.expireTime;
           if (lazyWifi.ssid.equals(connectedSsid) || currentTime > expirationTime)
           {
               continue;
           }

           Log.i(TAG, new Object[] { "flushing lazy entry ", lazyWifi.toString() });
           // remove the entry from the list
           ssidIterator.remove();

           // and remove it from the Android configured list
           removeConfiguration(lazyWifi.ssid);

       }
	}

    /**
     * this method allows removing configuration from current supplicant
     * configured wifi list
     * @param ssid - name of the SSID
     */
	private void removeConfiguration(final String ssid)
	{
		// A null or empty SSID removes nothing.
		if (ssid != null && ssid.length() > 0)
        {
            List<WifiConfiguration> configuredAPList = getConfiguredAccessPts();

            if (configuredAPList != null && configuredAPList.size() > 0) 
	    	{	          
	    		for(WifiConfiguration wifiConfig : configuredAPList)
	    		{
	    		    //remove quotes
	    		    String configuredSsid = WiFiNetwork.stripSsidQuotes(wifiConfig.SSID);
	    		    
	    			if (configuredSsid.equals(ssid)) 
	    			{
                        Log.i(TAG, new Object[] { "removing ssid from Android ", ssid});
	    				// The loop does not stop after a match, so every saved configuration with
	    				// this SSID is deleted. Each deletion takes the object lock through
	    				// delete(int).
	    				delete(wifiConfig.networkId);	
	    			}
	    		}
	    	}
		}
	}
	
	public void uninitialize()
	{
		// Handles a null handler for the case where initialize never ran. mIsInitialized is left
		// true, so a later initialize call has no effect.
		synchronized (this)
		{
			mWifiManager.uninitialize();
			if (mWifiHandler != null)
			{
				mWifiHandler.unregisterEvent();
				mWifiHandler.removeFutureWifiScans();
			}
		}
	}
	
	/**
	 * Implemented by the component that receives each forwarded link event from
	 * notifyConnectionManager.
	 */
	public static interface IWifiSMNotification
	{
		public void onWifiNotification(WifiLinkEvent event);
	}
}
