package com.sollevel.demeter.record;

import android.util.Base64;

import com.sollevel.util.Log;
import com.sollevel.util.ZipUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This abstract class serves as a parent class for all the other
 * DEMETER records which will gather the necessary data to send to Pep.
 * These other records will inherit common functions such as converting
 * it to JSON format and encoding the data.
 */
public abstract class Record {
	
	private static String TAG = "OM.Record";
	
	protected long mTimeStamp; // Time stamp of record 
	protected long mStartTimeStamp; // Start time stamp of record
	protected long mEndTimeStamp; // End time stamp of record
	
	public Record(Builder builder) {
		mTimeStamp = builder.mTimeStamp;
		mStartTimeStamp = builder.mStartTimeStamp;
		mEndTimeStamp = builder.mEndTimeStamp;
	}
	
	/**
	 * This abstract Builder class will contain the variables and methods
	 * that are common to all the other Record builders. The abstract 
	 * build() method will be implemented by the children Builder classes
	 * @see Builder#build()
	 */
	public static abstract class Builder {
		/**
		 * Timestamps stay 0 when the matching setter is not called.
		 */
		private long mTimeStamp = 0;
		private long mStartTimeStamp = 0;
		private long mEndTimeStamp = 0;

		/**
		 * These setters return the base Builder type, so a subclass setter chained after them
		 * needs a cast.
		 */
		public Builder addTimeStamp(long currentTime) {
			this.mTimeStamp = currentTime;
			return this;
		}
		
		public Builder addStartTimeStamp(long startms) {
			this.mStartTimeStamp = startms;
			return this;
		}
		
		public Builder addEndTimeStamp(long endms) {
			this.mEndTimeStamp = endms;
			return this;
		}
		
		public abstract Record build();
	}

	/**
	 * This method will encode the Record on a JSON format by using
	 * the getJSONObject() method implemented by subclasses. It will
	 * further compress the record to make the payload that Pep has
	 * to deliver lighter. Then it will transform the record bytes
	 * into Base64 encoding to allow it to be safely transferred on
	 * the network 
	 * @param root is a tag that will enclose the record
	 * @see ZipUtil#compress(String)
	 */
	public String toEncoded(String root) {
		String resultString = "";
		// A null root, or a subclass whose getJSONObject returns null, yields an empty string,
		// never null.
		if(root != null) {
			JSONObject rootObj = new JSONObject();
			JSONObject jsonObj = getJSONObject();
			if(jsonObj != null) {
				try {
					// If wrapping fails, the empty root object is still compressed and encoded.
					rootObj.put(root, jsonObj);
				} catch (JSONException e) {
					Log.e(TAG, new Object[] {"JSONException:", e.getMessage()});
				}
				// The full uncompressed JSON is logged at verbose level.
				Log.v(TAG, rootObj);
				// Order matters: the JSON text is compressed first and then Base64-encoded, so a
				// reader must decode Base64 before decompressing.
				byte[] zippedData = ZipUtil.compress(rootObj.toString());
				// NO_WRAP keeps the Base64 output on one line with no line breaks.
				resultString = Base64.encodeToString(zippedData, Base64.NO_WRAP);
			}
		}
		return resultString;
	}

	/**
	 * This method will convert this object into a standard JSON object
	 * format by using the getJSONObject() method implemented by subclasses. 
	 * The JSON object wil be enclosed by the given root parameter
	 * @param root the tag that will enclose the record
	 */
	public String toJson(String root) {
		String jsonString = "";
		if(root != null) {
			JSONObject rootObj = new JSONObject();
			JSONObject jsonObj = getJSONObject();
			if(jsonObj != null) {
				try {
					rootObj.put(root, jsonObj);
				} catch (JSONException e) {
					Log.e(TAG, new Object[] {"JSONException:", e.getMessage()});
				}
				// Same null rules as toEncoded, but returns plain JSON text with no compression or
				// encoding.
				jsonString = rootObj.toString();
			}
		}
		return jsonString;
	}
	
	/**
	 * This method will convert the record to JSON Object format
	 */
	public abstract JSONObject getJSONObject();
	
}
