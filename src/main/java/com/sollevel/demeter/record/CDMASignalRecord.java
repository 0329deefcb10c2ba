/*
 * Holds six CDMA signal measurements as doubles and writes every one to a flat JSON object under a
 * short key. The Builder's chained setters collect the values, build() passes the builder to the
 * constructor, and CDMARecord embeds the result under "sig". A setter left uncalled leaves its
 * field at 0.0, which is then written as a real value.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CDMASignalRecord extends Record
{
    private static final String TAG = "OM.CDMASignalRecord";
    private double mSignalStrength;
    private double mEVSignalStrength;
    private double mSignalLevel;
    private double mEVSignalLevel;
    private double mEVDbSignalLevel;
    private double mSignalNoiceRatio;
    
    public CDMASignalRecord(Builder builder)
    {
        super(builder);
        mSignalStrength = builder.mSignalStrength;
        mEVSignalStrength = builder.mEVSignalStrength;
        mSignalLevel = builder.mSignalLevel;
        mEVSignalLevel = builder.mEVSignalLevel;
        mEVDbSignalLevel = builder.mEVDbSignalLevel;
        mSignalNoiceRatio = builder.mSignalNoiceRatio;
    }
    
    /**
     * "ss": signal strength
     * "evss": ev signal strength
     * "ll": level
     * "evll": ev level
     * "eveci": eveci
     * "snr": signal noice ratio
     */
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject signalRecord = new JSONObject();
        
        try
        {
            // org.json rejects NaN and infinite doubles with a JSONException, so a NaN signal
            // strength here, for example, stops the sequence before any key is written and an
            // empty object is returned.
            signalRecord.put("ss", mSignalStrength);
            signalRecord.put("ll", mSignalLevel );
            signalRecord.put("evss", mEVSignalStrength);
            signalRecord.put("evll", mEVSignalLevel );
            // The EV dB level is written under "eveci", not under a key built from its own name.
            signalRecord.put("eveci", mEVDbSignalLevel );
            signalRecord.put("snr", mSignalNoiceRatio );
        }
        catch( JSONException e )
        {
            // The exception is caught here, so a rejected value shows up only in the log and as
            // missing keys in the output.
            Log.e(TAG, "Exception:", e.getMessage());
        }
        return signalRecord;
    }
    
    public static class Builder extends Record.Builder
    {
        private double mSignalStrength;
        private double mEVSignalStrength;
        private double mSignalLevel;
        private double mEVSignalLevel;
        private double mEVDbSignalLevel;
        private double mSignalNoiceRatio;
        
        public Builder addSignalStrength( double signalStrength)
        {
            mSignalStrength = signalStrength;
            return this;
        }
        
        public Builder addEVSignalStrength( double EvSignalStrength)
        {
            mEVSignalStrength = EvSignalStrength;
            return this;
        }
     
        public Builder addSignalLevel( double signalLevel)
        {
            mSignalLevel = signalLevel;
            return this;
        }

        public Builder addEvSignalLevel( double signalLevel)
        {
            mEVSignalLevel = signalLevel;
            return this;
        }

        public Builder addEvDBSignalLevel( double evDbSignalLevl)
        {
            mEVDbSignalLevel = evDbSignalLevl;
            return this;
        }
        
        /**
         * Starts with a capital A, unlike the other setters; it sets the value written as "snr".
         */
        public Builder AddSignalNoiceRatio( double signalNoiceRatio )
        {
            mSignalNoiceRatio = signalNoiceRatio ;
            return this;
        }
        @Override
        public CDMASignalRecord build() 
        {
                return new CDMASignalRecord(this);
            }
        }
}
