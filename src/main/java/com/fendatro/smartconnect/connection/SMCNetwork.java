package com.fendatro.smartconnect.connection;

/*
This class serves as the base for SMC network types
 */
public abstract class SMCNetwork {

    private final String mNetworkType;

    /**
     * Fixed at construction. SMCMobileNetwork always passes "mobile".
     */
    protected SMCNetwork(String networkType){
        mNetworkType = networkType;
    }

    public String getNetworkType(){
        return mNetworkType;
    }
}
