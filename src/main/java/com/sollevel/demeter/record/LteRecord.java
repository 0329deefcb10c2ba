/*
 * Combines an optional LTE signal record and an optional LTE identity record into one JSON object,
 * nesting each part's own JSON under "sig" and "it". Parts are set on the Builder and read back
 * only by getJSONObject. A part that was never set is left out.
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.CellRecordKey;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LTE Record model.
 */
public class LteRecord extends Record
{
    private static final String TAG = "OM.GSMRecord";
    
    /**
     * Null unless set through the Builder.
     */
    private LteSignalRecord mSignalRecord;
    private LteIdentityRecord mIdentityRecord;
    
    public LteRecord(Builder builder) {
        super(builder);
        this.mSignalRecord = builder.mSignalRecord;
        this.mIdentityRecord = builder.mIdentityRecord;
    }
    
    @Override
    public JSONObject getJSONObject() {
        JSONObject gsmRecord = new JSONObject();
                
        try {
            // Each nested record is checked for null first, so a record with neither part
            // serializes as an empty object. A put failure is logged and the partial object
            // returned.
            if (null != mSignalRecord) {
                gsmRecord.put(CellRecordKey.SIGNAL_RECORD, mSignalRecord.getJSONObject());
            }   
            
            if (null != mIdentityRecord) {
                gsmRecord.put(CellRecordKey.IDENTITY_RECORD, mIdentityRecord.getJSONObject());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception:", e.getMessage());
        }

        return gsmRecord;
    }
    
    public static class Builder extends Record.Builder{
        private LteSignalRecord mSignalRecord;
        private LteIdentityRecord mIdentityRecord;
        
        public Builder addSignalRecord(LteSignalRecord record) {
            this.mSignalRecord = record;
            return this;
        }
        
        public Builder addIdentityRecord(LteIdentityRecord record) {
            this.mIdentityRecord = record;
            return this;
        }
        
        @Override
        public LteRecord build() {
            return new LteRecord(this);
        }
    }   
}
