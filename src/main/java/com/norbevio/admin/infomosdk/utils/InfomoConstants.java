/*
 * Holds the shared constants of the SDK: relative request paths, HTTP header names, tags for ad
 * and notification triggers, ad layout keys, manufacturer names and a few small limits. It runs no
 * code of its own, but SharedPreference reads SHARED_PREF_NAME from here when it opens its
 * preference store.
 */
package com.norbevio.admin.infomosdk.utils;

public class InfomoConstants {
    /**
     * CONTENT and CONTENT_FEED hold the same path, so changing one without the other makes them
     * point at different endpoints.
     */
    public static final String CONTENT = "default/contentFeed";
    public static final String SDK_VERSION = "3.0.0";

    public static final String CONTENT_FEED = "default/contentFeed";
    public static final String REGISTER_URL = "default/user";
    public static final String EVENT_LOG = "default/eventLog";
    public static final String PUBLISHER_CONFIG = "default/publisherAdPreferences";
    public static final String NOTIFICATION_EVENT_LOG = "default/notificationEventLog";
    public static final String ALL_MODULE = "default/allModuleIssues";
    public static final String ALL_APIS = "default/allApis";
    /**
     * None of these paths has a scheme or host, so a base address has to be put in front before a
     * request is sent.
     */
    public static final String API_ENDPOINT = "api/request_sdk.php";
    public static final String PRIORITY_NORMAL = "normal";
    public static final String PRIORITY_HIGH = "high";

    /**
     * These two header names match RequestKeys.publisherKey and RequestKeys.apiKey character for
     * character, so a rename has to be made in both places.
     */
    public static final String PUBLISHER_KEY_HEADER = "x-infomo-publisher-key";
    public static final String PUBLISHER_API_KEY = "x-infomo-api-key";

    public static final String KEY_AD_SEVICE_TAG = "ad_display";
    public static final String KEY_AD_SEVICE_WAKE_UP_TAG = "wake_up";
    public static final String KEY_PUSH_NOTIFICATION = "push_notification";
    public static final String KEY_END_OF_CALL = "end_of_call";
    public static final String KEY_ALARM_EVENT = "event_alarm";

    /**
     * This field is not final. SharedPreference reads it once, in its private constructor, when
     * its singleton is first built, so assigning it later does not move a store that is already
     * open.
     */
    public static String SHARED_PREF_NAME = "infomo_sdk_preference";

    public static final String ID_TYPE = "GAID";

    public static final String BANNER_AD = "banner_ad";
    public static final String INTERSTITIAL_AD = "interstitial_ad";

    public static final String KEY_ONE_BANNER = "one_banner";
    public static final String KEY_TWO_BANNER = "two_banner";
    public static final String KEY_ONE_INTERSTITIAL_AD = "one_interstitial_ad";
    public static final String KEY_ONE_INTERSTITIAL_VIDEO = "one_interstitial_video";
    public static final String KEY_ONE_INTERSTITIAL_BANNER = "one_interstitial_banner";

    public static final int CONTENT_DOWNLOAD_TIMEOUT = 5;

    public static final String KEY_VIVO = "VIVO";
    public static final String KEY_OPPO = "OPPO";
    public static final String KEY_XIAOMI = "XIAOMI";

    public static final String KEY_MD5_FIREBASE = "60f88dcd647f5d15d6ed1856a1ba5b7";

    public static final int MAX_RETRY_COUNT = 3;

    public static final int KEY_SYNC_INTERVAL_DELTA = 15;
    public static final int KEY_SYNC_INTERVAL_CHANGE_START = 11;
    public static final int KEY_SYNC_INTERVAL_CHANGE_END = 16;

}
