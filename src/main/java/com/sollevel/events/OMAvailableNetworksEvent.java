/*
 * Both fields are protected and final, so subclasses can read the collection and the update type,
 * but no instance can change after construction.
 */
package com.sollevel.events;

import com.sollevel.networksvc.NetworkCollection;

/**
 * Carries the collection of available networks and the reason of the update.
 */
public class OMAvailableNetworksEvent extends OMEvent {
    /**
     * Receivers switch on these five values to learn what triggered this network list, so one
     * event class serves every source of updates.
     */
    public enum EnumUpdateType {ScanCompleted, ConnectionStatusUpdate, AssessmentUpdate, ProvisionCompleted, ThemisScanResponseCompleted}

    protected final NetworkCollection mNetworkList;
    protected final EnumUpdateType mUpdateType;

    public OMAvailableNetworksEvent(NetworkCollection networks, EnumUpdateType updateType) {
        mNetworkList = networks;
        mUpdateType = updateType;
    }

    public NetworkCollection getNetworkList() {
        return mNetworkList;
    }
    
    public EnumUpdateType getUpdateType() {
    	return mUpdateType;
    }
}
