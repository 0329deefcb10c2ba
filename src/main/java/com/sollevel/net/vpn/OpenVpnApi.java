package com.sollevel.net.vpn;

import android.content.Context;

/**
 * VpnApiInterface over the OpenVPN engine. This build carries no OpenVPN engine (ics-openvpn is
 * not served), so a launch is refused and the VPN stays disconnected.
 */
public class OpenVpnApi implements VpnApiInterface
{
    private boolean mInitialized;

    @Override
    public boolean initialize(Context context)
    {
        mInitialized = true;
        return true;
    }

    @Override
    public void uninitialize()
    {
        mInitialized = false;
    }

    @Override
    public void launchVpn() throws OpenVpnApiException
    {
        throw new OpenVpnApiException(mInitialized ? "no OpenVPN engine" : "not initialized");
    }

    @Override
    public void disconnectVpn()
    {
    }

    @Override
    public boolean isConnected()
    {
        return false;
    }

    @Override
    public boolean isConnecting()
    {
        return false;
    }

    @Override
    public String getStatus()
    {
        return VpnManager.DISCONNECTED;
    }

    @Override
    public String getDetailStatus()
    {
        return VpnManager.NOPROCESS;
    }
}
