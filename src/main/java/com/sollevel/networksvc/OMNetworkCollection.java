/*
 * Keeps a locked list of OMNetwork groups and answers queries by SSID and BSSID. getOMNetwork
 * returns the first group with an exact SSID match. Most queries go through getWifiNetworks, which
 * returns a fresh list of that group's networks, or null when the SSID is unknown. Groups are
 * created only through add; addWiFiNetworks only attaches networks to existing groups.
 */
package com.sollevel.networksvc;

import com.sollevel.conn.wlan.WiFiNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class OMNetworkCollection
{
	private final Object mCollectionLock = new Object();
	private ArrayList<OMNetwork> mAllOMNetworks;
	
	OMNetworkCollection()
	{
		mAllOMNetworks = new ArrayList<OMNetwork>();
	}

	public OMNetwork getOMNetwork(String ssid)
	{
		synchronized (mCollectionLock)
		{
			Iterator<OMNetwork> itr = mAllOMNetworks.iterator();
			while (itr.hasNext())
			{
				OMNetwork currNet = null;
				String curSsid = null;
				currNet = itr.next();

				curSsid = currNet.mSsid;

				if (ssid.compareTo(curSsid) == 0)
					return currNet;
			}
			return null;
		}
	}

	public List<WiFiNetwork> getWifiNetworks(String ssid)
	{		
		List<WiFiNetwork> wifiNets = null;
		OMNetwork omNet;
	
		omNet = getOMNetwork(ssid);
		if (omNet != null)
			wifiNets = omNet.getWifiNetworks();

		return wifiNets;
	}
	
	/**
	 * Unknown SSID is a no-op; otherwise every network in the group gets the status.
	 */
	public void setThemisRankingStatus(String ssid, int rankingStatus) {
		List<WiFiNetwork> wifiNets = getWifiNetworks(ssid);
		if (wifiNets != null) {
			ListIterator<WiFiNetwork> it = wifiNets.listIterator();
			while(it.hasNext()) {
				WiFiNetwork wifinet = it.next();
				wifinet.setThemisRankingStatus(rankingStatus);
			}
		}
	}
	
	/**
	 * True as soon as any network in the group reports a known status; false for an unknown SSID.
	 */
	public boolean isThemisRankingStatusKnown(String ssid) {
		boolean retVal = false;
		List<WiFiNetwork> wifiNets = getWifiNetworks(ssid);
		if (wifiNets != null) {
			ListIterator<WiFiNetwork> it = wifiNets.listIterator();
			while (it.hasNext()) {
				WiFiNetwork network = it.next();
				if (network.isThemisStatusKnown()) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	
	public WiFiNetwork getWiFiNetwork(String ssid, String bssid)
	{
		synchronized (mCollectionLock)
		{

			List<WiFiNetwork> wifiNets;
			WiFiNetwork network=null;
			
			wifiNets = getWifiNetworks(ssid);
			if (wifiNets != null)
			{
				Iterator<WiFiNetwork> iterator = wifiNets.iterator();
			    while (iterator.hasNext())
			    {
			    	WiFiNetwork wifinet = iterator.next();
			    	// BSSID equality is case-sensitive, and networks without a BSSID are skipped.
			    	if ((wifinet.getBSSID() != null) && (wifinet.getBSSID().equals(bssid)))
			    	{
			    		network = wifinet;
			    		break;
			    	}
			    }
			}
			return network;
		}
	}
	
	void clear()
	{
		synchronized (mCollectionLock)
		{
			mAllOMNetworks.clear();
		}
	}

	/**
	 * Keeps the existing group with the argument's SSID. If none exists, the collection ends up
	 * empty.
	 */
	void clearExcept(WiFiNetwork wifiNet)
	{
		OMNetwork omNet = null;
		if (wifiNet != null)
			omNet = getOMNetwork(wifiNet.getSSID());

		synchronized (mCollectionLock)
		{
			mAllOMNetworks.clear();
			
			if (omNet != null)
			{
				mAllOMNetworks.add(omNet);
			}
		}
	}

	void add(ArrayList<OMNetwork> newNetworks)
	{
		synchronized (mCollectionLock)
		{
			mAllOMNetworks.addAll(newNetworks);
		}
	}

	void addWiFiNetworks(ArrayList<WiFiNetwork> wiFiNetworks)
	{
		synchronized (mCollectionLock)
		{
			WiFiNetwork wiFiNet;
			OMNetwork omNet;
			// Each network goes to the first group with an equal SSID. A network whose SSID has no
			// group is dropped, not given a new one.
			for (Iterator<WiFiNetwork> iter = wiFiNetworks.iterator(); iter.hasNext();)
			{
				wiFiNet = iter.next();
				for (Iterator<OMNetwork> iter1 = mAllOMNetworks.iterator(); iter1.hasNext();)
				{
					omNet = iter1.next();
					if (omNet.mSsid.compareTo(wiFiNet.mSsid) == 0)
					{
						omNet.addWifiNetwork(wiFiNet);
						break;
					}
				}
			}
		}
	}
	
	void add(OMNetwork newNetwork)
	{
		synchronized (mCollectionLock)
		{
			mAllOMNetworks.add(newNetwork);
		}
	}

	public ArrayList<OMNetwork> getAllOMNetworks()
	{
		synchronized (mCollectionLock)
		{
			ArrayList<OMNetwork> allNetworks = new ArrayList<OMNetwork>();
			allNetworks.addAll(mAllOMNetworks);
			return allNetworks;
		}
	}
	
	/**
	 * Returns an empty list, not null, when the SSID is unknown.
	 */
	public List<String> getAssociatedBSSIDs(String ssid) {
		List<String> Bssids = new ArrayList<String>();
		List<WiFiNetwork> wifiNets = getWifiNetworks(ssid);
		if (wifiNets != null) {
			ListIterator<WiFiNetwork> it = wifiNets.listIterator();
			while(it.hasNext()) {
				WiFiNetwork wifinet = it.next();
				Bssids.add(wifinet.mBssid);
			}
		}
		return Bssids;
	}
	
	/**
	 * Returns -1 when the SSID has no group or no network in it has an equal BSSID.
	 */
	public double getFrequencyValue(String ssid, String bssid) {
		List<WiFiNetwork> wifiNets;
		double frequency=-1;
		wifiNets = getWifiNetworks(ssid);
		if (wifiNets != null)
		{
			Iterator<WiFiNetwork> iterator = wifiNets.iterator();
		    while (iterator.hasNext())
		    {
		    	WiFiNetwork wifinet = iterator.next();
		    	if ((wifinet.getBSSID() != null) && (wifinet.getBSSID().equals(bssid)))
		    	{
		    		frequency = wifinet.getFrequency();
		    		break;
		    	}
		    }
		}
		return frequency;
	}
}
