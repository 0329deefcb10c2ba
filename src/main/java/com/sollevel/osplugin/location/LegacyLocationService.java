/*
 * Supplies location fixes through the platform LocationManager, listening to both the network and
 * GPS providers with one listener. Each fix is processed as in the fused-provider service: it is
 * copied into the inherited fields, stored under "locationInfo" in DataAccumulator and broadcast
 * as an OMLocationEvent. Updates are then removed unless mUpdateType is ALWAYS. getLastLocation
 * asks LocationManager for the best enabled provider and returns that provider's cached fix.
 */
package com.sollevel.osplugin.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.sollevel.accumulator.DataAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMLocationEvent;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

class LegacyLocationService extends BaseLocationService implements LocationListener {

	private static final String TAG = "OM.LegacyLocationService";

	public LegacyLocationService(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
    @Override
    public void registerUpdates(boolean bMonoUpdate) {
    	if (mUpdateType != EnumUpdateType.ALWAYS) {
    		setUpdateType(bMonoUpdate);
    	}
    	
        try{
        	 Log.i(TAG, "registerUpdates.");
             // mInterval is the minimum time between fixes in ms and mSmallDisplacement the
             // minimum distance in metres; at the base default of 0 there is no distance limit.
             mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mInterval, mSmallDisplacement, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try{
             // GPS is requested even if the network request throws; each exception is only
             // printed.
             mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, mSmallDisplacement, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void unregisterUpdates() {
        try{
            // Removes this listener from every provider at once, so in MONO mode the first fix
            // from either network or GPS ends both.
            mLocationManager.removeUpdates(this);
    		Log.i(TAG, "removeUpdates.");
        }
        catch (Exception e) {
        	Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    	mLastLocationRetrievalms = System.currentTimeMillis();
    	// Coordinates are rounded to five decimals, e.g. 52.5200066 becomes 52.52001, and then
    	// kept as strings.
    	setLat(location);
    	setLong(location);
		setProvider(location);
    	setAccuracy(location);
    	// On API levels above 17, mAge is the fix's elapsed-realtime nanoseconds; otherwise it is
    	// getTime() converted from ms to ns.
    	setAge(location);
    	setAltitude(location);
    	setBearing(location);
		setSpeed(location);

		populateAccumlator();
		OMLocationEvent event = new OMLocationEvent(mLatitude, mLongitude, mProvider, mLastLocationRetrievalms, mAccuracy, mAge,
                mAltitude, mBearing, mSpeed);
        EventCenter.getInstance().broadcast(event);
		Log.i(1, TAG, "onLocationChanged, Latitude:",Util.addEncDelimiter(mLatitude),", Longitude: ",Util.addEncDelimiter(mLongitude),", mProvider: ",mProvider);
		if (mUpdateType != EnumUpdateType.ALWAYS) {
    		unregisterUpdates();  //if its flag to return only one update, then remove updates..  
    	}
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

	private void populateAccumlator(){
		OMAccumulator locInfoAccumulator = new OMAccumulator("locationInfo");
		OMLeafAccumulator latAccumlator = new OMLeafAccumulator("latitude", mLatitude);
		OMLeafAccumulator longAccumlator = new OMLeafAccumulator("longitude", mLongitude);
		OMLeafAccumulator locSource = new OMLeafAccumulator("locationSource", mProvider);
		locInfoAccumulator.addLeafAccumulator(latAccumlator);
		locInfoAccumulator.addLeafAccumulator(longAccumlator);
		locInfoAccumulator.addLeafAccumulator(locSource);
		DataAccumulator.getInstance().replaceAccumulator("locationInfo", locInfoAccumulator);
	}

    public String getBestProvider() {
        Criteria myCri = new Criteria();
        // Neither power nor accuracy is required, and getBestProvider with enabledOnly true
        // returns null when no provider is enabled.
        myCri.setPowerRequirement(Criteria.NO_REQUIREMENT);
        myCri.setAccuracy(Criteria.NO_REQUIREMENT);
        String bestProvider = mLocationManager.getBestProvider(myCri, true);
        Log.i(TAG, "getBestProvider() = " +bestProvider);
        return bestProvider;
    }

    public Location getLastLocation() {
    	String bestProvider = getBestProvider();
    	
    	if (bestProvider != null) {
			try {			
    		    // getLastKnownLocation returns null when the provider has no cached fix;
    		    // exceptions are logged and also lead to null.
    		    return mLocationManager.getLastKnownLocation(bestProvider);
    		}
			catch (Exception e) {
	    	    Log.i(TAG, "getLastLocation " + e.getMessage());
			}    		
		}
		
    	return null;
    }


}
