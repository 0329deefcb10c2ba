package com.sollevel.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.TimeUnit;

/**
 * Shared state and settings for location providers; subclasses fill the m* fields from each
 * Location and read interval, displacement and priority when registering.
 */
abstract class BaseLocationService {
	protected LocationManager mLocationManager;
	protected String mLatitude, mLongitude, mProvider;
	protected double mAltitude;
	protected float mBearing, mSpeed;
	protected long mAge;

	private final int DEFAULT_FASTEST_INTERVAL = 1 * 60 * 1000; // in milliseconds 
	private final int DEFAULT_INTERVAL = 30 * 60 * 1000; //30min 
	private final int DEFAULT_DISPLACEMENT_IN_METRES = 100;

    // how fast you can get an update (i.e. if another application requests
    // an update before we do we will get it shortly after that application requests it)
	protected long mFastestInterval = DEFAULT_FASTEST_INTERVAL;
    // how fast you want an update
	protected long mInterval = DEFAULT_INTERVAL;

	/**
	 * 0 means no distance filter until setSmallDisplacement is called; that setter maps 0 or less
	 * to 100 m, so 0 cannot be set again.
	 */
	protected float mSmallDisplacement = 0;
    // use BALANCED power accuracy.
	protected int mPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
	protected long mLastLocationRetrievalms = 0;
	/**
	 * -1 means no fix has supplied an accuracy yet; a null location leaves the previous value.
	 */
	protected float mAccuracy = -1.0f;

	//flag to check returning of only one update or always return updates
	protected EnumUpdateType mUpdateType = EnumUpdateType.NONE;


	protected enum EnumUpdateType {NONE, MONO, ALWAYS};

	/**
	 * Default no-ops; isConnected stays false unless a subclass with a client overrides it.
	 */
	protected void connect() {}

	protected void disconnect() {}

	protected boolean isConnected() {
		return false;
	}

	public abstract void registerUpdates(boolean bMonoUpdate);
	public abstract void unregisterUpdates();
	public abstract Location getLastLocation();

	public BaseLocationService(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	protected void setLat(Location location) {
		if (location != null) {
			// Rounds to five decimals: 37.4219983 becomes 3742199.83, rounds to 3742200, and ends
			// as "37.422".
			mLatitude = String.valueOf(Math.round(location.getLatitude() * 100000.0)/100000.0);
		}
		else {
			// A null location yields "0", not null.
			mLatitude = String.valueOf(0);
		}
	}
	protected void setLong(Location location) {
		if (location != null) {
			mLongitude = String.valueOf(Math.round(location.getLongitude() * 100000.0)/100000.0);
		}
		else {
			mLongitude = String.valueOf(0);
		}
	}

	protected void setProvider(Location location) {
		if (location != null) {
			mProvider = location.getProvider();
		}
		else {
			mProvider = "unknown";
		}
	}
		
	protected void setAccuracy(Location location) {
		if (location != null) {
			mAccuracy = location.getAccuracy();
		}
	}

	protected void setAge(Location location) {
		if (location != null) {
			// Only API levels above 17 take this branch; this value counts from boot, while the
			// other branch uses wall clock time, so the two bases differ.
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
                //to get location uptime in nanoseconds -- more complicated than location.getTime() but this is ideal.
				mAge = location.getElapsedRealtimeNanos();
			}
			else
			{
				// Example: a fix time of 1,000 ms becomes 1,000,000,000 ns.
				mAge = TimeUnit.NANOSECONDS.convert(location.getTime(),TimeUnit.MILLISECONDS);
			}

		}
	}
	
	protected void setAltitude(Location location){
		// Altitude, bearing and speed keep their previous values when a fix lacks them.
		if (location != null && location.hasAltitude()) {
			mAltitude = location.getAltitude();
		}
	}

	protected void setBearing(Location location){
		if (location != null && location.hasBearing()) {
			mBearing = location.getBearing();
		}
	}

	protected void setSpeed(Location location){
		if (location != null && location.hasSpeed()) {
			mSpeed = location.getSpeed();
		}
	}

    /* get location retrieval time */
	public long getLocationRetrievalTime() {
        return mLastLocationRetrievalms;
    }

	private boolean isNetworkProviderEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private boolean isGPSProviderEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isAnyProviderEnabled() {
		return isGPSProviderEnabled()|| isNetworkProviderEnabled();
	}

	public void setFastestInterval(long interval) {
		// Values of 0 or less restore the default: 60,000 ms here, 1,800,000 ms in setInterval.
		if (interval <= 0) {
			mFastestInterval = DEFAULT_FASTEST_INTERVAL;
		}
		else {
			mFastestInterval = interval;
		}
	}

	public void setInterval(long interval) {
		if (interval <= 0) {
			mInterval = DEFAULT_INTERVAL;
		}
		else {
			mInterval = interval;
		}
	}

	public void setSmallDisplacement(float displacement) {
		if (displacement <= 0) {
			mSmallDisplacement = DEFAULT_DISPLACEMENT_IN_METRES;
		}
		else {
			mSmallDisplacement = displacement;
		}
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}


	public void setUpdateType(boolean bMonoUpdate) {
		// Subclass registerUpdates calls this only while the type is not ALWAYS, so a mono request
		// there cannot narrow ALWAYS.
		if (bMonoUpdate) {
			mUpdateType = EnumUpdateType.MONO; //if its flag to return only one update, then remove updates after the first one..
		}
		else {
			mUpdateType = EnumUpdateType.ALWAYS; //if it's not flag to return only one update, always return updates..
		}


	}



}
