package com.sollevel.networksvc;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;

/**
 * This class represents the information about the currently active network
 * including network, connection mode, status code, and extra information (if any)
 */
public final class ActiveNetworkInfo
{
    private WiFiNetwork mNetwork;

    private EnumConnectionMode mConnectionMode;

    private int mStatusCode;

    private Object mExtras;

    void update(EnumConnectionMode connectionMode, WiFiNetwork actualNet, WiFiNetwork updatedNet, EnumConnectionStatus connStatus, int statusCode, Object extras)
    {
        // A null updatedNet keeps the current network, but mode, status code and extras below are
        // always overwritten.
        updateActiveNetwork(actualNet, updatedNet, connStatus);
        mConnectionMode = connectionMode;
        mStatusCode = statusCode;
        mExtras = extras;
    }

    private void updateActiveNetwork(WiFiNetwork actualNet, WiFiNetwork updatedNet, EnumConnectionStatus connStatus)
    {
        if (updatedNet != null)
        {
            // keep the existing instance if there is one and copy the updated values into it
            mNetwork = (actualNet == null) ? updatedNet : actualNet;
            // When actualNet is non-null, the updated values are copied into that existing object,
            // so anyone holding it sees them. When actualNet is null, updatedNet becomes the
            // active network and is copied onto itself.
            mNetwork.copy(updatedNet);
        }
    }

    /**
     * Replaces the active network reference.
     *
     * @param network the new active network
     */
    void resetNetwork(WiFiNetwork network)
    {
        // Null is accepted, and toString then prints null for the network part.
        mNetwork = network;
    }

    /**
     * Returns a reference to the network.
     * @return a reference to the current network.
     */
    public WiFiNetwork getNetwork()
    {
        // This is the live object; a later update may copy new values into it.
        return mNetwork;
    }

    public EnumConnectionMode getConnectionMode()
    {
        return mConnectionMode;
    }

    public int getStatusCode()
    {
        return mStatusCode;
    }

    public Object getExtras()
    {
        return mExtras;
    }

    @Override
    public String toString()
    {
        return new StringBuffer()
            .append("ActiveNetwork: ").append((mNetwork != null) ? mNetwork.mSsid : "null")
            .append(",").append(" ConnectionMode: ").append(String.valueOf(mConnectionMode))
            .append(",").append(String.format(" StatusCode: %d", mStatusCode))
            .toString();
    }
}
