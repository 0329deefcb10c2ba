/*
 * Reports the outcome of a Wi-Fi connection attempt, storing the status code, mode, login method,
 * network and success reason in a WifiConnectedPayload.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.WifiConnectedPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;

/**
 * An event generated with the status code after attempting a connection
 * to the selected WiFi hotspot.
 *
 */
public class WifiConnectedEvent extends ConnectivityEvent {
    /**
     * Takes the mode before the login method, the reverse of LoginFailedEvent and LogoutEvent, so
     * the argument order must be checked at each call site.
     */
    public WifiConnectedEvent(int connectionStatusCode, EnumConnectionMode connectionMode, EnumAuthenticationMethod loginMethod,
                              WiFiNetwork wifiNetwork, EnumConnectSuccessReason enumConnectSuccessReason) {
        super("WifiConnectedEvent");
        mPayload = new WifiConnectedPayload(connectionStatusCode, connectionMode, loginMethod, wifiNetwork, enumConnectSuccessReason);
    }
}
