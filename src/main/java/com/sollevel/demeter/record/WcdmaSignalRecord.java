/*
 * Carries three signal values of a WCDMA cell from its Builder and writes them as a JSON object
 * under "ss", "ll" and "asu". WcdmaRecord nests that object under "sig".
 */
package com.sollevel.demeter.record;

import com.sollevel.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WcdmaSignalRecord class relates to cmo as per DEMETER spec
 *
 */
public class WcdmaSignalRecord extends Record {
	
	private static final String TAG = "OM.ScanRecord";

	/**
	 * Values never set through the Builder stay 0.0 and are still written, so a 0 in the output
	 * may mean unset.
	 */
	private double mSignalStrength;
	private double mSignalLevel;
	private double mAsuSignalLevel;

	public WcdmaSignalRecord(Builder builder) {
		super(builder);
		mSignalStrength = builder.mSignalStrength;
		mSignalLevel = builder.mSignalLevel;
		mAsuSignalLevel = builder.mAsuSignalLevel;
	}

	/**
	 * Builder class for WcdmaSignalRecord class
	 */
	public static class Builder extends Record.Builder {
		private double mSignalStrength;
		private double mSignalLevel;
		private double mAsuSignalLevel;
		
		public Builder addSignalStrength(double signalStrength) {
			mSignalStrength = signalStrength;
			return this;
		}
		
		public Builder addSignalLevel(double signalLevel) {
			mSignalLevel = signalLevel;
			return this;
		}
		
		public Builder addAsuSignalLevel(double asuSignalLevel) {
			mAsuSignalLevel = asuSignalLevel;
			return this;
		}
	
		@Override
		public WcdmaSignalRecord build() {
			return new WcdmaSignalRecord(this);
		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject signalRecord = new JSONObject();
		
		try {
			// A NaN or infinite value makes put throw JSONException, which is logged. Keys put
			// before it remain; for example, a NaN signal level yields just {"ss":...}.
			signalRecord.put("ss", mSignalStrength);
			signalRecord.put("ll", mSignalLevel);
			signalRecord.put("asu", mAsuSignalLevel);
			
		} catch (JSONException e) {
			Log.e(TAG, new Object[] {"Exception:", e.getMessage()});
		}
		
		return signalRecord;
	}

}
