/*
 * Carries a connection mode and network through ConnectivityPayload, plus an inflight URL map
 * fixed at construction and a list of AmIOn entries that stays null until setAmIOnEntries is
 * called.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.util.AmIOnEntry;

import java.util.List;

public class ServiceCheckPayload extends ConnectivityPayload
{
    private InflightUrlMap mInflightUrlMap;
    private List<AmIOnEntry> mAmIOnEntries;

    public InflightUrlMap getInflightUrlMap()
    {
        return mInflightUrlMap;
    }

    public ServiceCheckPayload(EnumConnectionMode connectionMode, BaseNetwork network, InflightUrlMap inflightUrlMap)
    {
        super(connectionMode, network);
        this.mInflightUrlMap = inflightUrlMap;
    }

    public List<AmIOnEntry> getAmIOnEntries()
    {
        return mAmIOnEntries;
    }

    /**
     * Stores the caller's list reference as given, so a null argument clears the entries.
     */
    public void setAmIOnEntries(List<AmIOnEntry> amIOnEntries)
    {
        this.mAmIOnEntries = amIOnEntries;
    }

}
