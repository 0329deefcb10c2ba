/*
 * Reports a successful Wi-Fi connection: a status code, the authentication method and the reason
 * the connection counted as successful. All three are final and set once in the constructor, next
 * to the mode and network held by ConnectivityPayload.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.constants.EnumConnectSuccessReason;
import com.sollevel.constants.EnumConnectionMode;

public class WifiConnectedPayload extends ConnectivityPayload
{
    protected final int mConnectionStatusCode;
    /**
     * Protected with no getter here, so only subclasses or same-package code read it.
     */
    protected final EnumAuthenticationMethod mAuthMethod;
    protected final EnumConnectSuccessReason mConnectSuccessReason;

    public WifiConnectedPayload(int connectionStatusCode, EnumConnectionMode connectionMode, EnumAuthenticationMethod authMethod,
            WiFiNetwork network, EnumConnectSuccessReason connectSuccessReason)
    {
        super(connectionMode, network);
        this.mConnectionStatusCode = connectionStatusCode;
        this.mAuthMethod = authMethod;
        this.mConnectSuccessReason = connectSuccessReason;
    }

    public int getConnectionStatusCode()
    {
        return mConnectionStatusCode;
    }

    public EnumConnectSuccessReason getConnectSuccessReason()
    {
        return mConnectSuccessReason;
    }
}
