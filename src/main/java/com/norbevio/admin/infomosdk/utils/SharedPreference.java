package com.norbevio.admin.infomosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over one private preference file named by InfomoConstants.SHARED_PREF_NAME. Every
 * setter commits immediately.
 */
public class SharedPreference {

    public static final String KEY_PUBLISHER_INFO = "publisher_info";
    public static final String KEY_DEVICE_INFO = "device_info";
    public static final String KEY_JOB_RUNNING = "key_job_running";
    public static final String KEY_API_ENDPOINTS1 = "allApis1";

    // Singleton Instance
    private static SharedPreference mSharedPreference;
    // Shared Preference Instance
    private SharedPreferences mSharedPreferences;
    // Editor Instance
    private SharedPreferences.Editor mEditor;

    /**
     * One editor is created here and reused for every write. Edits left pending through getEditor
     * are therefore also committed by the next setter call.
     */
    private SharedPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(InfomoConstants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Method to get shared preference class instance
     *
     * @param context    : Context used to open the preferences on first call
     */
    public static SharedPreference getInstance(Context context) {
        // The context is used only on the first call, and a null context there throws
        // NullPointerException. Later calls return the existing instance whatever context is
        // passed.
        if (mSharedPreference == null) {
            mSharedPreference = new SharedPreference(context);
        }
        return mSharedPreference;
    }

    /**
     * Method to verify key is exists in shared preference or not
     */
    public boolean isKeyExists(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * Method to get SharedPreference Editor object
     */
    public SharedPreferences.Editor getEditor() {
        // Returns the shared editor. Changes made through it stay pending until commitEditor or
        // any setter commits.
        return mEditor;
    }

    /**
     * Method to commit editor
     */
    public void commitEditor() {
        // commit writes synchronously and blocks the calling thread until the file is written. Its
        // boolean result is discarded.
        mEditor.commit();
    }

    /**
     * Method to clear editor
     */
    public void clearEditor() {
        // Removes every key in this file, not just pending edits, and commits at once.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Method to set String value into shared preference
     *
     * @param key   : Key of SharedPreferences
     * @param value : String value
     */
    public void setString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Method to get string value from shared preference.
     *
     * @param key      Key of shared preference to get String value.
     * @param def_Val Default value in String, will be returned when there is no value in key.
     * @return String value
     */
    public String getString(String key, String def_Val) {
        // Each getter throws ClassCastException if the key holds a value of another type, so a key
        // must always be written with one type.
        return mSharedPreferences.getString(key, def_Val);
    }

    /**
     * Method to set int value into shared preference
     *
     * @param key   : Key of SharedPreferences
     * @param value : int value
     */
    public void setInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * Method to get int value from shared preference.
     *
     * @param key     Key of shared preference to get int value.
     * @param def_Val Default value in int, will be returned when there is no value in key.
     * @return int value
     */
    public int getInt(String key, int def_Val) {
        return mSharedPreferences.getInt(key, def_Val);
    }

    /**
     * Method to set long value into shared preference
     *
     * @param key   : Key of SharedPreferences
     * @param value : long value
     */
    public void setLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * Method to get long value from shared preference.
     *
     * @param key     Key of shared preference to get long value.
     * @param def_Val Default value in long, will be returned when there is no value in key.
     * @return long value
     */
    public Long getLong(String key, long def_Val) {
        // Returns a boxed Long. It is never null, because the default is returned when the key is
        // absent.
        return mSharedPreferences.getLong(key, def_Val);
    }

    /**
     * Method to set boolean value into shared preference
     *
     * @param key   : Key of SharedPreferences
     * @param value : boolean value
     */
    public void setBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Method to get boolean value from shared preference.
     *
     * @param key     Key of shared preference to get boolean value.
     * @param def_Val Default value in boolean, will be returned when there is no value in key.
     * @return boolean value
     */
    public boolean getBoolean(String key, boolean def_Val) {
        return mSharedPreferences.getBoolean(key, def_Val);
    }


    /*
    * SharedPreference Keys
    * */
    public static final String KEY_LIMIT_FROM = "limit_from";
    public static final String KEY_LIMIT_TO = "limit_to";
    public static final String KEY_LIMIT_PER_DAY = "limit_per_day";
    public static final String KEY_PREF_UPDATE = "pref_update";


    /**
     * Defaults are stored as strings, including the per-day limit "8", so they are read back with
     * getString and parsed by the caller.
     */
    public static final String KEY_LIMIT_FROM_VALUE = "08:00 AM";
    public static final String KEY_LIMIT_TO_VALUE = "08:00 PM";
    public static final String KEY_LIMIT_PER_DAY_VALUE = "8";
    public static final String KEY_PUBLISHER_USER_ID = "puId";
    public static final String PUBLISHER_KEY_VALID = "is_valid_publisher";
    public static final String KEY_SDK_STATUS = "key_sdk_status";
    public static final String KEY_API_KEY = "api_key";

    public static final String KEY_SHOWAD_PUSH = "show_ad_push";
    public static final String KEY_SHOWAD_ENDCALL = "show_ad_endcall";
    public static final String KEY_SHOWAD_INCALL = "show_ad_incall";

    public static final String KEY_ENABLE_ALARM_EVENT = "key_alarm_event";
    public static final String KEY_ZONE_NOTIFICATION_BANNER_TOP = "notification_banner_top";
    public static final String KEY_ZONE_NOTIFICATION_BANNER_BOTTOM = "notification_banner_bottom";
    public static final String KEY_ZONE_NOTIFICATION_INTERSTITIAL = "notification_interstitial";
    public static final String KEY_ZONE_NOTIFICATION_VIDEO = "notification_video";
    public static final String KEY_ZONE_NOTIFICATION_IMMEDIATE_INTERSTITIAL = "immediateInterstitial";
    public static final String KEY_ZONE_NOTIFICATION_IMMEDIATE_VIDEO = "immediateVideo";
    public static final String KEY_FCM_TOKEN = "key_fcm_token";

    public static final String KEY_NOTIFICATION_DISPLAY_COUNT = "notification_display_count";
    public static final String KEY_AD_LAST_SEEN_TIME = "adLastSeenTime";
    public static final String KEY_LAST_INTERVAL_TIME = "lastIntervalTime";
    public static final String KEY_DEVICE_DETAILS = "deviceDetails";

    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_ADS_LIST = "adList";
    public static final String KEY_STOP_ADS_ON_APP_TEMINATE = "stopAdsOnAppTerminate";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_NOTIFICATION_EXPIRY = "notification_expiry";

    public static final String KEY_DEBUG_MODE = "debugMode";

    public static final String PREFERENCE_LAST_NOTIF_ID = "notification_id";

}
