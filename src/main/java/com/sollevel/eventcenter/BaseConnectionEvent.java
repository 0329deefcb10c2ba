/*
 * Base for events about one WiFiNetwork, which is set once in the constructor and read back
 * through getNetwork.
 */
package com.sollevel.eventcenter;

import com.sollevel.conn.wlan.WiFiNetwork;

public abstract class BaseConnectionEvent extends OMEvent
{
    private final WiFiNetwork mNetwork;
    public BaseConnectionEvent(WiFiNetwork network)
    {
        mNetwork = network;
    }

    public WiFiNetwork getNetwork()
    {
        return mNetwork;
    }
}
