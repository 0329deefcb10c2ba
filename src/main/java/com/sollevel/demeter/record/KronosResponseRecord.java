/*
 * Wraps one response string from Kronos with the start and end timestamps held by the Record base.
 * All three are serialized into a flat JSON object under "st", "et" and "rd".
 */
package com.sollevel.demeter.record;

import static com.sollevel.demeter.record.KeyConstants.END_TIMESTAMP;
import com.sollevel.demeter.record.KeyConstants.KronosResponseRecordKey;
import static com.sollevel.demeter.record.KeyConstants.START_TIMESTAMP;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record holding a response from Kronos.
 */
public class KronosResponseRecord extends Record
{
    private static final String TAG = "OM.KronosResponseRecord";

    private String mResponse;
    
    public KronosResponseRecord(Builder builder) {
        super(builder);

        this.mResponse = builder.mResponse;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject kronosResponseRecord = new JSONObject();

        try {
            // The timestamps are written first. A null response is dropped, because JSONObject.put
            // with a null value removes the key, leaving only "st" and "et".
            kronosResponseRecord.put(START_TIMESTAMP, mStartTimeStamp);
            kronosResponseRecord.put(END_TIMESTAMP, mEndTimeStamp);
            kronosResponseRecord.put(KronosResponseRecordKey.RESPONSE_DATA, mResponse);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e.getMessage());
        }

        return kronosResponseRecord;
    }

    public static class Builder extends Record.Builder {
        private String mResponse;

        /**
         * Chained setter. The string is stored as given and copied into the record by build.
         */
        public Builder addResponse(String response){
            mResponse = response;
            return this;
        }
        @Override
        public KronosResponseRecord build() {
            return new KronosResponseRecord(this);
        }
    }
}
