/*
 * Groups a sequence of authentication attempts into one JSON record. The Builder takes the list of
 * AuthAttemptRecord objects, an overall result and a status code. getJSONObject converts each
 * attempt with its own getJSONObject, in list order, into the "atms" array, then writes that array
 * with the start and end timestamps, result and status code.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthRecord extends Record 
{
	private static final String TAG = "OM.AuthRecord";
	private List<AuthAttemptRecord> mAuthAttemptsRecord;
	private int mResult;
    private int mConnectionStatusCode;
	
	public AuthRecord(Builder builder)
	{
		super(builder);
		// The list reference is kept as given, so changes made to that list after build() appear
		// in later JSON output.
		mAuthAttemptsRecord = builder.mAuthAttemptsRecord;
		mResult = builder.mResult;
        mConnectionStatusCode = builder.mConnectionStatusCode;
	}
	
    /**
     * "atms":
     * [ 
     * 	   authAttemptsRec, 
     * 	   authAttemptsRec,
     * 	   ...
     * ]
     * "st": start timestamp 
     * "et": end timestamp 
     * "r": result
     * "sc": status code
     */
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject authRecord = new JSONObject();
        JSONArray authAttemptsArray = new JSONArray();
        
        // size() is called directly on the field, so addAuthAttemptsRecord must have been given a
        // non-null list before this runs; an empty list yields an empty "atms" array.
        for( int i = 0; i < mAuthAttemptsRecord.size(); i++ )
        {
        	AuthAttemptRecord authAttemptRecord = mAuthAttemptsRecord.get(i);
        	authAttemptsArray.put(authAttemptRecord.getJSONObject() );
        }

        try 
        {
            authRecord.put("st", mStartTimeStamp );
            authRecord.put("atms", authAttemptsArray );
            authRecord.put("r", mResult );
            authRecord.put("sc", mConnectionStatusCode);
            authRecord.put("et", mEndTimeStamp );
        } 
        catch (JSONException e) 
        {
            Log.e(TAG, "JSONException:", e.getMessage());
        }
        return authRecord;
    }
    
    public static class Builder extends Record.Builder
    {
        private List<AuthAttemptRecord> mAuthAttemptsRecord;
        private int mResult;
        private int mConnectionStatusCode;
        
        public Builder addAuthAttemptsRecord(List<AuthAttemptRecord> authAttemptsRecord)
        {
            mAuthAttemptsRecord = authAttemptsRecord;
            return this;
        }
        
        public Builder addResult(int result)
        {
        	mResult = result;
        	return this;
        }
        
        /**
         * Despite its name, this fills mConnectionStatusCode, the value written under "sc".
         */
        public Builder addSQMStatusCode(int statusCode)
        {
        	mConnectionStatusCode = statusCode;
        	return this;
        }
        
        @Override
        public AuthRecord build() 
        {
            return new AuthRecord(this);
        }
    }
}
