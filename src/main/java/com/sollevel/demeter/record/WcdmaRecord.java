/*
 * Groups one WcdmaSignalRecord and one WcdmaIdentityRecord from its Builder and nests their JSON
 * objects under "sig" and "it" of a single object. Its own timestamps are not written.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WcdmaRecord class contains both WcdmaSignalRecord and the WcdmaIdentityRecord
 *
 */
public class WcdmaRecord extends Record {
    private static final String TAG = "OM.GSMRecord";
    
    private WcdmaSignalRecord mSignalRecord;
    /**
     * Both parts are held by reference, and their JSON is produced only when getJSONObject runs.
     */
    private WcdmaIdentityRecord mIdentityRecord;

	public WcdmaRecord(Builder builder) {
		super(builder);
		mSignalRecord = builder.mSignalRecord;
		mIdentityRecord = builder.mIdentityRecord;
	}

	/**
	 * Builder class for WcdmaRecord class
	 */
	public static class Builder extends Record.Builder {
		private WcdmaSignalRecord mSignalRecord;
		private WcdmaIdentityRecord mIdentityRecord;

		
		public Builder addSignalRecord(WcdmaSignalRecord signalRecord) {
			mSignalRecord = signalRecord;
			return this;
		}
		
		public Builder addIdentityRecord(WcdmaIdentityRecord identityRecord) {
			mIdentityRecord = identityRecord;
			return this;
		}

		@Override
		public WcdmaRecord build() {
			return new WcdmaRecord(this);
		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject gsmRecord = new JSONObject();
		
		// A part left null in the Builder is skipped rather than written as null. With only the
		// identity set the result is {"it":{...}}, and with neither set it is {}.
		try {
			// cmo and id records will be wrapped within this <m> tag
			if (mSignalRecord != null) {
				gsmRecord.put("sig", mSignalRecord.getJSONObject());
			}
			if (mIdentityRecord != null) {
				gsmRecord.put("it", mIdentityRecord.getJSONObject());
			}
			
		} catch (JSONException e) {
			Log.e(TAG, new Object[] {"Exception:", e.getMessage()});
		}
		
		return gsmRecord;
	}

}
