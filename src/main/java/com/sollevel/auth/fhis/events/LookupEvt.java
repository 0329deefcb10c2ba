package com.sollevel.auth.fhis.events;

import com.sollevel.auth.fhis.payload.LookupPayload;
import com.sollevel.statemachine.StateMachineEvent;

/**
 * This is "LookupEvt" event class - posted to indicate that we're about to
 * perform a lookup to retrieve OpenMobile ActionIds for the current Hotspot.
 * 
 * Data contained within: the current SSID as well as the BSSID of the Hotspot
 * 
 * 
 */
public class LookupEvt extends StateMachineEvent
{
    /**
     * @param ssid and bssid
     */
    public LookupEvt(String ssid, String bssid)
    {
        super("LookupEvt");
        // SSID and BSSID are passed through unchecked, so null or empty values reach the payload
        // as given.
        mPayload = new LookupPayload(ssid, bssid);
    }
}
