/*
 * Supplies location fixes from the fused location provider of Google Play services and publishes
 * each fix to the rest of the app. Registration happens only on a connected client:
 * registerUpdates, or onConnected after connect, builds a LocationRequest from the interval,
 * displacement and priority fields inherited from BaseLocationService. Each fix in
 * onLocationChanged is copied into those inherited fields, stored under "locationInfo" in
 * DataAccumulator and broadcast as an OMLocationEvent. mUpdateType decides whether updates stop
 * after the first fix (MONO) or continue (ALWAYS); once it is ALWAYS, registerUpdates no longer
 * changes it.
 */
package com.sollevel.osplugin.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMLocationConnFailedEvent;
import com.sollevel.events.OMLocationEvent;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

class GooglePlayLocationService extends BaseLocationService implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener  {

	/**
	 * Static, so every instance shares one client, and each construction replaces it with a fresh,
	 * unconnected one.
	 */
	private static GoogleApiClient mLocationClient;
    private String TAG = "OM.GooglePlayLocationService";

	public GooglePlayLocationService(Context context) {
		super(context);
		mLocationClient = new GoogleApiClient.Builder(context)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.addApi(ActivityRecognition.API)
			.build();
		
	}
	
	@Override
	public void connect() {
		try {
			mLocationClient.connect();
			Log.i(TAG, "connect");
		}
		catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }
	}

	@Override
	public void disconnect() {
		try {
			mLocationClient.disconnect();
		}
		catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }
	}

	@Override
	public boolean isConnected() {
		boolean bConnected = false;
		try {
			bConnected = mLocationClient.isConnected();
		}
		catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }
		return bConnected;
	}

	public void registerUpdates(boolean bMonoUpdate) {
		// ALWAYS is sticky: a later mono request leaves continuous updates on, while NONE or MONO
		// take the new flag.
		if (mUpdateType != EnumUpdateType.ALWAYS) {
    		setUpdateType(bMonoUpdate);
    	}

		registerLocationUpdate();
	}

	private void registerLocationUpdate() {
		try {
			if (isConnected()) {
				Log.i(TAG, "registerUpdates.");

				// Example with the defaults: interval 1800000 ms, fastest interval 60000 ms,
				// balanced power; displacement stays unset while mSmallDisplacement is 0, its base
				// default.
				LocationRequest request = LocationRequest.create();
				
				if (mSmallDisplacement > 0) {
					request.setSmallestDisplacement(mSmallDisplacement); 
				}
				request.setInterval(mInterval);
				request.setFastestInterval(mFastestInterval);			
				request.setPriority(mPriority);
				// The listener is this object, so fixes arrive in onLocationChanged, and
				// unregisterUpdates must pass the same instance to remove them.
				LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request, (LocationListener) this);
			}
			else {
				Log.e(TAG, "LocationClient is NOT connected, registration failed. Try to re-connect it!");
				// Registration is not retried here; it happens in onConnected once the connection
				// succeeds.
				connect();
			}
			
		}
		catch (SecurityException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (NullPointerException e) {
			Log.e(TAG, e.getMessage());
		}
        catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }
	}
	
	@Override
	public void unregisterUpdates() {
		try{
			if (isConnected()) {
				Log.i(TAG, "removeUpdates.");
				LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, (LocationListener) this);
			}
			else {
				Log.e(TAG, "LocationClient is NOT connected, no updates to remove.");
				// Not reconnecting here, since onConnected would register updates again.
			}
		}
		catch (SecurityException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (NullPointerException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
				
	@Override
	public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected()");
    	// Every successful connection leads to a registration, so a bare connect() also yields
    	// location updates.
    	switch(mUpdateType)
    	{
	        case MONO:
	    	case ALWAYS:
	        	registerLocationUpdate();
	        	break;
	        //in this case update type is not set, so only do 1 location update
	    	default:
				// With NONE switched to MONO, the first fix then triggers unregisterUpdates in
				// onLocationChanged.
				mUpdateType = EnumUpdateType.MONO;
	    		registerLocationUpdate();
	    		break;
    	}
    }
	
	@Override
	public void onConnectionSuspended(int i) {
		Log.e(TAG, "onConnectionSuspended() " + i);
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		 // broadcast the failed event
        OMLocationConnFailedEvent event = new OMLocationConnFailedEvent(connectionResult);
        EventCenter.getInstance().broadcast(event);
	}

    @Override
    public void onLocationChanged(Location location) {
    	// Wall-clock time of receipt, separate from mAge, which is taken from the fix itself.
    	mLastLocationRetrievalms = System.currentTimeMillis();
    	setLat(location);
    	setLong(location);
		setProvider(location);
    	setAccuracy(location);
    	setAge(location);
    	setAltitude(location);
    	setBearing(location);
		setSpeed(location);

		// Runs before the broadcast, so the "locationInfo" entry is replaced before the event goes
		// out.
		populateAccumlator();
        OMLocationEvent event = new OMLocationEvent(mLatitude, mLongitude, mProvider, mLastLocationRetrievalms, mAccuracy, mAge,
                mAltitude, mBearing, mSpeed);
        EventCenter.getInstance().broadcast(event);
		Log.i(1, TAG, "onLocationChanged, Latitude:",Util.addEncDelimiter(mLatitude),", Longitude: ",Util.addEncDelimiter(mLongitude),", mProvider: ", mProvider);
    	// For NONE and MONO this stops updates after one fix, while the client itself stays
    	// connected.
    	if (mUpdateType != EnumUpdateType.ALWAYS)  {
    		unregisterUpdates();
    	}
    }

	private void populateAccumlator(){
		OMAccumulator locInfoAccumulator = new OMAccumulator("locationInfo");
		OMLeafAccumulator latAccumlator = new OMLeafAccumulator("latitude", mLatitude);
		OMLeafAccumulator longAccumlator = new OMLeafAccumulator("longitude", mLongitude);
		OMLeafAccumulator locSource = new OMLeafAccumulator("locationSource", mProvider);
		locInfoAccumulator.addLeafAccumulator(latAccumlator);
		locInfoAccumulator.addLeafAccumulator(longAccumlator);
		locInfoAccumulator.addLeafAccumulator(locSource);
		// Built fresh on each fix and handed over under the "locationInfo" key, holding only
		// latitude, longitude and provider.
		DataAccumulator.getInstance().replaceAccumulator("locationInfo", locInfoAccumulator);
	}

	public Location getLastLocation() {
		try {
			if (isConnected()) {
                // Returns the provider's cached fix, which can be null if none is available yet.
                return LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
			}
			else {
				Log.e(TAG, "LocationClient is NOT connected, getLastLocation failed. Try to re-connect it!");
				// Starts connecting and falls through to return null; onConnected will then also
				// register updates.
				connect();
			}
		}
		catch (SecurityException e) {
			Log.e(TAG, e.getMessage());
		}
		catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		}
	    catch (Exception e) {
	        Log.e(TAG, e.getMessage());
	    }
		return null;
	}
}
