/*
 * Contract for a VPN backend: initialize it with a Context, launch and disconnect it, ask whether
 * it is connected or connecting, and read its short and detailed status strings.
 */
package com.sollevel.net.vpn;

import android.content.Context;

/**
 * Description: Defines Vpn interfaces
 * 
 */

public interface VpnApiInterface 
{
    public boolean initialize(Context context);

    public void uninitialize();

    public void launchVpn() throws OpenVpnApiException;

    public void disconnectVpn();

    public boolean isConnected();

    public boolean isConnecting();

    public String getStatus();

    public String getDetailStatus();
}
