/*
 * Carries a ServiceCheckPayload holding the mode, network and in-flight URL map. The AmIOn entries
 * can be attached to that payload after construction.
 */
package com.sollevel.conn.events;

import com.sollevel.conn.payload.ServiceCheckPayload;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.util.AmIOnEntry;

import java.util.List;

/**
 * An event carrying a service check payload ahead of the AmIOn test
 *
 */
public class PreAmIonEvent extends ConnectivityEvent
{
    public PreAmIonEvent(EnumConnectionMode connectionMode, WiFiNetwork wifiNetwork, InflightUrlMap inflightUrlMap)
    {
        super("PreAmIonEvent");
        mPayload = new ServiceCheckPayload(connectionMode, wifiNetwork, inflightUrlMap);
    }

   	/**
   	 * The cast holds because the constructor always stores a ServiceCheckPayload. If this method
   	 * is never called, this event sets no entries on the payload.
   	 */
   	public void setAmIOnConfig(List<AmIOnEntry> amIOnEntries) {
     	ServiceCheckPayload payload = (ServiceCheckPayload) mPayload;
       	payload.setAmIOnEntries(amIOnEntries);
   	}
}
