/*
 * Picks a location backend once per process, the Google Play service when Play services report
 * success and the legacy service otherwise, and queues connect, register and unregister calls onto
 * one background HandlerThread so they run there in the order sent. The setters pass request
 * parameters straight to the chosen service. register either queues a fresh registration or, when
 * the service's last fix is under two minutes old, rewrites the locationInfo accumulator and
 * broadcasts an OMLocationEvent at once. Callers reach it through getInstance, which keeps the
 * first Context passed.
 */
package com.sollevel.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.constants.EnumLocationPriority;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMLocationEvent;
import com.sollevel.permissions.RuntimePermissionHelper;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

/*
 * Concrete class to switch between GMS and LocationManager based on the device
 */
public class LocationHelper {

    private static final String TAG = "OM." + LocationHelper.class.getSimpleName();

    private BaseLocationService mLocationService;

    private static final int TWO_MINUTES = 1000 * 60 * 2;

    private Context mContext;

    private static final int HMSG_CONNECT = 0x01;

    private static final int HMSG_REGISTER = 0x02;

    private static final int HMSG_UNREGISTER = 0x03;

    /**
     * Shared by the class and started in the static block below; it must be running before an
     * instance is built, because the Handler field takes its Looper at construction.
     */
    static HandlerThread mLocationHandlerThread = new HandlerThread("OM.Location_handler");

    private static LocationHelper sLocationHelper;

    static {
        try {
            mLocationHandlerThread.start();
        } catch (Exception ex) {
            if (ex != null) {
                Log.e(TAG, "Exception: ", ex.getMessage());
            }
        }
    }

    /**
     * Each case catches its own exception, so a failing service call is logged and the thread goes
     * on to handle later messages.
     */
    Handler mLocationHandler = new Handler(mLocationHandlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HMSG_CONNECT:
                    try {
                        mLocationService.connect();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    break;
                case HMSG_REGISTER:
                    Log.i(TAG, "register");
                    try {
                        // msg.obj is the boxed monoUpdate flag that register passes to
                        // Message.obtain.
                        boolean isMono = (Boolean) msg.obj;
                        mLocationService.registerUpdates(isMono);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    break;
                case HMSG_UNREGISTER:
                    Log.i(TAG, "unregister");
                    try {
                        mLocationService.unregisterUpdates();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    break;
                default:
                    Log.e(TAG, "received:", msg.what);
                    break;
            }
        }
    };

    /**
     * Only the Google Play path queues HMSG_CONNECT; the legacy service is used without a connect
     * step.
     */
    private LocationHelper(Context context) {
        mContext = context;
        if (isGooglePlayServicesAvailable(context)) {
            mLocationService = new GooglePlayLocationService(context);
            // Connect to the location service on the handler thread
            mLocationHandler.sendEmptyMessage(HMSG_CONNECT);
        } else {
            mLocationService = new LegacyLocationService(context);
        }
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static LocationHelper getInstance(Context context) {
        if (sLocationHelper == null) {
            sLocationHelper = new LocationHelper(context);
        }
        return sLocationHelper;
    }

    private boolean isGooglePlayServicesAvailable(Context context) {
        boolean isAvailable = false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Any code other than ConnectionResult.SUCCESS, for example a missing or out-of-date Play
        // services install, selects the legacy service.
        int resultCode = googleAPI.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            isAvailable = true;
        } else {
            Log.i(TAG, "play services not available");
        }
        return isAvailable;
    }

    public void setSmallestDisplacement(float meter) {
        mLocationService.setSmallDisplacement(meter);
    }

    public void setFastestInterval(long fastestInterval) {
        mLocationService.setFastestInterval(fastestInterval);
    }

    public void setInterval(long interval) {
        mLocationService.setInterval(interval);
    }

    /**
     * LocationUtil turns the enum into a LocationRequest constant; the same int is passed to
     * either service.
     */
    public void setPriority(EnumLocationPriority enumPriority) {
        int priority = LocationUtil.getLocationPriority(enumPriority);
        mLocationService.setPriority(priority);
    }


    public void register(boolean monoUpdate) {
        // Without location permission the call does nothing: no update request and no event.
        if (RuntimePermissionHelper.getInstance(mContext).hasLocationPermission()) {
            long lastLocationRetreivalms = mLocationService.getLocationRetrievalTime();
            // Example: with TWO_MINUTES at 120,000 ms, a fix retrieved 90,000 ms ago is reused and
            // broadcast now, while one retrieved 130,000 ms ago queues HMSG_REGISTER instead; a
            // retrieval time of 0 counts as stale.
            if (System.currentTimeMillis() - lastLocationRetreivalms > TWO_MINUTES) {
                Message msg = Message.obtain(mLocationHandler, HMSG_REGISTER, monoUpdate);
                mLocationHandler.sendMessage(msg);
            } else {
                String lat = mLocationService.mLatitude;
                String longi = mLocationService.mLongitude;
                String provider = mLocationService.mProvider;
                float accuracy = mLocationService.mAccuracy;
                long age = mLocationService.mAge;
                double altitude = mLocationService.mAltitude;
                float bearing = mLocationService.mBearing;
                float speed = mLocationService.mSpeed;

                // Only latitude, longitude and provider go into the accumulator; the event carries
                // every cached field plus the retrieval time.
                populateAccumlator(lat, longi, provider);
                Log.i(1, TAG, String.format("Sending last known location : Lat:%s, Long:%s, Provider:%s", Util.addEncDelimiter(lat), Util.addEncDelimiter(longi), provider));
                EventCenter.getInstance().broadcast(new OMLocationEvent(lat, longi,
                        provider, lastLocationRetreivalms, accuracy, age, altitude, bearing, speed));
            }
        }
    }

    // Populate the location information
    private void populateAccumlator(String lat, String lon, String provider) {
        OMAccumulator locationInfo = new OMAccumulator("locationInfo");
        locationInfo.addLeafAccumulator(new OMLeafAccumulator("latitude", lat));
        locationInfo.addLeafAccumulator(new OMLeafAccumulator("longitude", lon));
        locationInfo.addLeafAccumulator(new OMLeafAccumulator("locationSource", provider));
        DataAccumulator.getInstance().replaceAccumulator("locationInfo", locationInfo);
    }

    public void unregister() {
        Log.i(TAG, "unregister");
        // Goes through the same queue, so it runs after any connect or register message sent
        // before it.
        mLocationHandler.sendEmptyMessage(HMSG_UNREGISTER);
    }

    /**
     * Returns null instead of throwing when the service call fails.
     */
    public Location getLastLocation() {
        Location lastLocation;
        try {
            lastLocation = mLocationService.getLastLocation();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            lastLocation = null;
        }
        return lastLocation;
    }
}
