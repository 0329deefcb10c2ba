package com.sollevel.demeter.record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents the <scanlist> record which is part of the
 * DEMETER data collection. It is a wrapper class with will contain
 * all the NetworkRecords which will be added in this class by using
 * the Builder's addNetworkList() method
 * It will serialise the NetworkRecords into a JSON array. It will be
 * part of the ScanRecord class
 * @see ScanRecord
 */
public class ScanListRecord extends Record {

	private List<NetworkRecord> mNetworkRecordList; // List of <scan> records
	public ScanListRecord(Builder builder) {
		super(builder);
		// The builder's list is kept by reference, not copied, so later changes to that list show
		// up in this record.
		mNetworkRecordList = builder.mNetworkRecordList;		
	}

	/**
	 * Builder class for the class ScanListRecord
	 */
	public static class Builder extends Record.Builder {
		private List<NetworkRecord> mNetworkRecordList = new ArrayList<NetworkRecord>(); // List of <scan> records;

		/**
		 * This method will add a list of NetworkRecord to ScanListRecord
		 * which is basically the Wifi scan results list
		 * @param list
		 */
		public Builder addNetworkList(List<NetworkRecord> list) {
			// Replaces the default empty list. The list must not be null, since getJSONArray calls
			// size() on it.
			mNetworkRecordList = list;
			return this;
		}
		
		@Override
		public ScanListRecord build() {
			return new ScanListRecord(this);
		}
	}
	
	
	/**
	 * We override the parent's getJSONObject() method
	 * as we can only put JSONArray inside a JSONObject. 
	 * We instead call the getJSONArray() to get the JSON array.
	 * The returned type will be ignored in the parent class
	 */
	@Override
	public JSONObject getJSONObject() {
		// Because this returns null, toJson and toEncoded on this record return an empty string.
		// ScanRecord embeds getJSONArray instead.
		return null;
	}
	
	/**
	 * This method will transform the ScanListRecord to a JSON array
	 * It will do this by invoking the getJSONObject() method of the 
	 * individual NetworkRecord found in the mNetworkRecordList
	 */
	public JSONArray getJSONArray() {
		JSONArray networkRecordsArr = new JSONArray();
		// Array order follows list order, and an empty list gives [].
		for (int i = 0; i < mNetworkRecordList.size(); i++) {
			NetworkRecord netRec = mNetworkRecordList.get(i);
			networkRecordsArr.put(netRec.getJSONObject());
		}
		return networkRecordsArr;
	}

}
