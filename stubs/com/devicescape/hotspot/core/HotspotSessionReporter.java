package com.devicescape.hotspot.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Devicescape hotspot core's session reporter. There is no vendor cloud to
 * report to, so the end of a session is only logged.
 */
public class HotspotSessionReporter {
    private final boolean mUserInitiated;

    public HotspotSessionReporter(Context context, boolean userInitiated) {
        mUserInitiated = userInitiated;
    }

    public void sessionEnded() {
        Log.i("HotspotSessionReporter", "session ended, user initiated=" + mUserInitiated);
    }
}
