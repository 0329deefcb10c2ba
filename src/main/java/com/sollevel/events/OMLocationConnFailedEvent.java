/*
 * Carries the Google Play services ConnectionResult for a failed location connection; the result
 * is stored and returned unchanged.
 */
package com.sollevel.events;

import com.google.android.gms.common.ConnectionResult;

public class OMLocationConnFailedEvent extends OMEvent {
    private ConnectionResult mConnectionResult;

    public OMLocationConnFailedEvent(ConnectionResult connectionResult) {
        super();
        mConnectionResult = connectionResult;
    }

    public ConnectionResult getConnectionResult() {
        return mConnectionResult;
    }
}
