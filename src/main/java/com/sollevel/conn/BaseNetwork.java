package com.sollevel.conn;

import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.constants.EnumOMNetworkType;

/**
 * Class representing a network.
 */
public class BaseNetwork {
    /**
     * The type is fixed at construction. The connection status stays null until
     * setConnectionStatus is called.
     */
    protected final EnumOMNetworkType mNetworkType;
    // current network connection status
	protected EnumConnectionStatus mConnectionStatus;

    public BaseNetwork(EnumOMNetworkType networkType) {
        mNetworkType = networkType;
    }

    /**
     * Get the type of network (WiFi, Cellular, Lan).
     * @return the network type.
     */
    public final EnumOMNetworkType getNetworkType(){
        return mNetworkType;
    }

    public void setConnectionStatus(EnumConnectionStatus connStatus) {
    	mConnectionStatus = connStatus;
    }
    
    public EnumConnectionStatus getConnectionStatus() {
    	return mConnectionStatus;
    }    
}
