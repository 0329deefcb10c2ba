/*
 * Serialises a single authentication attempt to JSON. Values flow from the chained Builder setters
 * through build() into the constructor, and getJSONObject writes them under short keys alongside
 * the start and end timestamps inherited from Record. AuthRecord collects a list of these and
 * nests each one's JSON in its "atms" array.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAttemptRecord extends Record
{
    private static String  TAG = "OM.AuthAttemptRecord";
    private String mAuth;
    private int mResult;
    private String mSessionId;
    private int mSQMStatusCode;
    private String mDSLoginSequence;
    
    /**
     * Copies every builder value; int fields whose setter was never called arrive as 0 and such
     * strings as null.
     */
    public AuthAttemptRecord(Builder builder)
    {
        super(builder);
        mAuth = builder.mAuth;
        mResult = builder.mResult;
        mSessionId = builder.mSessionId;
        mSQMStatusCode = builder.mSQMStatusCode;
        mDSLoginSequence = builder.mDSLoginSequence;
    }

    /**
     * "a": auth
     * "st": start timestamp
     * "et": end timestamp
     * "r": result
     * "usid": session id
     * "sc": status code
     * "dsid": login sequence
     * @return authAttemptsRec
    **/
    @Override
    public JSONObject getJSONObject() 
    {
        JSONObject authAttemptsRec = new JSONObject();

        try 
        {
            // The auth and session id strings are routed through StringUtil.null2Empty before
            // being written, unlike the login sequence further down.
            authAttemptsRec.put("a", StringUtil.null2Empty(mAuth));
            authAttemptsRec.put("st", mStartTimeStamp );
            authAttemptsRec.put("r", mResult );
            authAttemptsRec.put("usid", StringUtil.null2Empty(mSessionId));
            authAttemptsRec.put("sc", mSQMStatusCode);
            authAttemptsRec.put("et", mEndTimeStamp );
            // Unlike "a" and "usid", this value is put as is, so with org.json a null sequence
            // leaves the "dsid" key out.
            authAttemptsRec.put("dsid", mDSLoginSequence);
        }
        catch (JSONException e) 
        {
            // Logging is the only handling; the partially filled object is still returned to the
            // caller.
            Log.e(TAG, "JSONException:", e.getMessage());
        }
        return authAttemptsRec;
    }

    public static class Builder extends Record.Builder
    {
        private String mAuth;
        public String mDSLoginSequence;
        private int mResult;
        private String mSessionId;
        private int mSQMStatusCode;
        
        public Builder addAuth(String auth)
        {
            mAuth = auth;
            return this;
        }
        public Builder addResult(int result)
        {
            mResult = result;
            return this;
        }    
        public Builder addSessionId(String sessionId)
        {
            mSessionId = sessionId;
            return this;
        }    
        public Builder addSQMStatusCode(int statusCode)
        {
            mSQMStatusCode = statusCode;
            return this;
        }

        public Builder addDSLoginSequence(String sequence)
        {
            mDSLoginSequence = sequence;
            return this;
        }
        
        @Override
        public AuthAttemptRecord build() 
        {
            return new AuthAttemptRecord(this);
        }
    }
}
