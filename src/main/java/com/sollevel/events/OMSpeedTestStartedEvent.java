/*
 * Event holding the network type string and the iPass-network flag given when a speed test starts;
 * both are set only by the constructor.
 */
package com.sollevel.events;

public class OMSpeedTestStartedEvent extends OMEvent
{
    private String mNetworkType;
    private boolean mIsIpassNw;

    public OMSpeedTestStartedEvent (String nwType,  boolean isIpass)
    {
        mNetworkType = nwType;
        mIsIpassNw = isIpass;
    }

    public String getNetworkType()
    {
        return mNetworkType;
    }

    public boolean isIpassNw()
    {
        return mIsIpassNw;
    }
}
