/*
 * Base event holding an optional SSID; after the no-argument constructor, getSsid returns null.
 */
package com.sollevel.events;

public class OMGearEvent extends OMEvent{
    protected String mSsid;

    public OMGearEvent() {}

    public OMGearEvent(String ssid) {
        mSsid = ssid;
    }

    public String getSsid() {
        return mSsid;
    }
}
