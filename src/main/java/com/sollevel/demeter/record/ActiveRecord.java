/*
 * Serializes a connection's sub-records into one JSON object under the short keys start, assoc,
 * net, amion, auth and scans. A Builder collects each part through chained add calls, and build
 * passes the builder to the constructor, which copies its fields. Parts left null are omitted from
 * the output rather than written as null.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This is a main record which contains all the
 * demeter records such as start record, assoc record, 
 * amIOn records, scan records and so on.
 * This is constructed using the Builder class
 */
public class ActiveRecord extends Record
{
	
	private static String TAG = "OM.ActiveRecord";
	private ActiveStartRecord mStartRecord;
	private NetworkRecord mNetworkRecord;
	private AmIOnRecord mAmIOnRecord;
	private AssociationRecord mAssociationRecord;
	private AuthRecord mAuthRecord;
	/**
	 * This is null when addScanRecords was never called; getJSONObject then logs the fact and
	 * omits the scans key.
	 */
	private List<ScanRecord> mScanRecords;
	
	public ActiveRecord(Builder builder)
	{
		super(builder);
		mStartRecord = builder.mStartRecord;
		mAssociationRecord = builder.mAssociationRecord;
		mNetworkRecord = builder.mNetworkRecord;
		mAmIOnRecord = builder.mAmIOnRecord;
		mAuthRecord = builder.mAuthRecord;
		mScanRecords = builder.mScanRecords;
	}
	
	/**
	 * A JSONException stops further keys from being added, but the partly filled object is still
	 * returned rather than null.
	 */
	@Override
	public JSONObject  getJSONObject()
	{
		JSONObject activeRecord = new JSONObject();
		
		try {
			if (mStartRecord != null)	
				activeRecord.put("start" ,  mStartRecord.getJSONObject());
			
			if (mAssociationRecord != null)
				activeRecord.put("assoc" , mAssociationRecord.getJSONObject());
			
			if (mNetworkRecord != null)
				activeRecord.put("net" ,  mNetworkRecord.getJSONObject());
			
			if (mAmIOnRecord != null)
				activeRecord.put("amion" , mAmIOnRecord.getJSONObject());
			
			if (mAuthRecord != null)
				activeRecord.put("auth" , mAuthRecord.getJSONObject());
				
			if (mScanRecords != null)
			{
				JSONArray scanList = new JSONArray();
				for (int i = 0 ; i < mScanRecords.size() ; i++) {
					  ScanRecord scanRec = mScanRecords.get(i);
					  scanList.put(scanRec.getJSONObject()); 
				}
				
				// An empty list produces no scans key, the same as a null list does.
				if (scanList.length() > 0)
					activeRecord.put("scans" , scanList);
			}
			else
				Log.e(TAG, new Object[]{"scan records null"});
			
		}
		catch(JSONException e)
		{
			Log.e(TAG, new Object[]{"JSONException:", e.getMessage()});
		}
		return activeRecord;		
	}
	
	/**
	 * Each add method overwrites the previous value for its part and returns the same builder, so
	 * calls can be chained in any order before build.
	 */
	public static class Builder extends Record.Builder
	{
		private ActiveStartRecord mStartRecord;
		private AssociationRecord mAssociationRecord;
		private NetworkRecord mNetworkRecord;
		private AmIOnRecord mAmIOnRecord;
		private AuthRecord mAuthRecord;
		private List<ScanRecord> mScanRecords;
		
		public Builder() {
			super();
		}
		
		public Builder addActiveStartRecord(ActiveStartRecord startRecord)
		{
			mStartRecord = startRecord;
			return this;
		}
		
		public Builder addAssociationRecord(AssociationRecord assocRecord)
		{
			mAssociationRecord = assocRecord;
			return this;
		}
		
		public Builder addNetworkRecord(NetworkRecord networkRec)
		{
			mNetworkRecord = networkRec;
			return this;
		}
		
		public Builder addAmIOnRecord(AmIOnRecord amionRec)
		{
			mAmIOnRecord = amionRec;
			return this;
		}
		
		public Builder addAuthRecord(AuthRecord authRecord)
		{
			mAuthRecord = authRecord;
			return this;
		}
		
		public Builder addScanRecords(List<ScanRecord> scanRecords)
		{
			mScanRecords = scanRecords;
			return this;
		}
		
		@Override
		public ActiveRecord build()
		{
			return new ActiveRecord(this);
		}	
	}
}
