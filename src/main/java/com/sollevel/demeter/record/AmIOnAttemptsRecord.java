/*
 * Describes one AmIOn attempt as JSON: the start and end times from Record, the requested URL, an
 * optional page source sub-record and the HTTP status code. The Builder gathers these through
 * chained add calls, and build hands itself to the constructor.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This is constructed using the Builder class
 */
public class AmIOnAttemptsRecord extends Record
{
	private final static String TAG = "OM.AmIOnAttemptsRecord";
	
	private String mUrl;
	private PageSourceRecord mPageSourceRecord;
	private int mResult;
	private int mHttpStatusCode;
	
	public AmIOnAttemptsRecord(Builder builder)
	{
		super(builder);
		mUrl = builder.mUrl;
		mPageSourceRecord = builder.mPageSourceRecord;
		
		mHttpStatusCode = builder.mHttpStatusCode;
	}
	
	@Override
	public JSONObject getJSONObject()
	{
		JSONObject amIOnAttemptRecord = new JSONObject();
		
		try {

			amIOnAttemptRecord.put("st" ,  mStartTimeStamp);
			amIOnAttemptRecord.put("et" ,  mEndTimeStamp);
			// A null URL is written as an empty string, so the ur key is always present.
			amIOnAttemptRecord.put("ur" ,  StringUtil.null2Empty(mUrl));

			// Without a page source the pgsrc key still appears, holding an empty string instead
			// of an object.
			if(mPageSourceRecord != null)
				amIOnAttemptRecord.put("pgsrc" ,  mPageSourceRecord.getJSONObject());
			else 
				amIOnAttemptRecord.put("pgsrc" , "");
			
			amIOnAttemptRecord.put("sc" ,  mHttpStatusCode);
		}
		catch(JSONException e)
		{
			Log.e(TAG, new Object[]{"JSONException:", e.getMessage()});
		}
		// After a JSONException the partly filled object is returned.
		return amIOnAttemptRecord;
	}

	public static class Builder extends Record.Builder
	{
		private String mUrl;
		private PageSourceRecord mPageSourceRecord;
		private int mHttpStatusCode;
		
		public Builder()
		{
			super();
		}
		
		public Builder addUrl(String url)
		{
			mUrl = url;
			return this;
		}
		
		public Builder addPageSourceRecord(PageSourceRecord pageSourceRecord)
		{
			mPageSourceRecord = pageSourceRecord;
			return this;
		}
		
		public Builder addResult(int result)
		{
			return this;
		}
		
		public Builder addHttpStatusCode(int statusCode)
		{
			mHttpStatusCode = statusCode;
			return this;
		}
		
		
		
		@Override
		public AmIOnAttemptsRecord build()
		{
			return new AmIOnAttemptsRecord(this);
		}
	}
}
