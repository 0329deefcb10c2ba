/*
 * Wraps a CDMA signal record and a CDMA identity record into one JSON object, each under its own
 * key and each only when set on the Builder. CellRecord nests this object under its "cdma" key, so
 * the tree runs cell, then cdma, then sig and it.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CDMARecord extends Record
{
    private static final String TAG = "OM.CDMARecord";
    private CDMASignalRecord mSignalRecord;
    private CdmaIdentityRecord mIdentityRecord;
    
    public CDMARecord(Builder builder)
    {
        super(builder);
        mSignalRecord = builder.mSignalRecord;
        mIdentityRecord = builder.mIdentityRecord;
    }
    
    /**
     * "cdma":
     * {
     *     "sig":signal,
     *     "it":cdmaIdentity
     * }
     */
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject cdmaRecord = new JSONObject();
        
        try
        {
            // Null sub-records are skipped, so with neither one set the result is an empty JSON
            // object.
            if( mSignalRecord != null )
            {
                cdmaRecord.put("sig", mSignalRecord.getJSONObject() );
            }
            
            if( mIdentityRecord != null )
            {
                cdmaRecord.put("it", mIdentityRecord.getJSONObject() );
            }
        }
        catch(JSONException e)
        {
            // A failure is logged, and whatever keys were added before it are kept.
            Log.e(TAG, "Exception:", e.getMessage());
        }
        return cdmaRecord;
    }
    
    public static class Builder extends Record.Builder
    {
        private CDMASignalRecord mSignalRecord;
        private CdmaIdentityRecord mIdentityRecord;
        
        public Builder addSignalRecord( CDMASignalRecord signalRecord )
        {
            mSignalRecord = signalRecord;
            return this;
        }
        
        public Builder addIdentityRecord( CdmaIdentityRecord identityRecord )
        {
            mIdentityRecord = identityRecord;
            return this;
        }
        
        @Override
        public CDMARecord build() 
        {
            return new CDMARecord(this);
        }
    }
}
