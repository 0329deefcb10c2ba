/*
 * Reports the outcome of a Themis status lookup for one Wi-Fi network.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

public class OMFindThemisStatusResultEvent extends OMEvent {
    protected final WiFiNetwork mWifiNetwork;
    /**
     * True when the status was found for mWifiNetwork; both values are fixed at construction.
     */
    protected final boolean mIsFound;

    public OMFindThemisStatusResultEvent(WiFiNetwork net, boolean isFound) {
        mWifiNetwork = net;
        mIsFound = isFound;
    }

    public WiFiNetwork getNetwork() {
        return mWifiNetwork;
    }

    public boolean isThemisStatusFound() {
        return mIsFound;
    }
}
