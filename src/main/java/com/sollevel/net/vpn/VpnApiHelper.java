/*
 * Lazily builds one process-wide VPN API object for a VPN type and caches it. createVpnApiInstance
 * must run before getVpnApiInterface, which throws until an instance exists.
 */
package com.sollevel.net.vpn;

import com.sollevel.constants.EnumVpnType;
import com.sollevel.util.Log;

/**
 * Description: This is the factory class for the VPN interfaces
 * 
 */

public class VpnApiHelper 
{

    private static String TAG = "OM.VpnManager"; //$NON-NLS-1$

    private static EnumVpnType mVpnType;
    private static Builder mBuilder = new Builder();
    private static VpnApiInterface mApiInterface;

    /**
     * Small builder only builds OpenvpnApi at the moment
     */
    private static class Builder
    {
        public VpnApiInterface createVpnApiInstance(EnumVpnType type)
        {
            VpnApiInterface openVpnInterface = null;
            // Only OPENVPN yields an object; any other type is logged and null is returned.
            switch (type)
            {
                case OPENVPN:
                    Log.i(TAG, new Object[]{"creating openvpn api instance"}); //$NON-NLS-1$
                    openVpnInterface = new OpenVpnApi();
                    break;
                default:
                    Log.e(TAG, new Object[]{"unknown type:", type}); //$NON-NLS-1$
            }
            return openVpnInterface;
        }
    }

    public static void createVpnApiInstance(EnumVpnType vpnType)
    {
        // The object is rebuilt only when the type changes, so repeated calls with the same type
        // keep the cached object; mVpnType is updated even when the builder returns null.
        if (mVpnType != vpnType)
        {
            mVpnType = vpnType;
            Log.i(TAG, new Object[]{"createVpnApiInstance:", vpnType}); //$NON-NLS-1$
            mApiInterface = mBuilder.createVpnApiInstance(vpnType);
        }
    }

    public static VpnApiInterface getVpnApiInterface() throws VpnApiHelperException
    {
        // Null here means no call has been made yet or the type was unsupported.
        if (mApiInterface == null)
        {
            throw new VpnApiHelperException("createVpnApiInstance must be called first"); //$NON-NLS-1$
        }
        return mApiInterface;
    }
}
