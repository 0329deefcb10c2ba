/*
 * Holds one scan's Wi-Fi network list and measures how much of a later scan it shares. The list is
 * stored as given, and overlap works on a copy, so neither list is modified.
 */
package com.sollevel.demeter;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DemeterNetworkListInfo 
{
	private List<WiFiNetwork> mWifiNetworksList;

	private static String TAG = "OM.DemeterNetworkListInfo";

	public DemeterNetworkListInfo(
			List<WiFiNetwork> wifiNetworkList) {
		super();
		this.mWifiNetworksList = wifiNetworkList;
	}

	/**
	 * Returns the number of shared networks divided by the new list's size, matching by the
	 * networks' equals; for example, 3 of 4 new networks also present here give 0.75. A null
	 * argument gives 1 and an empty new list gives 0.
	 */
	public double overlap (DemeterNetworkListInfo newScanListInfo)
	{
		double overlapPercent = 1; // default: 100%
		if(newScanListInfo != null){
			int scanListCount = mWifiNetworksList.size();
			int newSSIDScanListCount = newScanListInfo.mWifiNetworksList.size();
			if(newSSIDScanListCount == 0) {
				Log.i(TAG,"no new scanlist found");
				return overlapPercent = 0;
			} 
			List<WiFiNetwork> overlappedScanList = new ArrayList<WiFiNetwork>(mWifiNetworksList);
			if(overlappedScanList!=null){
				overlappedScanList.retainAll(newScanListInfo.mWifiNetworksList);
				Log.v(TAG,overlappedScanList.toString());

			}
			double overlappedCount = overlappedScanList.size();
			overlapPercent = overlappedCount/(double)newSSIDScanListCount;
		}
		return overlapPercent;
	}

	public List<WiFiNetwork> getWifiNetworksList() {
		return mWifiNetworksList;
	}

}
