/*
 * Names the Wi-Fi network whose Themis status is to be looked up; the network is stored as given
 * and returned unchanged.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;

public class OMFindThemisStatusEvent extends OMEvent {
    protected final WiFiNetwork mWifiNetwork;

    public OMFindThemisStatusEvent(WiFiNetwork net) {
        mWifiNetwork = net;
    }

    public WiFiNetwork getNetwork() {
        return mWifiNetwork;
    }
}
