/*
 * Asks for location updates either by time intervals or by a minimum displacement, and says
 * whether only one update is wanted.
 */
package com.sollevel.events;

public class OMLocationRequestEvent extends OMEvent {
    /**
     * Stays at 0.0f when the interval constructor is used.
     */
    private float mSmallestDisplacementMeters;
    private int mFastestInterval, mInterval;
    private boolean mIsMonoUpdate;

    public OMLocationRequestEvent(int fastestInterval, int interval, boolean isMonoUpdate) {
        super();
        mFastestInterval = fastestInterval;
        mInterval = interval;
        mIsMonoUpdate = isMonoUpdate;
    }

    /**
     * Leaves both intervals at 0: for example, new OMLocationRequestEvent(50f, true) gives a
     * displacement of 50 and 0 from getInterval and getFastestInterval.
     */
    public OMLocationRequestEvent(float smallestDisplacementMeters, boolean isMonoUpdate) {
        super();
        mSmallestDisplacementMeters = smallestDisplacementMeters;
        this.mIsMonoUpdate = isMonoUpdate;
    }

    public float getDisplacement() {
        return mSmallestDisplacementMeters;
    }

    public int getFastestInterval() {
        return mFastestInterval;
    }

    public int getInterval() {
        return mInterval;
    }

    public boolean isMonoUpate() { return this.mIsMonoUpdate; }
}
