/*
 * Groups access points that share an SSID, keyed by BSSID. Adding a network whose BSSID is already
 * present replaces the earlier entry. The active BSSID is stored separately and is not checked
 * against the map.
 */
package com.sollevel.networksvc;

import com.sollevel.conn.wlan.WiFiNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OMNetwork {
	
	/**
	 * The SSID comes from the first network; later additions are not checked against it.
	 */
	public OMNetwork(WiFiNetwork net) {
		this.mSsid = net.mSsid;
		addWifiNetwork(net);
	}
	
	public String mSsid;
	private HashMap<String, WiFiNetwork> mWifiNetworks = new HashMap<String,WiFiNetwork>();
	private String mActiveBSSID;
	
	public String getActiveBSSID() {
		return mActiveBSSID;
	}
	
	public void setActiveBSSID(String activeBSSID) {
		this.mActiveBSSID = activeBSSID;
	}
	
	public WiFiNetwork getWifiNetwork(String bssid)
	{
		return mWifiNetworks.get(bssid);
	}
	
	public List<WiFiNetwork> getWifiNetworks()
	{
		// Order follows HashMap iteration, not the order of addition.
		List<WiFiNetwork> listWifiNetwork =  new ArrayList<WiFiNetwork>();
		for (Map.Entry<String, WiFiNetwork> entry : mWifiNetworks.entrySet())
			listWifiNetwork.add(entry.getValue());
		return listWifiNetwork;
	}
	
	public void addWifiNetwork(WiFiNetwork net)
	{
		mWifiNetworks.put(net.mBssid, net);
	}
}
