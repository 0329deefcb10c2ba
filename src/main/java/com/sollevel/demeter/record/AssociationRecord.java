/*
 * Turns one association attempt into a JSON object. The Builder collects an optional IP stack
 * record and a result code, and build() hands the builder to the constructor, which copies these
 * after super(builder). getJSONObject then writes the start time, the nested IP stack JSON when
 * present, the end time and the result code.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociationRecord extends Record
{
    private static final String TAG = "OM.AssociationRecord";
    private IPStackRecord mIPStackRec;
    private String mResultCode;
    
    public AssociationRecord(Builder builder)
    {
        super(builder);
        mIPStackRec = builder.mIPStackRec;
        mResultCode = builder.mResultCode;
    }
    
    /**
     * "ips":
     * { 
     * 	ipv6, 
     *  "ipv4": ip4 
     * } 
     * "st": start timestamp 
     * "et": end timestamp 
     * "rc": result code
     */
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject assocRec = new JSONObject();

        try 
        {
            assocRec.put("st", mStartTimeStamp);
            // The "ips" key is left out entirely when no IP stack was added, rather than being
            // written as null.
            if( mIPStackRec != null )
            {
                assocRec.put("ips", mIPStackRec.getJSONObject());
            }
            assocRec.put("et", mEndTimeStamp);
            // With org.json, putting a null value removes the key, so an unset result code leaves
            // no "rc" key.
            assocRec.put("rc", mResultCode);
        } 
        catch (JSONException e) 
        {
            // A JSONException is only logged; the object built so far, possibly missing later
            // keys, is still returned.
            Log.e(TAG, "Exception:", e.getMessage());
        }
        return assocRec;
    }
    
    public static class Builder extends Record.Builder
    {
        private IPStackRecord mIPStackRec;
        private String mResultCode;
        
        public Builder addIPStack(IPStackRecord ipstack)
        {
            mIPStackRec = ipstack;
            return this;
        }
        public Builder addResultCode( String resultCode)
        {
            mResultCode = resultCode;
            return this;
        }
        
        @Override
        public AssociationRecord build() 
        {
            return new AssociationRecord(this);
        }
    }
}
