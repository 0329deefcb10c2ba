package com.sollevel.networksvc;

import com.sollevel.conn.wlan.WiFiNetwork;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides access to a list of networks all of which are
 * unique in their (SSID & security) combination.
 */
public final class FilteredNetworkCollection
{
    private ArrayList<WiFiNetwork> mUniqueNetworks;
    private final Object mCollectionLock = new Object();

    FilteredNetworkCollection()
    {
        mUniqueNetworks = new ArrayList<WiFiNetwork>();
    }

    /**
     * Returns a network entry from the list of networks as pointed to by the SSID and
     * Security pairs, or null if there is none.
     */
    public WiFiNetwork getNetwork(String ssid, String security)
    {
        synchronized (mCollectionLock)
        {
            Iterator<WiFiNetwork> itr = mUniqueNetworks.iterator();
            WiFiNetwork currNet;
            String curSsid;
            String curSecurity;

            while (itr.hasNext())
            {
                currNet = itr.next();
                curSsid = currNet.mSsid;
                curSecurity = currNet.mSecurity;

                // The match is exact and case-sensitive on both fields, and the first match wins.
                // A null SSID or security value on either side throws.
                if ((ssid.compareTo(curSsid) == 0) && (security.compareTo(curSecurity) == 0))
                {
                    return currNet;
                }
            }
        }

        return null;
    }

    void clear()
    {
        synchronized (mCollectionLock)
        {
            mUniqueNetworks.clear();
        }
    }

    /**
     * Removes any existing networks where wifiNet(SSID,Security) does NOT match the 
     * given network.
     */
    public void clearExcept(WiFiNetwork wifiNet)
    {
        WiFiNetwork net = null;

        if (wifiNet != null)
        {
            net = getNetwork(wifiNet.getSSID(), wifiNet.mSecurity);
        }

        synchronized (mCollectionLock)
        {
            // The kept entry was looked up before the lock and is the collection's own instance,
            // not the argument. A null or unmatched argument leaves the collection empty.
            mUniqueNetworks.clear();
            if (net != null)
            {
                mUniqueNetworks.add(net);
            }
        }
    }

    void add(ArrayList<WiFiNetwork> newNetworks)
    {
        synchronized (mCollectionLock)
        {
            mUniqueNetworks.addAll(newNetworks);
        }
    }

    void add(WiFiNetwork newNetwork)
    {
        synchronized (mCollectionLock)
        {
            // Entries are appended without checking whether the same SSID/security pair is already
            // present.
            mUniqueNetworks.add(newNetwork);
        }
    }

    /**
     * Returns all the filtered networks.
     * @return the list of filtered networks
     */
    public ArrayList<WiFiNetwork> getAllFilteredNetwork()
    {
        // This returns a copy of the internal list, taken under the lock.
        synchronized (mCollectionLock)
        {
            return new ArrayList<WiFiNetwork>(mUniqueNetworks);
        }
    }
}
