/*
 * Translates Android connectivity and Wi-Fi values into the program's own strings and enums,
 * holding no state beyond the log tag. getNetworkType turns a ConnectivityManager type constant
 * into a label. isNetworkConnected passes that label to NetworkUtil.isMobileType to choose between
 * ONLINE and CONNECTED. The three package-private mappers convert NetworkInfo.State,
 * NetworkInfo.DetailedState and SupplicantState into EnumWifiNetworkState,
 * EnumWifiNetworkDetailedState and EnumSupplicantState. The Wi-Fi receivers in this package call
 * them before building their events.
 */
package com.sollevel.osplugin;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;

import com.sollevel.conn.util.NetworkUtil;
import com.sollevel.constants.EnumConnectionState;
import com.sollevel.constants.EnumSupplicantState;
import com.sollevel.constants.EnumWifiNetworkDetailedState;
import com.sollevel.constants.EnumWifiNetworkState;
import com.sollevel.util.Log;

public class OSUtil 
{
    
    private static String TAG = "OM.OSUtil";

    /**
     * Only Wi-Fi and WiMAX get their own labels. Every other type constant falls to the default,
     * so TYPE_MOBILE, and equally any non-mobile type such as Ethernet, yields "mobile".
     */
    public static String getNetworkType(int type)
    {
        String strType;
        switch (type) 
        {
            case ConnectivityManager.TYPE_WIFI: strType = "wifi"; break;
            case ConnectivityManager.TYPE_WIMAX: strType = "wimax"; break;
            default: strType = "mobile";
        }
        return strType;
    }
    
    /**
     * A connected network returns ONLINE when NetworkUtil.isMobileType accepts its label, and
     * CONNECTED when it does not. Everything else returns DISCONNECTED, including a null info.
     * Example: a Wi-Fi NetworkInfo in state CONNECTED gets the label "wifi" from getNetworkType,
     * and isMobileType's answer for "wifi" then picks between ONLINE and CONNECTED.
     */
    public static EnumConnectionState isNetworkConnected(NetworkInfo info)
    {
        // The default covers both the null-info branch and the not-connected branch, so neither
        // has to set a result itself.
        EnumConnectionState mConnectionState = EnumConnectionState.DISCONNECTED;

        if (info == null)
        {
            Log.i(TAG, "network info cannot be null");
        }
        else
        {
        	Log.i(TAG, "Network Info: ", info.toString());
            String netType = OSUtil.getNetworkType(info.getType());

            // The explicit State is checked first, and isConnected() is consulted only when it is
            // not CONNECTED. Both branches apply the same mobile/non-mobile split, so a change to
            // one must be repeated in the other.
            if (info.getState() == NetworkInfo.State.CONNECTED)
            {
                if (NetworkUtil.isMobileType(netType))
                    mConnectionState = EnumConnectionState.ONLINE;
                else 
                    mConnectionState = EnumConnectionState.CONNECTED;
            }
            else if (info.isConnected())
            {
                // the state did not report CONNECTED, fall back to isConnected()
                if (NetworkUtil.isMobileType(netType))
                    mConnectionState = EnumConnectionState.ONLINE;
                else 
                    mConnectionState = EnumConnectionState.CONNECTED;
            }
            else
            {
                mConnectionState = EnumConnectionState.DISCONNECTED;
            }
        }
        return mConnectionState;
    }
    
    /**
     * Maps the five named NetworkInfo.State constants one to one onto EnumWifiNetworkState. Any
     * other constant, such as UNKNOWN, keeps the UNKNOWN default. The state must not be null,
     * because switching on a null enum throws NullPointerException.
     */
    static EnumWifiNetworkState getNetworkState(NetworkInfo.State state)
    {
        EnumWifiNetworkState networkState = EnumWifiNetworkState.UNKNOWN;
        switch(state)
        {
            case CONNECTED      : networkState = EnumWifiNetworkState.CONNECTED; break;
            case CONNECTING     : networkState = EnumWifiNetworkState.CONNECTING; break;
            case DISCONNECTED   : networkState = EnumWifiNetworkState.DISCONNECTED; break;
            case DISCONNECTING  : networkState = EnumWifiNetworkState.DISCONNECTING; break;
            case SUSPENDED      : networkState = EnumWifiNetworkState.SUSPENDED; break;
            default : Log.d(TAG, "unknown state: ", networkState.toString());
        }
        return networkState;
    }
    
