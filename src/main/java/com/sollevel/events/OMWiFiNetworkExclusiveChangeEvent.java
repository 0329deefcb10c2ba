/*
 * Event pairing an SSID with an exclusive-mode flag. Unlike most events here it has setters, so a
 * receiver can change either value after construction, and later readers of the same instance see
 * the change.
 */
package com.sollevel.events;

public class OMWiFiNetworkExclusiveChangeEvent extends OMEvent
{
    private String mSsid;

    private boolean mIsExclusiveOn;

    public OMWiFiNetworkExclusiveChangeEvent(String ssid, boolean isExclusiveOn)
    {
        mSsid = ssid;
        mIsExclusiveOn = isExclusiveOn;
    }

    public String getSsid()
    {
        return mSsid;
    }

    public void setSsid(String mSsid)
    {
        this.mSsid = mSsid;
    }

    public boolean isExclusiveOn()
    {
        return mIsExclusiveOn;
    }

    public void setExclusiveOn(boolean mIsExclusiveOn)
    {
        this.mIsExclusiveOn = mIsExclusiveOn;
    }

}
