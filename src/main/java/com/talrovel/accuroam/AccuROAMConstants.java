package com.talrovel.accuroam;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All AccuROAM specific constants come from here, no magic strings elsewhere 
 *
 */
public class AccuROAMConstants {

    /**
     * Never modify LIB_VERSION, reserved for AccuROAM project.
     */
    public static final String LIB_VERSION = "1.2";
    /**
     * Tag for log messages
     */
    public static final String TAG = "AccuROAM";
    /**
     * Preference store category. Use at your own risk. We do not guarantee the structure of preferences and
     * categories will remain across different versions of the library.
     */
    public static final String APPLICATION_PREFERENCES = AccuROAMConstants.class.getSimpleName() + "_APPLICATION_PREFERENCES";
    /*
     * String preferences. Use at your own risk. We do not guarantee the structure of preferences and categories will
     * remain across different versions of the library.
     */
    /**
     * The value of this string is a javascript function such as the following:
     * 
     * function AccuROAMGetLoginParameters()
     * {
     *      return {'joinOrNotJoinQuestion':'Pressing cancel will stop the automatic attempts to connect to the hotspot.\nDo you want to connect?'};
     * }
     */
    public static final String P_ROAMING_QUESTION = "AccuROAMroamingQuestion";
    /**
     * The value of this string is the logout url to be used once a connection is established
     */
    public static final String P_LOGOUT_URL = "AccuROAMlogoutUrl";
    /**
     * The value of this string is the tariff plan to be used in the help menu, as a clickable link
     */
    public static final String P_TARRIFPLAN_LINK = "AccuROAMtarrifPlanLink";
    /**
     * The value of this string is GPS coordinates of the last known location to which we are connected
     */
    public static final String P_LAST_KNOWN_LOCATION = "AccuROAMlastKnownLocation";
    /**
     * The time - in milliseconds since midnight, January 1, 1970 UTC - when last hotspot update request was sent
     */
    public static final String P_LAST_HOTSPOT_UPDATE = "AccuROAMlastHotspotUpdate";
    /**
     * The time - in milliseconds since midnight, January 1, 1970 UTC - when last hotspot update request failed
     */
    public static final String P_LAST_HOTSPOT_UPDATE_FAILURE = "AccuROAMlastHotspotUpdateFailure";

    /**
     * The stored key ends in "Desc" even though the constant says TYPE. Preference keys are
     * persisted, so changing any of these strings drops values already saved.
     */
    public static final String P_LAST_HOTSPOT_UPDATE_FAILURE_TYPE = "AccuROAMlastHotspotUpdateFailureDesc";

    public static final String P_LAST_IMSI = "AccuROAMlastImsi";
    public static final String P_GROUP_ID = "AccuROAMgroup_id";
    public static final String P_LAST_UUID = "AccuROAMlastUuid";
    /**
     * These two keys have no AccuROAM prefix. The stored strings are used exactly as spelled.
     */
    public static final String P_DEFAULT_TEST_URL = "defultTestUrl";
    public static final String P_REALM = "realm";
    /*
     * Booleans. Use at your own risk. We do not guarantee the structure of preferences and categories will remain
     * across different versions of the library.
     */
    /**
     * Boolean preference denoting if a client is registered or not
     * 
     * @return whether <code>AccuROAMClient</code> is registered to work with this server
     */
    public static final String P_REGISTERED = "AccuROAMregistered";

    /**
     * Boolean preference denoting if a this the first view request after a registration
     * 
     * @return whether this is the first view request after a registration
     */
    public static final String P_FIRST_VIEW_AFTER_REGISTRATION = "AccuROAMfirstViewAfterRegistration";

    /**
     * Boolean preference denoting if a client which registered to work as roaming or not
     * 
     * @return whether <code>AccuROAMClient</code> is registered to work as roaming with this server
     */
    public static final String P_ALLOW_ROAMING = "AccuROAMallowRoaming";

    /**
     * Boolean preference denoting if a client should automatically connect to a wisp if available
     * 
     * @return whether <code>AccuROAMClient</code> should automatically connect to a wisp if available
     */
    public static final String P_AUTOMATIC_STARTUP = "AccuROAMautomaticStartup";

    /**
     * Boolean preference denoting if a countries update should be performed
     */
    public static final String P_PERFORM_COUNTRIES_UPDATE = "AccuROAMperformCountriesUpdate";

