/*
 * Decides when to start or stop an OpenVPN connection from network, VPN-mode and VPN-status
 * events, and wraps a VPN back end obtained from VpnApiHelper. initialize stores the shared
 * Context, starts VpnLogger, subscribes three listeners to EventCenter, creates the back end and
 * may launch the VPN at once; uninitialize unsubscribes and tears the back end down. A launch
 * needs user consent, the feature enabled in mode 1 and an active network that requires
 * authentication. Moving to a non-wifi network, losing connectivity, or reaching CONNECTED while
 * the last media was "mobile" disconnects it. Launching runs on a worker thread guarded by the
 * instance lock.
 */
package com.sollevel.net.vpn;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumVpnType;
import com.sollevel.data.UserPref;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectivityEvent;
import com.sollevel.events.OMVpnModeEvent;
import com.sollevel.events.OMVpnStatusEvent;
import com.sollevel.networksvc.NetworkService;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.DeviceInfo;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

/**
 * Description: Handles everything to do with the VPN.
 */

@TargetApi(14)
public class VpnManager
{
    private static String TAG = "OM.VpnManager";

    public static final String EXITING = "EXITING";
    public static final String CONNECTED = "CONNECTED";
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String NOPROCESS = "NOPROCESS";
    private VpnApiInterface mVpnApiInterface;
    private boolean mIsConnecting = false;
    /**
     * True between registerListeners and unregisterListeners, so a second initialize does not
     * subscribe the same listeners twice.
     */
    private boolean mIsRegistered;
    private ConnectivityEventListener mConnectivityEventListener = new ConnectivityEventListener();
    private VPNModeEventListener mVpnModeEventListener = new VPNModeEventListener();
    private VpnStatusReceiver mVpnStatusReceiver = new VpnStatusReceiver();
    /**
     * Network type from the last ONLINE event, read by VpnStatusReceiver; null until one arrives.
     */
    private String mLastConnectedMedia;
    private Thread mStartThread;

    /**
     * Static, so one logger and its log files serve the class.
     */
    private static VpnLogger mVpnLogger = new VpnLogger();

    private static VpnManager mInstance;

    /**
     * Set by initialize; allowVpn, allowAppToLaunchVpn and the listeners read it, so they depend
     * on initialize having run.
     */
    private static Context sContext;

    private boolean registerListeners()
    {
        Log.i(TAG, new Object[]{"register listeners"});
        if (mIsRegistered)
        {
            Log.d(TAG, new Object[]{"already registered"});
            return mIsRegistered;
        }

        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.subscribe(OMConnectivityEvent.class, mConnectivityEventListener);
        eventCenter.subscribe(OMVpnModeEvent.class, mVpnModeEventListener);
        eventCenter.subscribe(OMVpnStatusEvent.class, mVpnStatusReceiver);
        mIsRegistered = true;
        return mIsRegistered;
    }

    private void unregisterListeners()
    {
        Log.i(TAG, new Object[]{"unregister listeners"});
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.unsubscribe(mConnectivityEventListener);
        eventCenter.unsubscribe(mVpnModeEventListener);
        eventCenter.unsubscribe(mVpnStatusReceiver);
        mIsRegistered = false;
    }

    private class ConnectivityEventListener extends OMEventReceiver<OMConnectivityEvent>
    {
        @Override
        public void onEvent(OMConnectivityEvent event)
        {
            if (event != null)
            {
                handleConnectionEvent(event);
            }
        }
    }

    private class VpnStatusReceiver extends OMEventReceiver<OMVpnStatusEvent>
    {
        @Override
        public void onEvent(OMVpnStatusEvent event)
        {
            if (event != null)
            {
                String detailStatus = event.getDetailStatus();
                // Catches a connection that completes while the last ONLINE event was for a mobile
                // network.
                if ((detailStatus != null) && detailStatus.equals(CONNECTED))
                {
                    // if the media is "mobile" then disconnect the VPN
                    if (!StringUtil.isNullOrEmpty(mLastConnectedMedia)
                            && mLastConnectedMedia.equals("mobile"))
                    {
                        // disconnect VPN
                        Log.i(TAG, new Object[]{"disconnecting VPN, not allowed over mobile"});
                        disconnectVpn();
                    }
                }
            }
        }
    }

