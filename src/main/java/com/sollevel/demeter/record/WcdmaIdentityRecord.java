/*
 * Holds seven identity numbers of a WCDMA cell, copied from its Builder at construction, and
 * writes them as one flat JSON object with short keys. WcdmaRecord nests this object under "it".
 * The inherited timestamps are not written.
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WcdmaIdentityRecord class relates to ki as per DEMETER spec
 *
 */
public class WcdmaIdentityRecord extends Record {
	
	private static final String TAG = "OM.GSMIdentityRecord";

	/**
	 * Fields left unset in the Builder stay 0.0 and are still written, so a 0 in the output does
	 * not tell an unset value from a real zero.
	 */
	private double mCellId;
	private double mAreaCode;
	private double mCountryCode;
	private double mNetworkCode;
	private double mPhysicalCellId;
	private double mTrackingAreaCode;
	private double mScramblingCode;

	public WcdmaIdentityRecord(Builder builder) {
		super(builder);
		mCellId = builder.mCellId;
		mAreaCode = builder.mAreaCode;
		mCountryCode = builder.mCountryCode;
		mNetworkCode = builder.mNetworkCode;
		mPhysicalCellId = builder.mPhysicalCellId;
		mTrackingAreaCode = builder.mTrackingAreaCode;
		mScramblingCode = builder.mScramblingCode;
		
	}

	/**
	 * Builder class for WcdmaIdentityRecord class
	 */
	public static class Builder extends Record.Builder {
		private double mCellId;
		private double mAreaCode;
		private double mCountryCode;
		private double mNetworkCode;
		private double mPhysicalCellId;
		private double mTrackingAreaCode;
		private double mScramblingCode;

		/**
		 * The boxed Double is unboxed on assignment, so passing null throws NullPointerException;
		 * addAreaCode below does the same.
		 */
		public Builder addCellId(Double cellId) {
			mCellId = cellId;
			return this;
		}
		
		public Builder addAreaCode(Double areaCode) {
			mAreaCode = areaCode;
			return this;
		}
		
		public Builder addCountryCode(double countryCode) {
			mCountryCode = countryCode;
			return this;
		}
		
		public Builder addNetworkCode(double networkCode) {
			mNetworkCode = networkCode;
			return this;
		}
		
		public Builder addPhysicalCellId(double physicalCellId) {
			mPhysicalCellId = physicalCellId;
			return this;
		}
		
		public Builder addTrackingAreaCode(double trackingCode) {
			mTrackingAreaCode = trackingCode;
			return this;
		}
		
		public Builder addScramblingCode(double scramblingCode) {
			mScramblingCode = scramblingCode;
			return this;
		}

		@Override
		public WcdmaIdentityRecord build() {
			return new WcdmaIdentityRecord(this);
		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject idRecord = new JSONObject();
		try {
			// org.json rejects NaN and infinite doubles with JSONException. The catch logs it and
			// the method returns only the keys put so far; for example, a NaN area code leaves
			// only "ci" in the object.
			idRecord.put("ci", mCellId);
			idRecord.put("lac", mAreaCode);
			idRecord.put("mc", mCountryCode);
			idRecord.put("mn", mNetworkCode);
			idRecord.put("pci", mPhysicalCellId);
			idRecord.put("tac", mTrackingAreaCode);
			idRecord.put("psc", mScramblingCode);

			
		} catch (JSONException e) {
			Log.e(TAG, new Object[] {"JSONException:", e.getMessage()});
		}
		return idRecord;
	}
}
