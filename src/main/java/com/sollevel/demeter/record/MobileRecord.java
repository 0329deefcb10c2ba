/*
 * Reports mobile roaming state and, optionally, a nested cell record as one JSON object. The
 * Builder sets the roaming value and cell record, and build copies them. getJSONObject writes the
 * roaming value under "rm" and the cell record's own JSON under "cell".
 */
package com.sollevel.demeter.record;

import com.sollevel.demeter.record.KeyConstants.MobileRecordKey;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileRecord extends Record {
    private static final String TAG = "OM.CellRecord";

    private int mRoamingValue;
    private CellRecord mCellRecord;
    
    public MobileRecord(MobileRecord.Builder builder) {
        super(builder);
        mRoamingValue = builder.mRoamingValue;
        mCellRecord = builder.mCellRecord;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject mobileRecord = new JSONObject();
                
        try {
            // The roaming value is always written, as 0 when never set on the Builder. The cell
            // entry appears only when a cell record was supplied.
            mobileRecord.put(MobileRecordKey.ROAMING_STATUS_RECORD, mRoamingValue);
            if(null != mCellRecord) {
                mobileRecord.put(MobileRecordKey.CELL_RECORD, mCellRecord.getJSONObject());
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e.getMessage());
        }

        return mobileRecord;
    }

    public static class Builder extends Record.Builder {
        private int mRoamingValue;
        private CellRecord mCellRecord;
        
        public MobileRecord.Builder addRoamingValue(int roamingValue) {
            this.mRoamingValue = roamingValue;
            return this;
        }

        public Builder addCellRecord(CellRecord record) {
            mCellRecord = record;
            return this;
        }
        
        @Override
        public MobileRecord build() {
            return new MobileRecord(this);
        }
    }
}
