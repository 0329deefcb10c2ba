/*
 * Serialises a cell's identity codes into a flat JSON object of seven doubles, each written on
 * every call. The chained Builder collects them and build() hands the builder to the constructor.
 * Any setter left uncalled leaves its field at 0.0, which is then output as an ordinary number.
 * Because the codes are held as doubles, integer values stay exact only up to 2^53.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GSMIdentityRecord extends Record
{
    private static final String TAG = "OM.GSMIdentityRecord";
    private double mCellId;
    private double mAreaCode;
    private double mCountryCode;
    private double mNetworkCode;
    private double mPhysicalCellId;
    private double mTrackingAreaCode;
    private double mScramblingCode;
    
    public GSMIdentityRecord(Builder builder)
    {
        super(builder);
        mCellId = builder.mCellId;
        mAreaCode = builder.mAreaCode;
        mCountryCode = builder.mCountryCode;
        mNetworkCode = builder.mNetworkCode;
        mPhysicalCellId = builder.mPhysicalCellId;
        mTrackingAreaCode = builder.mTrackingAreaCode;
        mScramblingCode = builder.mScramblingCode;
    }
    
    /**
     * "ci": cell id
     * "lac": location area code
     * "mc": mobile country code
     * "mn": mobile network
     * "pci": physical cellid
     * "tac": tracking area code
     * "psc": primary scrambling code
     */
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject idRecord = new JSONObject();
        
        try
        {
            // All seven puts run in this order; a NaN or infinite value throws a JSONException at
            // its put, and every key after it is left out.
            idRecord.put("ci", mCellId);
            idRecord.put("lac", mAreaCode);
            idRecord.put("mc", mCountryCode);
            idRecord.put("mn", mNetworkCode);
            idRecord.put("pci", mPhysicalCellId);
            idRecord.put("tac", mTrackingAreaCode);
            idRecord.put("psc", mScramblingCode);
        }
        catch(JSONException e)
        {
            // Logged only; callers receive the partial object and can tell it from a complete one
            // only by its missing keys.
            Log.e(TAG, "JSONException:", e.getMessage());
        }
        return idRecord;
    }

    public static class Builder extends Record.Builder
    {
        private double mCellId;
        private double mAreaCode;
        private double mCountryCode;
        private double mNetworkCode;
        private double mPhysicalCellId;
        private double mTrackingAreaCode;
        private double mScramblingCode;
        
        /**
         * Takes a boxed Double, so a null argument throws NullPointerException on unboxing;
         * addAreaCode behaves the same, while the other setters take primitives.
         */
        public Builder addCellId( Double cellId )
        {
            mCellId = cellId;
            return this;
        }

        public Builder addAreaCode( Double areaCode)
        {
            mAreaCode = areaCode;
            return this;
        }
     
        /**
         * Primitive parameter, so there is no null case here; a boxed Double passed in is unboxed
         * at the call site.
         */
        public Builder addCountryCode( double countryCode)
        {
            mCountryCode = countryCode;
            return this;
        }

        public Builder addNetworkCode( double networkCode)
        {
            mNetworkCode = networkCode;
            return this;
        }
        
        public Builder addPhysicalCellId( double physicalCellId )
        {
            mPhysicalCellId = physicalCellId ;
            return this;
        }
        
        public Builder addTrackingAreaCode( double trackingCode )
        {
            mTrackingAreaCode = trackingCode ;
            return this;
        }
        
        public Builder addScramblingCode( double scramblingCode )
        {
            mScramblingCode = scramblingCode ;
            return this;
        }

        @Override
        public GSMIdentityRecord build() 
        {
                return new GSMIdentityRecord(this);
            }
        }
}
