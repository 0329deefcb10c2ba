/*
 * Pairs the Wi-Fi network being probed with the authentication method to use. It extends OMPayload
 * directly, so unlike the ConnectivityPayload subclasses it carries no connection mode, and both
 * values are fixed at construction.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.statemachine.OMPayload;

public class ThemisProbePayload extends OMPayload
{
    private WiFiNetwork mProbingNetwork;
    private EnumAuthenticationMethod mAuthMethod;

    public ThemisProbePayload(WiFiNetwork probingNetwork, EnumAuthenticationMethod authMethod)
    {
        this.mProbingNetwork = probingNetwork;
        this.mAuthMethod = authMethod;
    }

    public WiFiNetwork getWifiNetwork()
    {
        return mProbingNetwork;
    }

    public EnumAuthenticationMethod getAuthMethod()
    {
        return mAuthMethod;
    }
}
