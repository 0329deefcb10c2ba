package com.sollevel.demeter.record;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the <network> record which is part of the
 * DEMETER data collection. It is a wrapper class that will contain
 * all the network data gathered from a particular network scan and
 * then convert it into JSON format. This record will be placed into
 * the ScanListRecord which is made up of just NetworkRecords.
 */
public class NetworkRecord extends Record {

	private static final String TAG = "OM.NetworkRecord";
	
	private String mSSID;  // Network SSID
	private String mBSSID;  // BSSID of the network
	private String mLinkSpeed; // Connected network's link speed
	private String mFrequency; // Connected network's frequency
	private String mSecurity; // Connected network's capabilities
	private long mSignalStrength;  // Signal strength in dBm (similar to RSSI) for the network
	private boolean mIsHidden; // True if the network is hidden

	/**
	 * Copies every field from the builder. String fields never set stay null, and signal strength
	 * stays 0.
	 */
	public NetworkRecord(Builder builder) {
		super(builder);
		mSSID = builder.mSSID;
		mBSSID = builder.mBSSID;
		mLinkSpeed = builder.mLinkSpeed;
		mFrequency = builder.mFrequency;
		mSecurity = builder.mSecurity;
		mSignalStrength = builder.mSignalStrength;
		mIsHidden = builder.mIsHidden;
	}
	
	/**
	 * Builder class for the class NetworkRecord
	 */
	public static class Builder extends Record.Builder {
		private String mSSID;
		private String mBSSID;
		private String mLinkSpeed;
		private String mFrequency;
		private String mSecurity;
		private long mSignalStrength;
		private boolean mIsHidden;
		
		/**
		 * Adds the SSID from a network scan to this network record
		 * @param ssid
		 * @return
		 */
		public Builder addSSID(String ssid) {
			this.mSSID = ssid;
			return this;
		}
		
		/**
		 * Adds the BSSID from a network scan to this network record
		 * @param bssid
		 * @return
		 */
		public Builder addBSSID(String bssid) {
			this.mBSSID = bssid;
			return this;
		}
		
		/**
		 * Adds the link speed of the connected network to this network record
		 * @param linkSpeed
		 * @return
		 */
		public Builder addLinkSpeed(String linkSpeed) {
			this.mLinkSpeed = linkSpeed;
			return this;
		}
		
		/**
		 * Adds the frequency of the connected network to this network record
		 * @param freq
		 * @return
		 */
		public Builder addFrequency(String freq) {
			this.mFrequency = freq;
			return this;
		}
		
		/**
		 * Adds the security capabilities of the network to this network record
		 * @param caps
		 * @return
		 */
		public Builder addSecurity(String caps) {
			this.mSecurity = caps;
			return this;
		}
		
		/**
		 * Adds the signal strength in dBm of the network to this network record
		 * @return
		 */
		public Builder addSignalStrength(long ss) {
			// Stored as given, with no range check. If this is never called, the value stays 0.
			this.mSignalStrength = ss;
			return this;
		}
		
		/**
		 * Set this to true is the network scanned is hidden
		 * @param hidden
		 * @return
		 */
		public Builder addHidden(boolean hidden) {
			mIsHidden = hidden;
			return this;
		}

		@Override
		public NetworkRecord build() {
			return new NetworkRecord(this);
		}
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject devRec = new JSONObject();
		
		try {
			// JSON tags are kept short to keep the data payload going to Pep small. 
			// The tags and their mean are:
			// s -> SSID
			// b -> BSSID
			// ls -> current connected network's link speed
			// fc -> current connected network's frequency
			// st -> network's security capabilities
			// ss -> network's signal strength (dBm)
			// h -> boolean indicating if network is hidden
			devRec.put("s", mSSID);
			// For the null-able strings s, b, ls and fc, org.json drops the key when the value is
			// null.
			devRec.put("b", mBSSID);
			devRec.put("ls", mLinkSpeed);
			devRec.put("fc", mFrequency);
			// Only security goes through null2Empty, so its key is kept even when no capabilities
			// were added.
			devRec.put("st", StringUtil.null2Empty(mSecurity));
			devRec.put("ss", mSignalStrength);
			// Sent as 1 or 0 rather than a JSON boolean, e.g. a hidden network gives "h":1.
			devRec.put("h", mIsHidden ? 1 : 0);
			
		} catch (JSONException e) {
			// Keys put before the failure are kept, and the partial object is still returned.
			Log.e(TAG, new Object[] {"JSONException: " + e.getMessage()});
		}

		return devRec;
	}
}
