/*
 * Holds three GSM signal readings as doubles and writes them as flat JSON numbers. Values are set
 * through the chained Builder, copied into the record by the constructor, and serialized by
 * getJSONObject under the "ss", "ll" and "asu" keys.
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.GSMSignalRecordKey;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSM Signal record model.
 */
public class GSMSignalRecord extends Record
{
    private static final String TAG = "OM.ScanRecord";

    /**
     * Readings never set on the Builder stay at 0.0 and are still written, so in the JSON an unset
     * reading looks the same as a real zero.
     */
    private double mSignalStrength;
    private double mSignalLevel;
    private double mAsuSignalLevel;
    
    public GSMSignalRecord(Builder builder) {
        super(builder);

        this.mSignalStrength = builder.mSignalStrength;
        this.mSignalLevel = builder.mSignalLevel;
        this.mAsuSignalLevel = builder.mAsuSignalLevel;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject signalRecord = new JSONObject();

        // A NaN or infinite value makes JSONObject.put throw. The catch logs it and returns only
        // the keys put before the failing one, e.g. a NaN level leaves just "ss".
        try {
            signalRecord.put(GSMSignalRecordKey.SIGNAL_STRENGTH, this.mSignalStrength);
            signalRecord.put(GSMSignalRecordKey.SIGNAL_LEVEL, this.mSignalLevel);
            signalRecord.put(GSMSignalRecordKey.SIGNAL_STRENGTH_ASU, this.mAsuSignalLevel);
        } catch (JSONException e) {
            Log.e(TAG, "Exception:", e.getMessage());
        }

        return signalRecord;
    }

    public static class Builder extends Record.Builder {
        private double mSignalStrength;
        private double mSignalLevel;
        private double mAsuSignalLevel;

        public Builder addSignalStrength(double strength) {
            this.mSignalStrength = strength;
            return this;
        }   

        public Builder addSignalLevel(double level) {
            this.mSignalLevel = level;
            return this;
        }   

        public Builder addAsuSignalLevel(double asuLevel) {
            this.mAsuSignalLevel = asuLevel;
            return this;
        }
        
        @Override
        public GSMSignalRecord build() {
            return new GSMSignalRecord(this);
        }
    }   
}
