/*
 * Event pairing a DemeterPerceptronController event type with a frequency, a list of Wi-Fi
 * networks and a session id. The list reference is stored as passed, not copied. Changes the
 * sender makes to the list afterwards are therefore visible to every receiver through
 * getWifiNetworkList.
 */
package com.sollevel.events;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.demeter.DemeterPerceptronController;

import java.util.List;

public class OMDemeterPerceptronEvent extends OMEvent {

    private DemeterPerceptronController.EnumDemeterEventType mEventType;
    private int mFrequency;
    private List<WiFiNetwork> mWifiNetworkList;
    private String mCurrentSessionId;
    
    public OMDemeterPerceptronEvent(DemeterPerceptronController.EnumDemeterEventType eventType, int frequencyInSecs,
            List<WiFiNetwork> networkList, String sessionId) {
        this.mEventType = eventType;
        this.mFrequency = frequencyInSecs;
        this.mWifiNetworkList = networkList;
        this.mCurrentSessionId = sessionId;
    }

    public DemeterPerceptronController.EnumDemeterEventType getEventType() {
        return mEventType;
    }
    
    /**
     * Returns the value exactly as passed to the constructor, with no unit conversion.
     */
    public int getFrequency() {
        return mFrequency;
    }

    public List<WiFiNetwork> getWifiNetworkList() {
        return mWifiNetworkList;
    }

    public String getCurrentSessionId() {
        return mCurrentSessionId;
    }
}