    /**
     * Boolean preference denoting if a full hot spot update should be performed
     */
    public static final String P_PERFORM_FULL_HOT_SPOT_UPDATE = "AccuROAMperformFullHotSpotUpdate";

    // callHome

    /**
     * Preference denoting whether call home should be performed again
     */
    public final static String P_CALL_HOME_CALL_HOME_AGAIN = "callHomeCallHomeAgain";

    /**
     * P_CALL_HOME_LAST_CALL_HOME_REQUEST_TIMESTAMP - the time - in milliseconds since midnight, January 1, 1970 UTC -
     * of the last call home request
     */
    public final static String P_CALL_HOME_LAST_CALL_HOME_REQUEST_TIMESTAMP = "callHomeLastCallHomeRequestTimestamp";

    /**
     * P_CALL_HOME_CURRENT_SUCCESSFUL_AUTHORIZATION_NUMBER - The number denoting how many times we successfully
     * connected to a fixed SSID
     */
    public final static String P_CALL_HOME_CURRENT_SUCCESSFUL_AUTHORIZATION_NUMBER =
            "callHomeAuthorizationNumber";

    /**
     * Boolean preference denoting if periodic services are enabled
     */
    public static final String P_PERIODIC_SERVICES_ENABLED = "AccuROAMperiodicServicesEnabled";

    public static final String P_GPS_PROVIDER_SKIPPED = "gpsProviderSkipped";

    public static final String P_LOCATION_PROVIDER_SKIPPED = "locationProviderSkipped";
    /**
     * Boolean preference denoting if a client should set the status bar connection icon in case we are connected via an
     * AccuROAM service
     * 
     * @return whether to show an internet connections icon on the status bar for registered services
     */
    public static final String P_SHOW_INTERNET_CONNECTION_STATUS = "AccuROAMshowInternetConnectionStatus";
    /**
     * Boolean preference denoting if a client should vibrate when a connection succeeds
     * 
     * @return whether to vibrate the phone if the connection to a registered server was successful
     */
    public static final String P_VIBRATE_ON_CONNECTION = "AccuROAMvibrateOnConnection";
    /**
     * Boolean preference denoting if a client should active or not.
     * 
     * @return whether the WIFI service of the client is active or not
     */
    public static final String P_ACTIVE = "AccuROAMactive";

    /**
     * Boolean preference denoting if this application should supply notifications at all.
     * 
     * @return whether the current application may notify its user of various events
     */
    public static final String P_ENABLE_NOTIFICATIONS = "AccuROAMenableNotifications";

    /**
     * Boolean preference denoting if this application should inform the user when disconnected from a WiFi network
     * 
     * @return whether the current application may notify its user when a disconnect occurs
     */
    public static final String P_NOTIFY_DISCONNECTS = "AccuROAMnotifyDisconnects";

    public static final String P_SERVER_KEY_REV = "AccuROAMserver_key_rev";

    public static final String P_SSID_LIST_REV = "AccuROAMsid_list_rev";

    public static final String P_UPDATE_TERMS_AND_CONDITIONS = "AccuROAMupdateTermsAndConditions";

    public static final String P_PASSWORD_HASH_SIZE = "AccuROAMpassword_hash_size";

    public static final String P_INT_TOTAL_MB = "AccuROAMtotal_mb";
    public static final String P_INT_REMAINING_MB = "AccuROAMremaining_mb";
    public static final String P_INT_BILLING_DAY = "AccuROAMbilling_day";
    public static final String P_SESSION_TIME_LEFT = "AccuROAMsessionTimeLeft";
    public static final String P_SESSION_BANDWIDTH_LEFT = "AccuROAMsessionBandwidthLeft";

    public static final String P_WORKING_UUID = "AccuROAMworking_uuid";
    public static final String P_WORKING_USERNAME = "AccuROAMworking_username";

    /**
     * Denotes whether to enable a status bar usage meter if AccuROAMClient is logged in.
     */
    public static final String P_USAGE_METER_ENABLED = "AccuROAMusageMeterEnabled";
    /**
     * This playlist will be checked to see the notification ring tone one should use when connecting.
     */
    public final static String P_NOTIFICATION_RINGTONE = "AccuROAMnotificationRingtone";

