package com.fendatro.smartconnect.connection;

/*
This class represents the currently known reachability state
as known to the SDK for the currently active network.
It indicates whether the network should be considered
reachable or not.
 */
public class SMCReachabilityState extends SMCState {
    private final boolean mReachable;

    /**
     * The active network may be null. SMCState then stores null, and otherwise keeps a clone.
     */
    protected SMCReachabilityState(SMCNetwork activeNetwork, boolean reachable) {
        super(activeNetwork);
        mReachable = reachable;
    }

    public boolean isReachable() {
        return mReachable;
    }
}
