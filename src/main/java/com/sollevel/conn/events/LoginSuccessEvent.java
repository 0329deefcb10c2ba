/*
 * Reports a successful login by wrapping the response code, login method, mode, network and error
 * list in a LoginResultPayload.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.LoginResultPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectionMode;

import java.util.List;

/**
 * A generic event when login succeeds
 *
 */
public class LoginSuccessEvent extends ConnectivityEvent
{
    public LoginSuccessEvent(int responseCode, EnumAuthenticationMethod loginMethod, EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork,
    		List<Integer> errorList)
    {
        super("LoginSuccessEvent");
        // Uses the same payload type as LoginFailedEvent, so the error list travels even on
        // success and only the event name differs.
        mPayload = new LoginResultPayload(responseCode, loginMethod, connectionMode, wifiNetwork, errorList);
    }
}
