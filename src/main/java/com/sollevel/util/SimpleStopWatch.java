package com.sollevel.util;

import android.os.SystemClock;

/**
 * Measures the time between start and stop (or now, while it runs).
 */
public class SimpleStopWatch {

    private long mStart;
    private long mStop;
    private boolean mRunning;

    public void start() {
        mStart = SystemClock.elapsedRealtime();
        mRunning = true;
    }

    public void stop() {
        mStop = SystemClock.elapsedRealtime();
        mRunning = false;
    }

    private long getElapsedTime() {
        return (mRunning ? SystemClock.elapsedRealtime() : mStop) - mStart;
    }

    public long getElapsedTimeSecs() {
        return getElapsedTime() / 1000;
    }
}