    /**
     * Every listed DetailedState gets the matching LINK_-prefixed value, except
     * VERIFYING_POOR_LINK, which keeps its bare name. Constants not listed stay UNKNOWN and are
     * logged by their own name. A null argument throws NullPointerException at the switch.
     */
    static EnumWifiNetworkDetailedState getDetailedNetworkState(NetworkInfo.DetailedState detailedState)
    {
        EnumWifiNetworkDetailedState networkDetailedState = EnumWifiNetworkDetailedState.UNKNOWN;
        switch (detailedState)
        {   
            case IDLE                   : networkDetailedState = EnumWifiNetworkDetailedState.LINK_IDLE; break;
            case OBTAINING_IPADDR       : networkDetailedState = EnumWifiNetworkDetailedState.LINK_OBTAINING_IPADDR; break;
            case SUSPENDED              : networkDetailedState = EnumWifiNetworkDetailedState.LINK_SUSPENDED; break;
            case VERIFYING_POOR_LINK    : networkDetailedState = EnumWifiNetworkDetailedState.VERIFYING_POOR_LINK; break;
            case AUTHENTICATING         : networkDetailedState = EnumWifiNetworkDetailedState.LINK_AUTHENTICATING; break;
            case BLOCKED                : networkDetailedState = EnumWifiNetworkDetailedState.LINK_BLOCKED; break;
            case CAPTIVE_PORTAL_CHECK   : networkDetailedState = EnumWifiNetworkDetailedState.LINK_CAPTIVE_PORTAL_CHECK; break;
            case CONNECTED              : networkDetailedState = EnumWifiNetworkDetailedState.LINK_CONNECTED; break;
            case CONNECTING             : networkDetailedState = EnumWifiNetworkDetailedState.LINK_CONNECTING; break;
            case DISCONNECTED           : networkDetailedState = EnumWifiNetworkDetailedState.LINK_DISCONNECTED; break;
            case DISCONNECTING          : networkDetailedState = EnumWifiNetworkDetailedState.LINK_DISCONNECTING; break;
            case SCANNING               : networkDetailedState = EnumWifiNetworkDetailedState.LINK_SCANNING; break;
            case FAILED                 : networkDetailedState = EnumWifiNetworkDetailedState.LINK_FAILED; break;
            default                     : Log.d(TAG, "unknown state: ", detailedState.toString());
        }
        return networkDetailedState;
    }
    
    /**
     * Maps SupplicantState name for name. A constant missing from the switch also returns
     * UNINITIALIZED, so callers cannot tell an unmapped state from a real UNINITIALIZED one. The
     * state must be non-null for the switch.
     */
    static EnumSupplicantState getSupplicantState(SupplicantState state)
    {
        EnumSupplicantState supplicantState = EnumSupplicantState.UNINITIALIZED;
        switch (state)
        {
            case ASSOCIATING        : supplicantState = EnumSupplicantState.ASSOCIATING; break; 
            case ASSOCIATED         : supplicantState = EnumSupplicantState.ASSOCIATED; break; 
            case AUTHENTICATING     : supplicantState = EnumSupplicantState.AUTHENTICATING; break; 
            case COMPLETED          : supplicantState = EnumSupplicantState.COMPLETED; break; 
            case DISCONNECTED       : supplicantState = EnumSupplicantState.DISCONNECTED; break; 
            case DORMANT            : supplicantState = EnumSupplicantState.DORMANT; break;
            case FOUR_WAY_HANDSHAKE : supplicantState = EnumSupplicantState.FOUR_WAY_HANDSHAKE; break;
            case GROUP_HANDSHAKE    : supplicantState = EnumSupplicantState.GROUP_HANDSHAKE; break;
            case INACTIVE           : supplicantState = EnumSupplicantState.INACTIVE; break;
            case INTERFACE_DISABLED : supplicantState = EnumSupplicantState.INTERFACE_DISABLED; break; 
            case INVALID            : supplicantState = EnumSupplicantState.INVALID; break; 
            case SCANNING           : supplicantState = EnumSupplicantState.SCANNING; break; 
            case UNINITIALIZED      : supplicantState = EnumSupplicantState.UNINITIALIZED; break;
            default                 : Log.d(TAG, "unknown state: ", supplicantState.toString());
        }
        return supplicantState;
    }
}
