/*
 * Holds one network's name, type string and transmitted and received byte counts, all set once in
 * the constructor and only read back through getters.
 */
package com.sollevel.data;

/**
 * Network Usage Record object. Holds network usage information
 * for a single named network.
 *
 */
public class NetworkUsageRecord {
    /**
     * Type names kept as instance constants. The constructor stores its type argument as given
     * without comparing it to these.
     */
    public final String Mds = "MDS";
    public final String Wifi = "WiFi";
    public final String WiMax = "WiMax";
    
    private String mName = null;
    private String mType;
    private long mBytesTx = 0;
    private long mBytesRx = 0;

    // constructor
    public NetworkUsageRecord( String name, String type, long bytesTx, long bytesRx ) {
        mName = name;
        mType = type;
        mBytesTx = bytesTx;
        mBytesRx = bytesRx;
    }
    
    public String getName() {
        return mName;
    }
    
    public String getType() {
        return mType;
    }
    
    public long getBytesTx() {
        return mBytesTx;
    }
    
    public long getBytesRx() {
        return mBytesRx;
    }
}
