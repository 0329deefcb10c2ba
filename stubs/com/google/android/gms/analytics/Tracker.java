package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker: each hit it sends carries the tracking id ("&tid") and the
 * screen name last set ("&cd"), and is kept by its GoogleAnalytics instance.
 */
public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mParams = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mParams.put("&tid", trackingId);
    }

    public synchronized void setScreenName(String screenName) {
        mParams.put("&cd", screenName);
    }

    /** Activities are not tracked by this stand-in. */
    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent;
        synchronized (this) {
            sent = new HashMap<>(mParams);
        }
        sent.putAll(hit);
        mAnalytics.keep(sent);
    }
}