    /**
     * If set to TRUE - we are going to open the browser and show the main URL on any location change
     * no matter what (location change or SIM change). used for Wispr development process
     */
    public final static String P_STOP_WISPR = "AccuROAMstopWispr";

    /**
     * This is the collection ID of the branding ID. The server will check to see if it changed and update its records
     * accordingly (should be done when a client registers.)
     */
    public static final String P_ACCURIS_CLIENT_BRANDING_ID = "AccuROAMaccurisClientBrandingId";
    /**
     * We ALWAYS update the timestamp when talking to the hotspot service. checks to see time gap so we wont fire
     * too much Wispr timestamps
     */
    public static final String P_WISPR_LAST_ERROR_TIMESTAMP = "AccuROAMwisprLastErrorTimestamp";

    /**
     * What WISPRErrorType we got upon last login attempt
     * .
     */
    public static final String P_WISPR_LAST_ERROR_TYPE = "AccuROAMwisprLastErrorType";

    /**
     * Starting value of the WISPr login counter, also used in place of 0 on both read and write.
     */
    public static final long P_WISPR_LOGIN_COUNTER_DEFAUL_VALUE = 1L;

    static {
        // Boolean preference keys; the list is not used further
        String[] booleanPreferences = {P_ACTIVE, P_AUTOMATIC_STARTUP, P_ENABLE_NOTIFICATIONS,
                P_NOTIFY_DISCONNECTS, P_FIRST_VIEW_AFTER_REGISTRATION, P_ALLOW_ROAMING,
                P_PERFORM_COUNTRIES_UPDATE};
    }

