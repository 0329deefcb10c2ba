/*
 * Reads the last known location once, at construction, and keeps it for the two getters.
 */
package com.norbevio.admin.infomosdk.djax.mtrack;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known position of the device, from any provider; 0, 0 without location permission or fix.
 */
public class GPSTracker {
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine or coarse location permission, both coordinates stay at their default
            // of 0.0.
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, in the order the system lists them. The first one with
        // a stored fix wins; if none has a fix, the coordinates stay 0.0.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                return;
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