    /**
     * Runs the back end's launchVpn off the caller's thread; a new one is created for each launch
     * because a Thread can start only once.
     */
    private class StartOpenVpnThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                // Exceptions are only logged; mIsConnecting is not cleared here, so it remains
                // true until disconnectVpn runs.
                if (mVpnApiInterface != null)
                {
                    mVpnApiInterface.launchVpn();
                }
            }
            catch (OpenVpnApiException e)
            {
                Log.e(TAG, new Object[]{"OpenVpnApiException:", e.getMessage()});
            }
        }
    }

    private class VPNModeEventListener extends OMEventReceiver<OMVpnModeEvent>
    {
        @Override
        public void onEvent(OMVpnModeEvent event)
        {
            if (event != null)
            {
                Log.i(TAG, new Object[]{"received vpn mode event:", event.getVpnMode()});
                WiFiNetwork activeNetwork = NetworkService.getInstance(sContext).getActiveNetwork();
                // launch VPN if
                // 1) active network is a manual login on,
                // 2) and allowed by user consent
                // 3) and feature is enabled in settings
                // Do not disconnect VPN if its not allowed. Let the user
                // manually do that.
                if (allowVpn(activeNetwork))
                {
                    launchVpn();
                }
            }
        }
    }

    /**
     * Private; instances come only from getInstance.
     */
    private VpnManager()
    {

    }

    public static VpnManager getInstance()
    {
        // Below API 14, where VpnService first appeared, no instance is created and getInstance
        // returns null, so callers must check.
        if (DeviceInfo.getAndroidSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (mInstance == null)
            {
                mInstance = new VpnManager();
            }
        }
        return mInstance;
    }

    public void initialize(Context context)
    {
        Log.i(TAG, new Object[]{"initialize"});
        // Stored first because the logger, the listeners and allowVpn all use it.
        sContext = context;
        mVpnLogger.init(context);
        // register with connectivity event
        registerListeners();
        // create the VPN api interface
        VpnApiHelper.createVpnApiInstance(EnumVpnType.OPENVPN);
        // If the helper throws, mVpnApiInterface keeps its earlier value (null on the first run),
        // and the status queries then return false or null.
        try
        {
            mVpnApiInterface = VpnApiHelper.getVpnApiInterface();
            mVpnApiInterface.initialize(context);
        }
        catch (VpnApiHelperException e)
        {
            Log.e(TAG, new Object[]{"VpnApiHelperException:", e.getMessage()});
        }

        // if the vpn is already active and we are on a known network then vpn
        // it.
        WiFiNetwork wifiNet = NetworkService.getInstance(sContext).getActiveNetwork();
        // Covers a network that was already up before the listeners were registered.
        if (allowVpn(wifiNet))
        {
            launchVpn();
        }
    }

    public void uninitialize()
    {
        Log.i(TAG, new Object[]{"uninitialize"});
        // unregister listeners
        unregisterListeners();

        // disconnect VPN and destroy
        if (mVpnApiInterface != null)
        {
            // Disconnects before uninitializing the back end, then drops the reference so later
            // status and disconnect calls do nothing.
            mVpnApiInterface.disconnectVpn();
            mVpnApiInterface.uninitialize();
            mVpnApiInterface = null;
        }
    }

    @TargetApi(14)
    public Intent prepare(Context context)
    {
        // Returns an Intent the caller must start to ask the user for VPN permission, or null when
        // permission is already granted.
        return VpnService.prepare(context);
    }

    public static void allowAppToLaunchVpn()
    {
        // Records the consent that allowVpn checks first; writes only when the stored value is
        // false.
        UserPref up = UserPref.getInstance(sContext);
        if (!up.allowAppToLaunchVpn())
        {
            up.saveAllowAppToLaunchVpn(true);
        }
    }

    public boolean launchVpn()
    {
        // Starts a worker thread only when no earlier worker is still running and the back end
        // reports neither connecting nor connected.
        // It returns the mIsConnecting flag, not whether a thread was started by this call.
        synchronized (this)
        {
            // The status checks and the thread start happen under one lock, so concurrent callers
            // cannot start two workers.
            if ((mStartThread == null || !mStartThread.isAlive()) && !isVpnConnecting()
                    && !isVpnConnected())
            {
                mIsConnecting = true;
                Log.i(TAG, new Object[]{"start openvpn"});
                mStartThread = new StartOpenVpnThread();
                mStartThread.start();
            }
            return mIsConnecting;
        }
    }

    public boolean isVpnConnected()
    {
        boolean isConnected = false;
        if (mVpnApiInterface != null)
        {
            isConnected = mVpnApiInterface.isConnected();
        }
        return isConnected;
    }

    public boolean isVpnConnecting()
    {
        boolean isConnecting = false;
        if (mVpnApiInterface != null)
        {
            isConnecting = mVpnApiInterface.isConnecting();
        }
        return isConnecting;
    }

    public void disconnectVpn()
    {
        synchronized (this)
        {
            // Cleared under the lock launchVpn uses, so launchVpn returns false afterwards unless
            // it starts a new worker.
            mIsConnecting = false;
            if (mVpnApiInterface != null)
            {
                mVpnApiInterface.disconnectVpn();
            }
        }
    }

    public String getDetailStatus()
    {
        String detailStatus = null;
        if (mVpnApiInterface != null)
        {
            detailStatus = mVpnApiInterface.getDetailStatus();
        }
        return detailStatus;
    }

    public String getStatus()
    {
        String status = null;
        if (mVpnApiInterface != null)
        {
            status = mVpnApiInterface.getStatus();
        }
        return status;
    }

    private void handleConnectionEvent(OMConnectivityEvent event)
    {
        if (event != null)
        {
            EnumConnectionState connState = event.getConnectionState();
            String networkType = event.getNetworkType();
            WiFiNetwork wifiNet = NetworkService.getInstance(sContext).getActiveNetwork();

            // Only ONLINE and DISCONNECTED are handled; any other state changes nothing.
            switch (connState)
            {
                case ONLINE:
                    // Any type other than "wifi" is treated as mobile, and an active or pending
                    // VPN is dropped.
                    if (networkType.equals("wifi"))
                    {
                        if (allowVpn(wifiNet))
                        {
                            Log.d(TAG, new Object[]{"received online, launching VPN"});
                            launchVpn();
                        }
                    }
                    else
                    // mobile
                    {
                        // if we are currently vpn'ed and user switches from wifi to mobile, disconnect
                        if (isVpnConnected() || isVpnConnecting())
                        {
                            Log.i(TAG, new Object[]{"disconnecting the VPN"});
                            disconnectVpn();
                        }
                    }

                    // Recorded after the launch or disconnect decision, for wifi and other types
                    // alike.
                    mLastConnectedMedia = networkType;
                    break;
                case DISCONNECTED:
                    if (isVpnConnected() || isVpnConnecting())
                    {
                        Log.i(TAG, new Object[]{"disconnecting the VPN"});
                        disconnectVpn();
                    }
                    break;
            }
        }
        Log.i(TAG, new Object[]{"network status:", event.getConnectionState(), ", network type:",
                event.getNetworkType()});
    }

    /**
     * Returns false without consent or with a null network. Otherwise it returns true only when
     * the VPN is enabled, the mode is 1 and network.requiresAuthentication() is true; for example,
     * enabled with mode 2 on such a network yields false.
     */
    private boolean allowVpn(WiFiNetwork network)
    {
        UserPref up = UserPref.getInstance(sContext);
        boolean allowVpn = false;

        // first check if we have consent
        if (!up.allowAppToLaunchVpn())
        {
            Log.e(TAG, new Object[]{"require consent from user"});
        }
        else if (network != null)
        {
            boolean isEnabled = up.isVpnEnabled();
            int mode = up.getVpnMode();
            // This is the only property of the network that affects the result.
            boolean isKnownNetwork = network.requiresAuthentication();
            // mode 1 lets the app start the VPN on its own
            if (isEnabled && mode == 1)
            {
                allowVpn = isKnownNetwork;
            }
            Log.d(TAG, new Object[]{"allowVpn returns:", allowVpn});
        }
        return allowVpn;
    }
}
