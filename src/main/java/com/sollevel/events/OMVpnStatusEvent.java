/*
 * Event carrying a status string and a detail-status string, each stored as given and returned
 * unchanged by its getter.
 */
package com.sollevel.events;

public class OMVpnStatusEvent extends OMEvent
{
    private String mStatus;

    private String mDetailStatus;

    public OMVpnStatusEvent(String status, String detailStatus)
    {
        mStatus = status;
        mDetailStatus = detailStatus;
    }

    public String getStatus()
    {
        return mStatus;
    }

    public String getDetailStatus()
    {
        return mDetailStatus;
    }

}
