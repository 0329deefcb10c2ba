package com.sollevel.conn;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * Keeps track of connection request for a wlan network that is pending.
 */
public class PendingConnectionRequest
{
    /*
     * The mode in which this connection was requested.
     */
    private final EnumConnectionMode mConnectionMode;

    /**
     * Both fields are final, so a request keeps its network and mode for its whole lifetime.
     */
    private final WiFiNetwork mNetwork;

    /**
     * Constructor
     * 
     * @param network
     * @param connMode
     */
    public PendingConnectionRequest(WiFiNetwork network, EnumConnectionMode connMode)
    {
        mConnectionMode = connMode;
        mNetwork = network;
    }

    public WiFiNetwork getNetwork()
    {
        return mNetwork;
    }

    /**
     * @return connection mode
     */
    public EnumConnectionMode getConnectionMode()
    {
        return mConnectionMode;
    }

    @Override
    public String toString()
    {
        StringBuffer bf = new StringBuffer();

        // mNetwork must be non-null here, because the constructor does not check it. The
        // connection mode is not included in the text.
        bf.append("Pending connection request info: ").append(mNetwork.toString());
        return bf.toString();
    }
}
