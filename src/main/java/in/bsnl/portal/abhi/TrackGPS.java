/*
 * Reads the device's last known coordinates once, when the object is built, and keeps them for the
 * getters; nothing refreshes them later. readLocation needs fine-location permission, tries the
 * GPS provider before the network provider, and stops at the first fix it finds. showSettingsAlert
 * offers to open the system location settings, for a caller that found canGetLocation false.
 */
package in.bsnl.portal.abhi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, from GPS or the network provider.
 */
public class TrackGPS {

    private final Context context;
    /**
     * Becomes true once any enabled provider is seen, even if that provider had no fix; latitude
     * and longitude then stay 0.0.
     */
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public TrackGPS(Context context) {
        this.context = context;
        readLocation();
    }

    private void readLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no location service or no fine-location permission, returns with canGetLocation
        // false and both coordinates 0.0.
        if (manager == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS is not enabled")
                .setMessage("Turn on location in the settings?")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
