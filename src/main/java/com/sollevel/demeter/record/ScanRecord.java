package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the <scan> record which is part of the
 * DEMETER data collection. It is a wrapper class with will contain
 * the ScanListResults and Geopoint for that scan. The data fields 
 * of this class will allow separate ScanListRecord and GeoRecord 
 * classes to be converted into JSON.
 * In addition, it will hold the mMobileRecord, which will have the 
 * information for cmo and id samples in DEMETER
 * @see ScanListRecord
 * @see GeoRecord
 * @see MobileRecord
 */
public class ScanRecord extends Record {
	
	private static final String TAG = "OM.ScanRecord";
	
	private ScanListRecord mScanListRecord;
	private GeoRecord mGeoRecord;
	private MobileRecord mMobileRecord;

	public ScanRecord(Builder builder) {
		super(builder);
		mScanListRecord = builder.mScanListRecord;
		mGeoRecord = builder.mGeoRecord;
		mMobileRecord = builder.mMobileRecord;
	}

	/**
	 * Builder class for ScanRecord
	 */
	public static class Builder extends Record.Builder {
		/**
		 * All nested records are optional and null by default.
		 */
		private ScanListRecord mScanListRecord = null;
		private GeoRecord mGeoRecord = null;
		private MobileRecord mMobileRecord = null;
		
		public Builder addScanListRecord(ScanListRecord scanListRecord) {
			mScanListRecord = scanListRecord;
			return this;
		}
		
		public Builder addGeoRecord(GeoRecord geoRecord) {
			mGeoRecord = geoRecord;
			return this;
		}
		
		public Builder addMobileRecord(MobileRecord mobileRecord) {
			mMobileRecord = mobileRecord;
			return this;
		}

		@Override
		public ScanRecord build() {
			return new ScanRecord(this);
		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject scanRecord = new JSONObject();
		
		try {
			// JSON tags are kept short to keep the data payload going to Pep small. 
			// The tags and their mean are:
			// t -> unix timestamp when the scan was initiated
			// sl -> tags enclosing the scanlist
			// gp -> geopoint record of the scan
			// mb -> mobile record of the scan
			scanRecord.put("t", mTimeStamp);
			if (mScanListRecord != null) {
				// Uses getJSONArray because ScanListRecord.getJSONObject returns null.
				scanRecord.put("sl", mScanListRecord.getJSONArray());
			}
			if (mGeoRecord != null) {
				scanRecord.put("gp", mGeoRecord.getJSONObject());
			}
			// Catches any Exception from the mobile record, so a failure there still leaves t, sl
			// and gp in the object.
			try {
				if (mMobileRecord != null) {
					scanRecord.put("mb", mMobileRecord.getJSONObject());
				}
			} catch (Exception e) {
				Log.e(TAG, new Object[] {"Exception:", e.getMessage()});
			}
		} catch (JSONException e) {
			// A JSONException stops at the failing put, and the keys already added are still
			// returned.
			Log.e(TAG, new Object[] {"JSONException:", e.getMessage()});
		}
		
		return scanRecord;
	}
	

}
