/*
 * Reports a failed login, storing the response code, login method, mode, network and error list in
 * a LoginResultPayload.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.LoginResultPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;

import java.util.List;

/**
 * A generic event when login fails
 *
 */
public class LoginFailedEvent extends ConnectivityEvent
{
    /**
     * Takes the same arguments and payload type as LoginSuccessEvent, so only the event name tells
     * a failure from a success.
     */
    public LoginFailedEvent(int responseCode, EnumAuthenticationMethod loginMethod, 
    						 EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork, List<Integer> errorList)
    {
        super("LoginFailedEvent");
        mPayload = new LoginResultPayload(responseCode, loginMethod, connectionMode, wifiNetwork, errorList);
    }
}
