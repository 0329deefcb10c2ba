/*
 * Builds the start section of a record as JSON from the base session id, connection source,
 * decision source, auth type, the active network, device and scan sub-records, and a list of
 * kronos response records. The constructor copies the Builder's fields, and getJSONObject writes
 * the keys t, net, bsid, scan, dv, cs, ds, auth and kr. bsid and cs are always written, with null
 * turned into an empty string, while the other optional values are left out when absent.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This is constructed using the Builder class
 */
public class ActiveStartRecord extends Record
{
	private static String TAG = "ActiveStartRecord";

	private String mBaseSessionId; 
	private String mConnectionSource;
	private NetworkRecord mActiveNetworkRec;
	private DeviceRecord mDeviceRecord;
	private ScanRecord mScanRecord;
	private String mAuthType;
	private List<KronosResponseRecord> mKronosResponseList;
	private int mDecisionSource;
	
	public ActiveStartRecord(Builder builder)
	{
		super(builder);
		mActiveNetworkRec = builder.mActiveNetworkRec;
		mDeviceRecord = builder.mDeviceRecord;
		mScanRecord = builder.mScanRecord;
		mBaseSessionId = builder.mBaseSessionId;
		mConnectionSource = builder.mConnectionSource;
		mAuthType = builder.mAuthType;
		mKronosResponseList = builder.mKronosResponseList;
		mDecisionSource = builder.mDecisionSource;
	}
	
	@Override
	public JSONObject getJSONObject()
	{
		JSONObject startRec = new JSONObject();
		
		try {
			// mTimeStamp comes from the Record base class.
			startRec.put("t" ,  mTimeStamp);
			
			if (mActiveNetworkRec != null)
				startRec.put("net" ,  mActiveNetworkRec.getJSONObject());
			
			startRec.put("bsid" ,  StringUtil.null2Empty(mBaseSessionId));
			if (mScanRecord != null)
				startRec.put("scan" ,  mScanRecord.getJSONObject());

			if(mDeviceRecord != null)
				startRec.put("dv" ,  mDeviceRecord.getJSONObject());

			startRec.put("cs", StringUtil.null2Empty(mConnectionSource));
			
			// -1 is the builder's default and means no decision source was set; 0 and every other
			// value are written.
			if(mDecisionSource != -1)
				startRec.put("ds", mDecisionSource);
			
			// Both a null and an empty auth type skip the auth key.
			if (!StringUtil.isNullOrEmpty(mAuthType))
				startRec.put("auth", mAuthType);

			// An empty list omits the kr key; the builder starts with an empty ArrayList, so this
			// check has a list to test when addKronosResponseList is never called.
			if (mKronosResponseList.size() > 0)
			{
				Iterator<KronosResponseRecord> itr = mKronosResponseList.iterator();
				JSONArray kronosResponse = new JSONArray();
				while(itr.hasNext())
				{
					KronosResponseRecord kronoRec = itr.next();
					kronosResponse.put(kronoRec.getJSONObject());
				}
				startRec.put("kr", kronosResponse);
			}				
		}
		catch(JSONException e)
		{
			Log.e(TAG, new Object[]{"Exception:", e.getMessage()});
		}
		return startRec;
	}
	
	public static class Builder extends Record.Builder
	{
		private NetworkRecord mActiveNetworkRec;
		private DeviceRecord mDeviceRecord;
		private ScanRecord mScanRecord;
		private String mBaseSessionId;
		private String mAuthType;
		private String mConnectionSource;
		private List<KronosResponseRecord> mKronosResponseList;
		private int mDecisionSource;
		public Builder()
		{
			super();
			// These defaults let getJSONObject detect unset values: -1 suppresses ds and the empty
			// list suppresses kr.
			mDecisionSource = -1;
			mKronosResponseList =  new ArrayList<KronosResponseRecord>();
		}
		
		public Builder addActiveNetworkRecord(NetworkRecord activeNetworkRec)
		{
			mActiveNetworkRec = activeNetworkRec;
			return this;
		}
		
		public Builder addDeviceRecord(DeviceRecord deviceRec)
		{
			mDeviceRecord = deviceRec;
			return this;
		}
		
		public Builder addScanRecord(ScanRecord scanRec)
		{
			mScanRecord = scanRec;
			return this;
		}
		
		public Builder addBaseSessionId(String baseSessionId)
		{
			mBaseSessionId = baseSessionId;
			return this;
		}
		
		public Builder addConnectionSource(String source)
		{
			mConnectionSource = source;
			return this;
		}
		
		public Builder addAuthType(String type)
		{
			mAuthType = type;
			return this;
		}
		
		/**
		 * Stores the caller's list reference directly, so later changes to that list show up in
		 * the JSON.
		 */
		public Builder addKronosResponseList(List<KronosResponseRecord> kronosResponseList)
		{
			mKronosResponseList = kronosResponseList;
			return this;
		}
		
		public Builder addDecisionSource(int source)
		{
			mDecisionSource = source;
			return this;
		}
		
		@Override
		public ActiveStartRecord build()
		{
			return new ActiveStartRecord(this);
		}
	}
};
