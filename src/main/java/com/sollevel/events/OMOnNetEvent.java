package com.sollevel.events;

/**
 * Analytics event recording whether an on-net attempt succeeded, with the SSID, coordinates and
 * profile id involved. All five values are final and set only in the constructor.
 */
public class OMOnNetEvent extends OMConnectionAnalyticsBaseEvent{

    private final boolean mIsSuccess;
    private final String mSsid;
    /**
     * Latitude and longitude are kept as passed, with no parsing, so an empty or null value
     * reaches readers unchanged.
     */
    private final String mLatitude;
    private final String mLongitude;
    private final String mProfileId;

    public OMOnNetEvent(boolean isSuccess, String ssid, String latitude, String longitude, String profileId) {
        this.mIsSuccess = isSuccess;
        this.mSsid = ssid;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mProfileId = profileId;
    }

    public String getSsid() {return this.mSsid;}

    public String getLatitude() {return this.mLatitude;}

    public String getProfileId() {return this.mProfileId;}

    public String getLongitude() {return this.mLongitude;}

    public boolean isSuccess() {
        return mIsSuccess;
    }

}
