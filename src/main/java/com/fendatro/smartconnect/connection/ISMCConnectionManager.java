package com.fendatro.smartconnect.connection;

import android.os.Handler;

import com.fendatro.smartconnect.SMCException;

/**
 * Query methods return state as known at call time. Scan, connect and disconnect start
 * asynchronous work, and their results reach the registered listeners.
 */
public interface ISMCConnectionManager {

    /*
    This method returns an object of type SMCNetworkList(includes both Active and Available
    networks) currently known to the SDK.  A call to
    SMCNetworkList.getActiveNetwork() returns an object of
    type SMCNetwork.  A call to
    SMCNetworkList.getNetworkList() returns an
    ArrayList of type SMCWiFiNetwork.
     */
    SMCNetworkList getNetworks() throws SMCException;

    /*
    instructs the SDK to perform a network scan to update the list of
    networks returned to client through call to getNetworks

    Note:
    A call to this method will asynchronously update the list returned
    through subsequent calls to getNetworks.  Any change in network state
    will be reflected in the registered listener
     */
    void startScanForNetworks();

    /*
    This method returns the SMCConnectionState of the SMC SDK.  The
    SMCConnectionState is the representative of the connection state
    known to the SDK.
     */
    SMCConnectionState getConnectionState();

    SMCNetwork getActiveNetwork();

    /*
    This method returns the SMCReachabilityState of the SMC SDK.  The
    SMCReachabilityState is the representative of overall network
    Reachability.  It simply indicates whether the network being used
    is currently reachable or not.
     */
    SMCReachabilityState getReachabilityState();

    /*
    This method instructs the SDK to trigger a connection
    to the network specified in the attached SMCNetwork item.

    This call returns a boolean with a value of true to
    indicate the connection attempt has been accepted and false otherwise.

    The progress of the connection will be communicated by listeners and network related updates.
    */
    boolean connect(SMCWiFiNetwork smcNetwork) throws SMCException;

    /*
    This method enables Auto Connect feature in SDK as per client preference.
     */
    boolean enableAutoConnect(boolean b);

    /*
     *  @return boolean      Eligibility for Auto Connect
     */
    boolean getAutoConnectEligibility();

    /*
     *  @return boolean      Auto Connect enablement Status
     */
    boolean isAutoConnectEnabled();

    /*
     *  API to retry Auto Connect.
     */
    boolean retryConnection();

    /*
     *  API to reset time for retrying an Auto Connect.
     */
    void resetCaptchaPollingTime();

    /*
    This method enables or disables Wifi.
     */
    boolean enableWiFi(boolean b);

    /*
    This method disconnects the active network connection.  A valid return value indicates the call has been made to
    the SDK.  This is an asynchronous call; the new connection status will be notified to the registered clients.
     */
    boolean disconnect(SMCWiFiNetwork network) throws SMCException;

    /**
     * Both report their result only through the boolean. Unlike connect and disconnect, neither
     * declares SMCException.
     */
    boolean deleteNetworkKey(SMCWiFiNetwork wifiNetwork);

    boolean updateNetworkKey(SMCWiFiNetwork wifiNetwork);

    /*
    Listeners notified when the list of assessed networks is updated.
     */

    void registerNetworksListener(SMCConnectionManager.ISMCNetworksListener l);
    /**
     * Each listener type has a register form with and without a Handler. It also has a remove form
     * with and without the listener to remove.
     */
    void registerNetworksListener(SMCConnectionManager.ISMCNetworksListener l, Handler h);
    void removeNetworksListener();
    void removeNetworksListener(SMCConnectionManager.ISMCNetworksListener l);

    void registerConnectionStatusListener(SMCConnectionManager.ISMCConnectionListener l);
    void registerConnectionStatusListener(SMCConnectionManager.ISMCConnectionListener l, Handler h);
    void removeConnectionListener();
    void removeConnectionListener(SMCConnectionManager.ISMCConnectionListener l);

    /*
    A call to this method registers the signal level listener to be notified of signal level changes.
     */
    void registerSignalLevelListener(SMCConnectionManager.ISMCSignalLevelListener l);
    void registerSignalLevelListener(SMCConnectionManager.ISMCSignalLevelListener l, Handler h);
    void removeSignalLevelListener();
    void removeSignalLevelListener(SMCConnectionManager.ISMCSignalLevelListener l);

    void registerWifiStateListener(SMCConnectionManager.ISMCWifiStateListener l);
    void registerWifiStateListener(SMCConnectionManager.ISMCWifiStateListener l, Handler h);
    void removeWifiStateListener();
    void removeWifiStateListener(SMCConnectionManager.ISMCWifiStateListener l);

    /*
     *  API to set TNC acceptance flag in case of a captive portal network.
     */
    void setTncAccepted(boolean val);
    /**
     * Returned as a plain int. The WifiManager state values 0 to 4 equal
     * SMCStatusCode.WifiStatusCode, and SMCConnectionUtil.getHumanReadableWifiState names them.
     */
    int getWiFiState();
    /**
     * These and the set forms below declare SMCException, unlike the register and remove methods
     * above, so callers must handle it.
     */
    void registerConnectionListener(SMCConnectionManager.ISMCConnectionAvailableListener listener) throws SMCException;
    void registerConnectionListener(SMCConnectionManager.ISMCConnectionAvailableListener listener, Handler connectionHandler) throws SMCException;
    void unregisterConnectionListener(SMCConnectionManager.ISMCConnectionAvailableListener listener) throws SMCException;

    /**
     * Each set form takes the same listener type as the matching register method above.
     */
    void setConnectionStateListener(SMCConnectionManager.ISMCConnectionListener listener) throws SMCException;
    void setSignalLevelListener(SMCConnectionManager.ISMCSignalLevelListener listener) throws SMCException;
    void setWifiStateListener(SMCConnectionManager.ISMCWifiStateListener listener) throws SMCException;
    void setAvailableNetworksListener(SMCConnectionManager.ISMCNetworksListener listener) throws SMCException;
}
