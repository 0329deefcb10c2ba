/*
 * Holds three LTE signal readings as doubles and writes them as JSON numbers using the
 * GSMSignalRecordKey names. The output therefore has the same "ss", "ll" and "asu" keys as a GSM
 * signal record. The Builder sets the values, build copies them into the record, and getJSONObject
 * serializes them.
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.GSMSignalRecordKey;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LTE Signal record model.
 */
public class LteSignalRecord extends Record
{
    private static final String TAG = "OM.ScanRecord";

    /**
     * Unset readings remain 0.0 and are still written, so in the JSON they cannot be told apart
     * from a measured zero.
     */
    private double mSignalStrength;
    private double mSignalLevel;
    private double mAsuSignalLevel;
    
    public LteSignalRecord(Builder builder) {
        super(builder);

        this.mSignalStrength = builder.mSignalStrength;
        this.mSignalLevel = builder.mSignalLevel;
        this.mAsuSignalLevel = builder.mAsuSignalLevel;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject signalRecord = new JSONObject();

        // A NaN or infinite reading makes put throw. The catch logs it and returns the keys
        // written before the failing one.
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
        public LteSignalRecord build() {
            return new LteSignalRecord(this);
        }
    }   
}
