package com.sollevel.themis;

import android.content.Context;
import android.os.Build;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.UserPref;
import com.sollevel.util.Usid;

/**
 * Class to perform certain utility actions.
 *
 */
public class ThemisUtil {

    public static final int LOLIPOP_SDK_21 = 21;
    public static final int MARSHMALLOW_SDK_23 = 23;

    /**
     * Check if an API call can be initiated based on it's end time
     * (answer) and back off time (dncs)
     */
    public static boolean canInitiateAPICall(long answerTime, long endTime, int dncs) {
        // A dncs of -666 always blocks the call. Otherwise answerTime must be strictly later than
        // endTime plus dncs: with endTime 1000 and dncs 500, an answerTime of 1500 fails and 1501
        // passes.
        return dncs != -666 && answerTime > endTime + dncs;
    }

    /**
     * Check if the device is a samsung jelly bean
     */
    public static boolean isSamsungJellyBean() {

        boolean retval = false;
        String mfr = Build.MANUFACTURER;
        String model = Build.MODEL;

        // True only for a "samsung" manufacturer (case ignored) on SDK 18 or later with a non-null
        // model other than "Galaxy Nexus".
        if ((mfr != null) && mfr.equalsIgnoreCase("samsung") &&
                (getAndroidSdkVersion() >= 18) && (  (model != null) &&
                        !model.equalsIgnoreCase("Galaxy Nexus") ) )
            retval = true;

        return retval;
    }

    public static int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Clients are expected to send newly generated (non-serial) sessionid with every probe impression
     * and on api invocations Session ID is required to correlate probe impressions to an api invocation.
     * A value of 0P{clientId}{dialerSessionId} should be passed to denote the newly generated session.
     */
    public static String getIncrementedSessionId(Context context) {
        // The counter is incremented and stored before the id is built, so each call yields a new
        // session id.
        String dialerCounter = ThemisUtil.incrementDialerCounter(context);
        String dialerId = ApplicationPrefs.getInstance(context).getClientID();
        return "0P" + dialerId + dialerCounter;
    }

    /**
     * Increment the dialer session id
     */
    private static String incrementDialerCounter(Context context) {
        long probeDialerCount = UserPref.getInstance(context).getProbeDialerCounter();
        // reset dialer session count, it reaches 64^5.
        if (probeDialerCount >= Math.pow(64, 5)) {
            probeDialerCount = 0;
        }
        probeDialerCount++;

        UserPref.getInstance(context).setProbeDialerCounter(probeDialerCount);

        return Usid.getEncodedCounter(probeDialerCount, 5);
    }

    /**
     * Checks whether the directory id is one of the Themis auth directory ids.
     * @param directoryId iPass Directory id
     * @return true if the directory id is -108, -109 or -111
     */
    public static boolean isThemisAuthDirectoryId(String directoryId) {

        // A switch on a null String throws NullPointerException, so directoryId must not be null.
        switch (directoryId) {
            case "-108":
            case "-109":
            case "-111":
                return true;
            default:
                return false;
        }
    }
}
