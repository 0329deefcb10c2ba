/*
 * Process-wide static switches for turning off REST evaluation, DNS evaluation and cache usage.
 * Each setter stores its flag and logs the new state, and getDnsDisabled, getRestDisabled and
 * getCacheDisabled read the stored flags back. isRESTDisabled, isDNSDisabled and
 * cacheUsageDisabled return false whatever the flags hold.
 */
package com.sollevel.themis;

import com.sollevel.util.Log;

public class ThemisDebugSettings {
	private static String TAG = "OM.Themis.DebugSettings";

    public static boolean isRESTDisabled() {
        return false;
    }

    public static boolean isDNSDisabled() {
        return false;
    }

    public static boolean cacheUsageDisabled() {
        return false;
    }

    /**
     * All three start false, so each feature counts as enabled until its setter is called.
     */
    static boolean mDisableRestQueries = false;
    static boolean mDisableDNSQueries = false;
    static boolean mDisableUsingCache = false;

    public static void setRestDisabled(boolean val) {
        mDisableRestQueries = val;
        Log.i(TAG, "Evaluation over REST " +  ((val == true) ? "disabled" : "enabled"));
    }

    public static void setDNSDisabled(boolean val) {
        mDisableDNSQueries = val;
        Log.i(TAG, "Evaluation over DNS " +  ((val == true) ? "disabled" : "enabled"));
    }

    public static void setCacheDisabled(boolean val) {
        mDisableUsingCache = val;
        Log.i(TAG, "Cache usage is " +  ((val == true) ? "disabled" : "enabled"));
    }

    public static boolean getDnsDisabled() {
        return mDisableDNSQueries;
    }

    public static boolean getRestDisabled() {
        return mDisableRestQueries;
    }

    public static boolean getCacheDisabled() {
        return mDisableUsingCache;
    }
}
