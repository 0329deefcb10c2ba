/*
 * Gear event for a connect, passing its SSID straight to OMGearEvent.
 */
package com.sollevel.events;

public class OMGearNetworkConnectEvent extends OMGearEvent {

    public OMGearNetworkConnectEvent(String ssid) {
        super(ssid);
    }
}
