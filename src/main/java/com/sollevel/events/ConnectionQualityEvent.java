/*
 * Event bundling speed test statistics, a success flag and a session id. The constructor stores
 * all three as given, and the final getters return them unchanged. Unlike the events in
 * com.sollevel.events, it routes itself to a listener through its own dispatchSelf override.
 */
package com.sollevel.events;

import com.fendatro.smartconnect.connection.speedtest.SMCSpeedTestStats;
import com.sollevel.eventcenter.BaseEventListener;
import com.sollevel.eventcenter.OMEventListener;

/**
 * Carries the speed test statistics of a connection session.
 */
public final class ConnectionQualityEvent extends com.sollevel.eventcenter.OMEvent {
    /**
     * This class extends the eventcenter OMEvent, not com.sollevel.events.OMEvent, so it is
     * delivered through dispatchSelf.
     */
    private SMCSpeedTestStats mStats;
    private boolean mIsSucceed;
    private String mSessionId;

    public ConnectionQualityEvent(SMCSpeedTestStats stats, boolean isSucceed, String sessionId) {
    	mStats = stats;
        mIsSucceed = isSucceed;
        mSessionId = sessionId;
    }

    public final String getSessionId() {
    	return mSessionId;
    }
    
    public final SMCSpeedTestStats getStats() {
    	return mStats; 
    }
    
    public final boolean getIsSucceed() {
    	return mIsSucceed;
    }
    
    @Override
    protected void dispatchSelf(BaseEventListener eventListener) {
        // The cast is unchecked, so the caller must pass a listener registered for this event
        // type, because the generic argument is not verified at runtime.
        @SuppressWarnings("unchecked")
        OMEventListener<ConnectionQualityEvent> l = (OMEventListener<ConnectionQualityEvent>)eventListener;
        l.onEvent(this);
    }
}