    /**
     * Return the preference associated with the propertyName as a string date object, if it does not exists return
     * {@code null}
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name to look for
     * @return the string property requested or {@code null} if no such property can be found
     */
    public static String getPreferenceAsDateOrNull(Context context, String propertyName) {

        // A missing key reads as -1, which marks "no timestamp". A stored value of exactly -1 (one
        // millisecond before the epoch) also returns null.
        long millisecondsSinceMidnightJanuary1st1970Utc = getStore(context).get(propertyName, -1L);

        if (millisecondsSinceMidnightJanuary1st1970Utc == -1L) {
            return null;
        }
        Date date = new Date(millisecondsSinceMidnightJanuary1st1970Utc);
        // The formatter uses the device's default time zone and locale. For example, 86400000 in a
        // UTC zone gives "01/02/1970 00:00:00". A new instance is built on each call because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Return the preference associated with the propertyName as a boolean.
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name to look for
     * @return the boolean property requested or {@code false} if no such property can be found
     */
    public static boolean getPreferenceBoolean(Context context, String propertyName) {
        // A missing key reads as false.
        return getStore(context).get(propertyName, false);
    }

    /**
     * Marker interface with no methods.
     */
    public static interface PreferencableEnum {

    }

    /**
     * Converts the stored string of an enum back to the enum, keyed by the enum's simple class name.
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param eur
     *            the default value, whose class names the preference
     * @return The stored value of the enum, {@code eur} if no such value exists
     */
    @SuppressWarnings("unchecked")
    public static <T extends Enum, PreferencableEnum> T getPreferenceEnum(Context context,
                                                                          T eur) {
        try {
            // The key is the enum's simple class name and the value is the constant's name,
            // matching what setEnumPreference writes. Renaming either the class or the constant
            // leaves the old text unmatched, so the default comes back.
            String enumText = getPreferenceString(context, eur.getClass().getSimpleName(), eur.name());
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null text. The catch below turns both into the default.
            return (T) Enum.valueOf(eur.getClass(), enumText);
        } catch (Exception e) {
            // Any failure, including a stored value of another type, falls back to the passed
            // default.
            return eur;
        }
    }

    /**
     * Return the preference associated with the propertyName as an int, if it does not exists return defaultValue
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name to look for
     * @param defaultValue
     *            the default value to return if the preference cannot be found
     * @return the int property requested or {@code defaultValue} if no such property can be found
     */
    public static int getPreferenceInt(Context context, String propertyName, int defaultValue) {
        // Returns defaultValue only when the key is absent.
        return getStore(context).get(propertyName, defaultValue);
    }

    /**
     * Reads the WISPr login counter. An absent key or a stored 0 both come back as 1, so callers
     * never see 0.
     */
    public static long getWisprLoginCounterPreference(Context aContext) {
        // This literal key must stay identical to the one in setWisprLoginCounterPreference.
        long returnedValue = getPreferenceLong(aContext, "AccuROAMwisprLoginCounter", P_WISPR_LOGIN_COUNTER_DEFAUL_VALUE);
        // Only zero is replaced. Negative values pass through unchanged.
        if (returnedValue == 0) {
            returnedValue = P_WISPR_LOGIN_COUNTER_DEFAUL_VALUE;
        }
        return returnedValue;
    }


    /**
     * The context is ignored. This returns the library version, not the host application's
     * version.
     */
    public static String getApplicationVersion(Context context) {
        return LIB_VERSION;
    }

    /**
     * Return the preference associated with the propertyName as a long, if it does not exists return defaultValue
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name to look for
     * @param defaultValue
     *            the default value to return if the preference cannot be found
     * @return the long property requested or {@code defaultValue} if no such property can be found
     */
    public static long getPreferenceLong(Context context, String propertyName, long defaultValue) {
        // Returns defaultValue only when the key is absent.
        return getStore(context).get(propertyName, defaultValue);
    }

    /**
     * Return the preference associated with the propertyName as a string, if it does not exists return defaultValue
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name to look for
     * @param defaultValue
     *            the default value to return if the preference cannot be found
     * @return the string property requested or {@code defaultValue} if no such property can be found
     */
    public static String getPreferenceString(Context context, String propertyName, String defaultValue) {
        return getStore(context).get(propertyName, defaultValue);
    }

    /**
     * Return the preference associated with the propertyName as a string, if it does not exists return {@code null}
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name to look for
     * @return the string property requested or {@code null} if no such property can be found
     */
    public static String getPreferenceStringOrNull(Context context, String propertyName) {
        // Passing null as the default is what makes a missing key return null.
        return getPreferenceString(context, propertyName, null);
    }

    /**
     * Increases the stored WISPr login counter by one.
     * 
     * @param aContext
     *            - context to work in
     */
    public static void increaseAndSetWisprLoginCounterPreference(Context aContext) {
        // A missing counter reads as 1, so the first increase stores 2.
        long theWisprCounter = getWisprLoginCounterPreference(aContext);
        // Pre-increment stores one more than was read. A read of -1 becomes 0, which the setter
        // stores as 1. At Long.MAX_VALUE the increment wraps to Long.MIN_VALUE, which is stored as
        // is.
        setWisprLoginCounterPreference(aContext, ++theWisprCounter);
    }

    /**
     * Returns the list itself when non-null, not a copy.
     */
    public static final <T> List<T> nullToEmpty(final List<T> list) {
        if (list == null) {
            // Collections.emptyList() is immutable, so adding to the result throws
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Helper to create a log tag.
     * 
     */
    public static String tag(Class<?> klass) {
        // For example, tag(FakeSms.class) gives "AccuROAM.FakeSms".
        return TAG + '.' + klass.getSimpleName();
    }

    /**
     * Toggle the preference associated with propertyName
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name whose value should be toggled.
     */
    public static void toogleBooleanPreference(Context context, String propertyName) {
        // A missing value counts as false, so the first toggle sets it to true
        PreferenceStore preferenceStore = getStore(context);
        boolean currentValue = preferenceStore.get(propertyName, false);
        // The value is read and written in two separate store calls.
        preferenceStore.set(propertyName, !currentValue);
    }

    /**
     * Request codes run from 0x0200 (512) to 0x0800 in steps of 0x0100, each used once. A new code
     * must not reuse one of them.
     */
    public final static int SET_RINGTONE_REQUEST_CODE = 512;
    public final static int TERMS_AND_CONDITIONS_REQUEST_CODE = 0x0300;

    public final static int ENTER_BILLING_DAY_REQUEST_CODE = 0x0800;

    public final static int NEW_TERMS_AND_CONDITIONS_REQUEST_CODE = 0x0600;

    public static final int REGISTER_REQUEST_CODE = 0x0400;

    public final static int REGISTRATION_SOC_REQUEST_CODE = 0x0700;

    public final static int REGISTRATION_SMS_REQUEST_CODE = 0x0500;

    /**
     * Intent extra key carrying one of the request codes above.
     */
    public final static String EXTRA_REQUEST_CODE = "extraRequestCode";

    public static final String SSL_PROTOCOL = "TLS";
    public final static String FILESTORE_IMSI = "imsi.store";
    public final static String KEY_ALGORITHM = "RSA";
    public final static String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
    /**
     * RSA key length in bits, used with KEY_ALGORITHM.
     */
    public final static int KEY_SIZE = 2048;
    /**
     * File names for the stored keys. Renaming them leaves previously saved keys unreachable.
     */
    public final static String KEYSTORE_MY_PRIVATE_KEY = "my_private.key";
    public final static String KEYSTORE_MY_PUBLIC_KEY = "my_public.key";
    public final static String KEYSTORE_SERVER_PUBLIC_KEY = "server_public.key";

    public static final String ASSETS_MAIN_HELP_PAGE_URL = "file:///android_asset/help/main.html";

    public static final String ASSETS_NETWORKS_HELP_PAGE_URL = "file:///android_asset/help/networks.html";

    public static final String ASSETS_REGISTER_HELP_PAGE_URL = "file:///android_asset/help/register.html";

    public static final String ASSETS_SETTINGS_HELP_PAGE_URL = "file:///android_asset/help/settings.html";

    /**
     * The fragment after '#' selects an anchor inside settings.html, which must keep that id.
     */
    public static final String ASSETS_SETTINGS_HELP_PAGE_URL_SETTINGS = "file:///android_asset/help/settings.html#settings";

    public static final String ASSETS_SETTINGS_HELP_PAGE_URL_DETAILS = "file:///android_asset/help/settings.html#details";

    public static final String ASSETS_SETTINGS_HELP_PAGE_URL_NOTIFICATION = "file:///android_asset/help/settings.html#notification";

    public static final String ASSETS_STATUS_HELP_PAGE_URL = "file:///android_asset/help/status.html";

    public static final String ASSETS_TERMS_AND_CONDITIONS_URL = "file:///android_asset/help/terms_and_conditions.html";


    /**
     * One store shared by every caller in the process, created on first use by getStore.
     */
    private static PreferenceStore store = null;

    /**
     * Set the preference associated with propertyName to value
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name whose value should be set.
     * @param value
     *            the boolean value to associate with {@code propertyName}
     */
    public static void setBooleanPreference(Context context, String propertyName, boolean value) {
        getStore(context).set(propertyName, value);
    }

    /**
     * Writes under the enum's simple class name, giving one slot per enum type. Enums with the
     * same simple name in different packages share that slot.
     */
    public static <T extends Enum, PreferencableEnum> void setEnumPreference(Context context, T eur) {
        setStringPreference(context, eur.getClass().getSimpleName(), eur.name());
    }

    /**
     * Set the preference associated with propertyName to value
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name whose value should be set.
     * @param value
     *            the int value to associate with {@code propertyName}
     */
    public static void setIntPreference(Context context, String propertyName, int value) {
        // Overwrites any previous value for the key.
        getStore(context).set(propertyName, value);

    }

    /**
     * Set the preference associated with propertyName to value
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name whose value should be set.
     * @param value
     *            the long value to associate with {@code propertyName}
     */
    public static void setLongPreference(Context context, String propertyName, long value) {
        getStore(context).set(propertyName, value);
    }

    /**
     * Set the preference associated with propertyName to value
     * 
     * @param context
     *            the {@code Context} for the store being manipulated.
     * @param propertyName
     *            the property name whose value should be set.
     * @param value
     *            the string value to associate with {@code propertyName}
     */
    public static void setStringPreference(Context context, String propertyName, String value) {
        getStore(context).set(propertyName, value);
    }

    /**
     * Zero is stored as 1, so this setter never stores a counter of 0.
     */
    public static void setWisprLoginCounterPreference(Context aContext, long aValue) {
        if (aValue == 0) {
            aValue = P_WISPR_LOGIN_COUNTER_DEFAUL_VALUE;
        }
        // This literal key must stay identical to the one read in getWisprLoginCounterPreference.
        setLongPreference(aContext, "AccuROAMwisprLoginCounter", aValue);
    }

    /**
     * Every preference helper in this class goes through this method.
     */
    private static PreferenceStore getStore(Context context) {
        if (store == null) {
            // The store is built from the first context passed in. Contexts passed on later calls
            // are ignored.
            store = new PreferenceStore(context, new PreferenceStore.PreferenceCodec());
        }
        return store;
    }

}
