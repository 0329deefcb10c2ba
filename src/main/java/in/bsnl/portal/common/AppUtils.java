/*
 * Holds the string keys and result codes used to pass location results, and two static checks: one
 * that reports the platform level and one that reads the system location-mode setting.
 */
package in.bsnl.portal.common;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {

    // Keys and result codes used when passing location results
    public class LocationConstants {

        /**
         * Every key below is this prefix followed by its own suffix, so RECEIVER is the prefix
         * plus ".RECEIVER".
         */
        public static final String PACKAGE_NAME = "in.bsnl.portal.common";

        public static final int SUCCESS_RESULT = 0;

        public static final int FAILURE_RESULT = 1;

        public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

        public static final String RESULT_DATA_KEY = PACKAGE_NAME +
                ".RESULT_DATA_KEY";

        public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME +
                ".LOCATION_DATA_EXTRA";

        public static final String LOCATION_DATA_STREET = PACKAGE_NAME +
                ".LOCATION_DATA_STREET";

        public static final String LOCATION_DATA_CITY = PACKAGE_NAME +
                ".LOCATION_DATA_CITY";

        public static final String LOCATION_DATA_AREA = PACKAGE_NAME +
                ".LOCATION_DATA_AREA";
    }

    /**** Check API greater devices same as lollipop version ****/
    public static boolean hasLollipop() {
        // Returns true with no version check.
        return true;
    }

    /**** Check location is enabled or disabled ****/
    public static boolean isLocationEnabled(Context context) {
        // Starts at zero, the value of LOCATION_MODE_OFF, so a missing setting leaves it there and
        // the method reports location as disabled.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Any mode other than off, such as sensors-only or high accuracy, counts as enabled.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }
}
