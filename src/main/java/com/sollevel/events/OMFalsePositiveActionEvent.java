/*
 * Carries one add or remove action on a network flagged as a false positive, as an immutable
 * analytics event. It also holds the SSID, MAC address, profile id and a latitude/longitude pair.
 * All values are set once in the constructor and are only read back through getters.
 */
package com.sollevel.events;

public class OMFalsePositiveActionEvent extends OMConnectionAnalyticsBaseEvent{

    private final String mSsid;
    private final String mMacAddress;
    private final String mProfileId;
    private final FalsePositiveAction mAction;
    /**
     * Coordinates are held as the strings passed in, with no parsing or range check here.
     */
    private final String mLat;
    private final String mLon;

    public OMFalsePositiveActionEvent(FalsePositiveAction action, String ssid, String mac,
                                      String profileId, String lat, String lon) {
        this.mAction = action;
        this.mSsid = ssid;
        this.mMacAddress = mac;
        this.mProfileId = profileId;
        this.mLat = lat;
        this.mLon = lon;
    }

    public String getSsid() {return this.mSsid;}

    public String getMacAddress() {return this.mMacAddress;}

    public String getProfileId() {return this.mProfileId;}

    public FalsePositiveAction getAction() {return this.mAction;}

    public String getmLat() { return this.mLat; }

    public String getmLon() { return this.mLon; }

    /**
     * The only two actions a listener can receive, so a switch over it needs just ADD and REMOVE.
     */
    public static enum FalsePositiveAction {
        ADD,
        REMOVE
    }
}
