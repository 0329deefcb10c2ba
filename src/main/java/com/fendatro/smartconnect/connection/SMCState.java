package com.fendatro.smartconnect.connection;

/*
Simple base SMC state class. Holds a copy of an
SMCNetwork object.  This object may represent the currently
active network (it could be null if there is none) as known to
the SDK at the time of the call.
 */

public abstract class SMCState {
    private final SMCNetwork mActiveNetwork;

    protected SMCState(SMCNetwork activeNetwork){
        // A clone is kept, not the caller's object. Any non-null subclass other than
        // SMCWiFiNetwork or SMCMobileNetwork throws ClassCastException.
        if(activeNetwork != null){
            if(activeNetwork instanceof SMCWiFiNetwork){
                mActiveNetwork = ((SMCWiFiNetwork)activeNetwork).clone();
            }else{
                mActiveNetwork = ((SMCMobileNetwork)activeNetwork).clone();
            }
        }else{
            mActiveNetwork = null;
        }
    }

    public SMCNetwork getActiveNetwork(){
        return mActiveNetwork;
    }
}
