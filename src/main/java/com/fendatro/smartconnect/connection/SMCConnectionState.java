package com.fendatro.smartconnect.connection;

/*
Base class that represents the currently known connection
state as known to the SDK for the currently active network.
 */
public class SMCConnectionState extends SMCState {

    /**
     * Stored as given, with no range check. SMCConnectionUtil yields -1 for unmapped statuses and
     * 0 for unmapped modes, so both values can appear here.
     */
    private final int mConnectionStatusCode;
    private final int mConnectionMode;
    private final int mConnectionErrorCode;

    protected SMCConnectionState(SMCNetwork network, int statusCode, int mode,
                                 int errorCode) {
        // SMCState stores a clone of network, not the object passed in.
        super(network);
        mConnectionStatusCode = statusCode;
        mConnectionMode = mode;
        mConnectionErrorCode = errorCode;
    }

    /*
    A code representing the most current status  of the connection known to the SDK for the currently active network.
     */
    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }

    /*
     *  Connection Mode code
     */
    public int getConnectionMode() {
        return mConnectionMode;
    }

    /*
     *  Connection Error code
     */
    public int getConnectionErrorCode() {
        return mConnectionErrorCode;
    }
}
