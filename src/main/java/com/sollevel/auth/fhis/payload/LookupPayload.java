package com.sollevel.auth.fhis.payload;

import com.sollevel.statemachine.OMPayload;

/**
 * Payload class to transfer data between the Hotspot Interceptor States
 * in order to indicate that we're about to perform a lookup to retrieve 
 * OpenMobile ActionIds for the current Hotspot.
 */
public class LookupPayload extends OMPayload
{
    /**
     * @param ssid current SSID value
     * @param bssid current BSSID value
     */
    public LookupPayload(String ssid, String bssid)
    {
        mSsid = ssid;
        mBssid = bssid;
    }

    /**
     * @return SSID
     */
    public String getmSsid() 
    {
        return mSsid; 
    }

    /**
     * @return BSSID
     */
    public String getmBssid() 
    { 
        return mBssid; 
    }

    /**
     * These fields are not final, but this class has no setter, so both values stay as passed to
     * the constructor.
     */
    private String mSsid;
    private String mBssid;
}
