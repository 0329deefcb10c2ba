/*
 * Carries a connection mode and network plus walled-garden details: whether connectivity was lost,
 * whether login failed, and an inflight URL map and AmIOn entries attached later through setters.
 * Each constructor sets at most one of the two flags, leaving the other false.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.InflightUrlMap;
import com.sollevel.util.AmIOnEntry;

import java.util.List;

public class WalledGardenPayload extends ConnectivityPayload
{
    /**
     * Both flags default to false, so the two-argument constructor reports neither condition.
     */
    private boolean mConnectivityLost = false;
    private boolean mIsLoginFailed = false;
    private InflightUrlMap mInflightUrlMap;
    private List<AmIOnEntry> mAmIOnEntries;

    public WalledGardenPayload(EnumConnectionMode connectionMode, BaseNetwork network)
    {
        super(connectionMode, network);
    }

    public WalledGardenPayload(EnumConnectionMode connectionMode, BaseNetwork network, boolean isLoginFailed)
    {
        super(connectionMode, network);
        this.mIsLoginFailed = isLoginFailed;
    }

    /**
     * @param stayAssociated reported as lost internet connectivity
     */
    public WalledGardenPayload(boolean stayAssociated, EnumConnectionMode connectionMode, BaseNetwork network)
    {
        super(connectionMode, network);
        // The boolean comes first in this overload, and that order is what separates it from the
        // (mode, network, boolean) constructor, whose parameter types are the same.
        this.mConnectivityLost = stayAssociated;
    }

    public boolean internetConnectivityLost()
    {
        return mConnectivityLost;
    }

    public boolean isLoginFailed()
    {
        return mIsLoginFailed;
    }

    public InflightUrlMap getInflightUrlMap()
    {
        return mInflightUrlMap;
    }

    public void setInflightUrlMap(InflightUrlMap inflightUrlMap)
    {
        this.mInflightUrlMap = inflightUrlMap;
    }

    public List<AmIOnEntry> getAmIOnEntries()
    {
        return mAmIOnEntries;
    }

    public void setAmIOnEntries(List<AmIOnEntry> amIOnEntries)
    {
        this.mAmIOnEntries = amIOnEntries;
    }
}
