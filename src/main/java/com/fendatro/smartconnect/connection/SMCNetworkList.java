/*
 * Holds the active network and the list of Wi-Fi networks under one lock, with package-only
 * setters for updates and public getters for clients. clone makes a deep copy by cloning each
 * network, and toString summarizes the entry count, the active network and each entry's compact
 * form.
 */
package com.fendatro.smartconnect.connection;

import java.util.ArrayList;

public class SMCNetworkList {

	private SMCNetwork mActiveNetwork;
	private ArrayList<SMCWiFiNetwork> mNetworkList = new ArrayList<>();

    synchronized void setActiveNetwork(SMCNetwork activeNetwork){
        mActiveNetwork = activeNetwork;
    }

    synchronized void setNetworkList(ArrayList<SMCWiFiNetwork> networkList){
        mNetworkList = networkList;
    }

	public synchronized SMCNetwork getActiveNetwork(){
		return mActiveNetwork;
	}

	/**
	 * Returns the held list itself, not a copy, so changes made through it are outside this
	 * object's lock; clone gives an independent copy.
	 */
	public synchronized ArrayList<SMCWiFiNetwork> getNetworkList(){
		return mNetworkList;
	}

    synchronized void clearNetworks() {
        this.mActiveNetwork = null;
        mNetworkList.clear();
    }

    @Override
    public synchronized SMCNetworkList clone(){
        SMCNetworkList clone = new SMCNetworkList();
        if(mActiveNetwork != null){
            if(mActiveNetwork instanceof SMCWiFiNetwork){
                clone.mActiveNetwork = ((SMCWiFiNetwork)mActiveNetwork).clone();
            }else{
                // Any active network that is not Wi-Fi is cast to SMCMobileNetwork, so any other
                // SMCNetwork subclass here would throw ClassCastException.
                clone.mActiveNetwork = ((SMCMobileNetwork)mActiveNetwork).clone();
            }
        }else{
            clone.mActiveNetwork = null;
        }
        for(SMCWiFiNetwork network : mNetworkList){
            clone.mNetworkList.add(network.clone());
        }
        return clone;
    }

    @Override
    public synchronized String toString(){
        StringBuffer bf = new StringBuffer();
        bf.append("Networks=").append(mNetworkList.size());
        if(mActiveNetwork != null){
            bf.append("`ActiveNetwork=[").append(mActiveNetwork.toString()).append("] ");
        }
        bf.append(" `NetworkList=[");
        for(SMCWiFiNetwork wifiNetwork : mNetworkList){
            bf.append(wifiNetwork.toCompactString()).append(" ");
        }
        bf.append("]");
        return bf.toString();
    }
}
