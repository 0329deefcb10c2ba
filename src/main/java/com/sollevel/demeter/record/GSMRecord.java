/*
 * Combines an optional GSM signal record and an optional GSM identity record into one JSON object.
 * Callers set either part on the Builder and call build. getJSONObject then nests each part's own
 * JSON under its key. A part left unset is simply absent from the output.
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.CellRecordKey;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSM Record model.
 */
public class GSMRecord extends Record
{
    private static final String TAG = "OM.GSMRecord";
    
    /**
     * Either field is null when its Builder setter was not called, which is why getJSONObject
     * checks both before use.
     */
    private GSMSignalRecord mSignalRecord;
    private GSMIdentityRecord mIdentityRecord;
    
    public GSMRecord(Builder builder) {
        super(builder);
        this.mSignalRecord = builder.mSignalRecord;
        this.mIdentityRecord = builder.mIdentityRecord;
    }
    
    @Override
    public JSONObject getJSONObject() {
        JSONObject gsmRecord = new JSONObject();
                
        // If a nested put throws, the error is logged and the partly filled object is still
        // returned. A record with neither part serializes as an empty object.
        try {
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
        private GSMSignalRecord mSignalRecord;
        private GSMIdentityRecord mIdentityRecord;
        
        public Builder addSignalRecord(GSMSignalRecord record) {
            this.mSignalRecord = record;
            return this;
        }
        
        public Builder addIdentityRecord(GSMIdentityRecord record) {
            this.mIdentityRecord = record;
            return this;
        }
        
        @Override
        public GSMRecord build() {
            return new GSMRecord(this);
        }
    }   
}
