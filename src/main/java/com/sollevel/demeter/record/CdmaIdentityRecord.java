/*
 * Writes a CDMA cell's position and identifier values to a flat JSON object, all held as doubles
 * and all present on every call. Values reach the record through the chained Builder, and
 * CDMARecord nests the output under "it".
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CdmaIdentityRecord extends Record
{
    private static final String TAG = "OM.CdmaIdentityRecord";
    private double mBaseStationId;
    private double mNetworkId;
    private double mLatitude;
    private double mLongitude;
    private double mSystemId;
    
    public CdmaIdentityRecord(Builder builder)
    {
        super(builder);
        mBaseStationId = builder.mBaseStationId;
        mNetworkId = builder.mNetworkId;
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mSystemId = builder.mSystemId;
    }
    
    /**
     * "lt":latitude
     * "lg":longitude
     * "bid":base station id
     * "nid":network id
     * "sid":system id
     */
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject idRecord = new JSONObject();
        
        try
        {
            // Every key is written on each call; a setter that was never used leaves 0.0, so an
            // unset position reads as latitude 0, longitude 0.
            idRecord.put("lt", mLatitude);
            idRecord.put("lg", mLongitude);
            idRecord.put("bid", mBaseStationId);
            idRecord.put("nid", mNetworkId);
            idRecord.put("sid", mSystemId);
        }
        catch(JSONException e)
        {
            // A non-finite double makes put throw; the keys written before it remain and the rest
            // are absent.
            Log.e(TAG, "JSONException:", e.getMessage());
        }
        return idRecord;
    }

    public static class Builder extends Record.Builder
    {
        private double mBaseStationId;
        private double mNetworkId;
        private double mLatitude;
        private double mLongitude;
        private double mSystemId;
        
        /**
         * Takes a boxed Double, so passing null fails with a NullPointerException when it is
         * unboxed into the field; addLongitude behaves the same way.
         */
        public Builder addLatitude( Double lat)
        {
            mLatitude = lat;
            return this;
        }
     
        public Builder addLongitude( Double lon )
        {
            mLongitude = lon;
            return this;
        }

        public Builder addBaseStationId( double baseStationId)
        {
            mBaseStationId = baseStationId;
            return this;
        }

        public Builder addNetworkId( double networkId)
        {
            mNetworkId = networkId;
            return this;
        }
        
        public Builder addSystemId( double systemId )
        {
            mSystemId = systemId ;
            return this;
        }
        @Override
        public CdmaIdentityRecord build() 
        {
                return new CdmaIdentityRecord(this);
            }
        }
}
