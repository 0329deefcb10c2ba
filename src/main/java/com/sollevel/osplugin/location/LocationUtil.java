/*
 * Static helpers that map the plugin's priority enum onto Google Play LocationRequest priorities,
 * check whether the GPS or network provider is enabled, and forward last-location lookups to the
 * LocationHelper singleton. Both provider checks share one cached LocationManager, fetched from
 * Initializer the first time either check runs.
 */
package com.sollevel.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.sollevel.constants.EnumLocationPriority;
import com.sollevel.osplugin.Initializer;

public class LocationUtil {

    public static final String SOURCE_OTHER = "Other";

    public static final String SOURCE_GPS = "GPS";

    /**
     * Any enum value not named in the switch keeps the starting PRIORITY_NO_POWER, the same result
     * as PRORITY_NO_POWER.
     */
    static int getLocationPriority(EnumLocationPriority locPriority) {
        int priority = LocationRequest.PRIORITY_NO_POWER;

        switch (locPriority) {
            case PRIORITY_BALANCED_POWER_ACCURACY:
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;

            case PRIORITY_HIGH_ACCURACY:
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;

            case PRORITY_NO_POWER:
                priority = LocationRequest.PRIORITY_NO_POWER;
                break;

            default:
                break;
        }

        return priority;
    }

    /**
     * Shared cache for both provider checks; while Initializer returns no manager it stays null
     * and both checks return false.
     */
    static LocationManager mLocationManager;

    private static boolean isNetworkProviderEnabled(Context context) {
        boolean ret = false;

        if (mLocationManager == null) {
            mLocationManager = Initializer.getInstance(context).getLocationManagerInstance();
        }

        if (mLocationManager != null) {
            ret = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return ret;
    }

    private static boolean isGPSProviderEnabled(Context context) {
        boolean ret = false;

        if (mLocationManager == null) {
            mLocationManager = Initializer.getInstance(context).getLocationManagerInstance();
        }

        if (mLocationManager != null) {
            ret = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return ret;
    }

    /**
     * @return true if and only if any provider is enabled
     */
    public static boolean isAnyProviderEnabled(Context context) {
        // Short-circuits, so the network provider is queried only when GPS is disabled.
        return (isGPSProviderEnabled(context) || isNetworkProviderEnabled(context));
    }

    public static Location getLastLocation(Context context) {
        return LocationHelper.getInstance(context).getLastLocation();
    }

}
