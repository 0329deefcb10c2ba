package com.sollevel.events;

/**
 * Carries the name of a region that has been downloaded.
 */
public class OMTravelPreferenceRegionDownloadedEvent extends OMTravelPreferenceEvent
{

    private String mRegionDownloaded;

    public OMTravelPreferenceRegionDownloadedEvent(String region)
    {
        mRegionDownloaded = region;
    }

    /**
     * Returns the region string exactly as passed in, null included.
     */
    public String getRegion()
    {
        return mRegionDownloaded;
    }

}
