/*
 * Gear event for a notification, storing its SSID through OMGearEvent.
 */
package com.sollevel.events;

public class OMGearNetworkNotifyEvent extends OMGearEvent {

    public OMGearNetworkNotifyEvent(String ssid) {
        super(ssid);
    }
}
