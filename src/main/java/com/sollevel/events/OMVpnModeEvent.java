/*
 * Event carrying one int VPN mode, set at construction and returned by getVpnMode.
 */
package com.sollevel.events;

public class OMVpnModeEvent extends OMEvent
{
    private int mVpnMode;

    public OMVpnModeEvent(int mode)
    {
        mVpnMode = mode;
    }

    public int getVpnMode()
    {
        return mVpnMode;
    }
}
