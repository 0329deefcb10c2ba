/*
 * Immutable event wrapping one WiFiNetwork, stored at construction and returned by getNetwork as
 * the same reference, not a copy.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

public class OMThemisFalsePositiveResponseEvent extends OMEvent
{
    private final WiFiNetwork mNetwork;

    public OMThemisFalsePositiveResponseEvent(WiFiNetwork network)
    {
        mNetwork = network;
    }

    public WiFiNetwork getNetwork()
    {
        return mNetwork;
    }
}
