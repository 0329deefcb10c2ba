/*
 * Summarizes an AmIOn check as JSON from its start and end times, its attempt records, a result
 * code and a connection type. Each attempt is serialized in turn into the atms array. The Builder
 * supplies each field, and build passes itself to the constructor, which copies them.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This is constructed using the Builder class
 */
public class AmIOnRecord extends Record
{
	private static String TAG = "OM.AmIOnRecord";

	private List<AmIOnAttemptsRecord> mAmIOnAttemptsList;
	private int mResult;
	private String mConnectionType;
	
	public AmIOnRecord(Builder builder)
	{
		super(builder);
		mAmIOnAttemptsList = builder.mAmIOnAttemptsList;
		mResult = builder.mResult;
		mConnectionType = builder.mConnectionType;
	}


	@Override
	public JSONObject getJSONObject()
	{
		JSONObject amIOnRecord = new JSONObject();
		
		try {
			amIOnRecord.put("st" ,  mStartTimeStamp);

			// Attempts are written in list order; the builder's default empty list yields an empty
			// atms array rather than a missing key.
			JSONArray amIOnAttempts = new JSONArray();
			for (int i = 0 ; i < mAmIOnAttemptsList.size() ; i++) {
				  AmIOnAttemptsRecord amIOnRec = mAmIOnAttemptsList.get(i);
				  amIOnAttempts.put(amIOnRec.getJSONObject()); 
			}
			
			amIOnRecord.put("st" ,  mStartTimeStamp);
			amIOnRecord.put("atms" ,  amIOnAttempts);
			amIOnRecord.put("r" ,  mResult);
			// A null connection type becomes an empty string.
			amIOnRecord.put("ct" ,  StringUtil.null2Empty(mConnectionType));
			amIOnRecord.put("et" ,  mEndTimeStamp);
			
		}
		catch(JSONException e)
		{
			Log.e(TAG, new Object[]{"JSONException:", e.getMessage()});
		}
		
		return amIOnRecord;
	}
	
	public static class Builder extends Record.Builder
	{
		private List<AmIOnAttemptsRecord> mAmIOnAttemptsList;
		private int mResult;
		private String mConnectionType; 
		
		public Builder()
		{
			super();
			// The list starts empty so getJSONObject can iterate even when addAmIOnAttempts is
			// never called.
			mAmIOnAttemptsList = new ArrayList<AmIOnAttemptsRecord>();
		}
		
		public Builder addAmIOnAttempts(List<AmIOnAttemptsRecord> amIOnAttempts)
		{
			mAmIOnAttemptsList = amIOnAttempts;
			return this;
		}
		
		public Builder addResult(int result)
		{
			mResult =result;
			return this;
		}
		
		public Builder addConnectionType(String type)
		{
			mConnectionType = type;
			return this;
		}
		
		@Override
		public AmIOnRecord build()
		{
			return new AmIOnRecord(this);
		}	
	}
}
