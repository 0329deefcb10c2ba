/*
 * Holds the scanned Wi-Fi networks in a list guarded by one lock, together with an optional mobile
 * data network and the info for the currently active network. Lookups by SSID, by SSID plus
 * security, or by stripped BSSID walk the list in insertion order and return the first match or
 * null. The filtered getters and clone copy the list under the lock, so callers get a snapshot
 * list of the same network objects. updateActiveNetwork binds the active entry to a listed network
 * on its first call, and updateRssiForActiveNetwork only has an effect after that.
 */
package com.sollevel.networksvc;

import com.sollevel.conn.mds.MdsNetwork;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final public class NetworkCollection
{
	private static final String TAG = "OM.NetworkCollection";
	private MdsNetwork mMdsNetwork;
	private ActiveNetworkInfo mActiveNetworkInfo;
	/**
	 * Guards mUniqueNetworks only; mActiveNetworkInfo and mMdsNetwork are set and read without
	 * taking it.
	 */
	private final Object mCollectionLock = new Object();
	private ArrayList<WiFiNetwork> mUniqueNetworks;

	NetworkCollection()
	{
		mUniqueNetworks = new ArrayList<WiFiNetwork>();
	}

	@Override
	public NetworkCollection clone()
	{
		synchronized (mCollectionLock)
		{
			NetworkCollection collxn = new NetworkCollection();

			// The copy gets its own list but shares the WiFiNetwork objects, the ActiveNetworkInfo
			// and the MdsNetwork with this collection, so a later active-network update through
			// either collection changes the shared info object.
			collxn.mUniqueNetworks.addAll(this.mUniqueNetworks);
			collxn.mActiveNetworkInfo = this.mActiveNetworkInfo;
			collxn.mMdsNetwork = this.mMdsNetwork;
			return collxn;
		}
	}

	public int getNetworkCount()
	{
		synchronized (mCollectionLock)
		{
			int count = mUniqueNetworks.size();

			return count;
		}
	}

	public WiFiNetwork getNetwork(String ssid)
	{
		synchronized (mCollectionLock)
		{
			Iterator<WiFiNetwork> itr = mUniqueNetworks.iterator();
			while (itr.hasNext())
			{
				WiFiNetwork currNet = null;
				String curSsid = null;
				currNet = itr.next();

				curSsid = currNet.mSsid;

				// Exact, case-sensitive match; with duplicate SSIDs the entry added first wins,
				// and a null ssid throws.
				if (ssid.compareTo(curSsid) == 0)
					return currNet;
			}
			return null;
		}
	}

	public WiFiNetwork getNetworkCaseInsensitive(String ssid)
	{
		synchronized (mCollectionLock)
		{
			Iterator<WiFiNetwork> itr = mUniqueNetworks.iterator();
			while (itr.hasNext())
			{
				WiFiNetwork currNet = null;
				String curSsid = null;
				currNet = itr.next();

				curSsid = currNet.mSsid;

				if (ssid.equalsIgnoreCase(curSsid))
					return currNet;
			}
			return null;
		}
	}

	public WiFiNetwork getNetwork(String ssid, String security)
	{
		synchronized (mCollectionLock)
		{
			Iterator<WiFiNetwork> itr = mUniqueNetworks.iterator();
			while (itr.hasNext())
			{
				WiFiNetwork currNet = null;
				String curSsid = null;
				String curSecurity = null;
				currNet = itr.next();

				curSsid = currNet.mSsid;
				curSecurity = currNet.mSecurity;

				// Both SSID and security must match exactly, and exclusive networks are never
				// returned even when they match.
				if (ssid.compareTo(curSsid) == 0 && security.compareTo(curSecurity) == 0 && currNet.isExclusive() == false)
					return currNet;
			}
			return null;
		}
	}

	public WiFiNetwork findNetwork(String strippedBSSID)
	{
		synchronized (mCollectionLock)
		{
			Iterator<WiFiNetwork> itr = mUniqueNetworks.iterator();
			while (itr.hasNext())
			{
				WiFiNetwork currNet = null;
				String curBSsid = null;
				currNet = itr.next();

				curBSsid = currNet.mStrippedBssid;

				// Case is ignored, so a lowercase BSSID string matches an uppercase entry with the
				// same characters.
				if (strippedBSSID.compareToIgnoreCase(curBSsid) == 0)
					return currNet;
			}
			return null;
		}
	}

	void updateActiveNetwork(EnumConnectionMode connectionMode, WiFiNetwork network, EnumConnectionStatus connStatus, int statusCode, Object extras)
	{
		if (network != null)
		{
			if (StringUtil.isNullOrEmpty(network.mSsid))
			{
				Log.e(TAG, "SSID null/empty not setting Active network");
			} else
			{
				WiFiNetwork actualNetwork;
				// Only the first call resolves the network from the list by SSID, which can yield
				// null if it was not scanned; later calls reuse that resolved network even if the
				// passed one has another SSID, and the passed network is handed to update
				// alongside it.
				if (mActiveNetworkInfo == null)
				{
					mActiveNetworkInfo = new ActiveNetworkInfo();
					actualNetwork = getNetwork(network.mSsid);
				} else
				{
					actualNetwork = mActiveNetworkInfo.getNetwork();
				}
				mActiveNetworkInfo.update(connectionMode, actualNetwork, network, connStatus, statusCode, extras);
				Log.d(TAG, "set Active network success");
			}
		}
	}

	void removeActiveNetworkInfo()
	{
		mActiveNetworkInfo = null;
		Log.d(TAG, "removed ActiveNetworkInfo");
	}

	void removeMdsNetwork()
	{
		if (mMdsNetwork != null)
		{
			mMdsNetwork = null;
		}
	}

	void clear()
	{
		synchronized (mCollectionLock)
		{
			mUniqueNetworks.clear();
		}
	}

	void clearExcept(WiFiNetwork wifiNet)
	{
		WiFiNetwork net = null;
		// The kept entry is looked up by SSID before the lock is taken and is the collection's own
		// object, not wifiNet; if no SSID matches, the list ends up empty.
		if (wifiNet != null)
			net = getNetwork(wifiNet.getSSID());

		synchronized (mCollectionLock)
		{
			mUniqueNetworks.clear();
			if (net != null)
			{
				mUniqueNetworks.add(net);
			}
		}
	}

	/*
	 * this call updates the rssi for the active network only updateActiveNetwork should have been called prior to this to update the active network parameters.
	 * 
	 * @param rssi
	 */
	void updateRssiForActiveNetwork(int rssi)
	{
		// Without a prior updateActiveNetwork there is no active info and the rssi is dropped.
		if (mActiveNetworkInfo != null)
		{
			WiFiNetwork network = mActiveNetworkInfo.getNetwork();
			network.mSignalLevel = rssi;
		}
	}

	void add(ArrayList<WiFiNetwork> newNetworks)
	{
		synchronized (mCollectionLock)
		{
			// No duplicate check: new entries are appended, so an earlier entry with the same SSID
			// keeps winning in getNetwork.
			mUniqueNetworks.addAll(newNetworks);
		}
	}

	void add(WiFiNetwork newNetwork)
	{
		synchronized (mCollectionLock)
		{
			mUniqueNetworks.add(newNetwork);
		}
	}

	void add(MdsNetwork network)
	{
		mMdsNetwork = network;
	}

	public ActiveNetworkInfo getActiveNetworkInfo()
	{
		return mActiveNetworkInfo;
	}

	/**
	 * Get all cold networks in the collection. This list is a temp snapshot based on the objects referred to by mUniqueNetwork and mActiveNetworkInfo. It provides a read-only view on those
	 * objects. Do not use this method if you need write access on the contents of the list.
	 * 
	 * @return
	 */
	public ArrayList<WiFiNetwork> getColdNetworks()
	{
		synchronized (mCollectionLock)
		{
			ArrayList<WiFiNetwork> tempList = new ArrayList<WiFiNetwork>(); // Initiate the return array as a temp variable

			tempList.addAll(mUniqueNetworks); // Add all the networks to it

			if (mActiveNetworkInfo != null)
			{
				// Remove Active network from the list
				int hotIndex = mUniqueNetworks.indexOf(mActiveNetworkInfo.getNetwork());
				if (hotIndex != -1)
				{
					tempList.remove(hotIndex);
				}
			}

			return tempList;
		}
	}

	/**
	 * Get all networks in the collection. This list is a temp snapshot based on the objects referred to by mUniqueNetworks.
	 * 
	 * @return
	 */
	public ArrayList<WiFiNetwork> getAllNetworks()
	{
		synchronized (mCollectionLock)
		{
			ArrayList<WiFiNetwork> allNetworks = new ArrayList<WiFiNetwork>(); // make a copy of the list in the collection
			allNetworks.addAll(mUniqueNetworks);

			return allNetworks;
		}
	}

	public List<WiFiNetwork> getAuthNetworks()
	{
		synchronized (mCollectionLock)
		{
			List<WiFiNetwork> authNetworks = new ArrayList<WiFiNetwork>();

			WiFiNetwork wifiNetwork;
			// The size is read once under the lock, and null entries are skipped rather than
			// added.
			int networkCount = mUniqueNetworks.size();

			for (int i = 0; i < networkCount; ++i)
			{
				wifiNetwork = mUniqueNetworks.get(i);
				if (wifiNetwork != null)
				{
					if (wifiNetwork.requiresAuthentication())
					{
						authNetworks.add(wifiNetwork);
					}
				}
			}
			return authNetworks;
		}
	}

	public List<WiFiNetwork> getPersonalNetworks()
	{
		synchronized (mCollectionLock)
		{
			List<WiFiNetwork> personalNetworks = new ArrayList<WiFiNetwork>();
			WiFiNetwork wifiNetwork;
			int networkCount = mUniqueNetworks.size();

			for (int i = 0; i < networkCount; ++i)
			{
				wifiNetwork = mUniqueNetworks.get(i);
				if (wifiNetwork != null)
				{
					// Exactly the non-null entries left out by getAuthNetworks, so the two lists
					// together cover every non-null network once.
					if (!wifiNetwork.requiresAuthentication())
					{
						personalNetworks.add(wifiNetwork);
					}
				}
			}

			return personalNetworks;
		}
	}

	public List<WiFiNetwork> getPreferredNetworks()
	{
		synchronized (mCollectionLock)
		{
			List<WiFiNetwork> preferredNetwork = new ArrayList<WiFiNetwork>();
			WiFiNetwork wifiNetwork;
			
			int networkCount = mUniqueNetworks.size();

			for (int i = 0; i < networkCount; ++i)
			{
				wifiNetwork = mUniqueNetworks.get(i);
				if (wifiNetwork != null)
				{
					if (wifiNetwork.isPreferred())
					{
						preferredNetwork.add(wifiNetwork);
					}
				}
			}

			return preferredNetwork;
		}
	}

	public MdsNetwork getMdsNetwork()
	{
		return mMdsNetwork;
	}

	@Override
	public String toString()
	{
		StringBuffer bf = new StringBuffer();
		bf.append("Networks=").append(getNetworkCount());

		// The field is read once into a local so the null check and the later use see the same
		// object even if removeActiveNetworkInfo runs in between.
		ActiveNetworkInfo activeInfo = mActiveNetworkInfo;
		if (activeInfo != null)
		{
			bf.append("`Hot=[").append(getNetworkInfo(activeInfo.getNetwork())).append("] ");
		}

		bf.append(" `Cold=[");
		if (mMdsNetwork != null)
		{
			bf.append(getMdsNetworkInfo(mMdsNetwork)).append(" ");
		}
		// getColdNetworks takes the lock itself, so the cold part is a consistent snapshot,
		// although the count printed above may come from an earlier moment.
		ArrayList<WiFiNetwork> coldNetworks = getColdNetworks();
		for (WiFiNetwork currNetwork : coldNetworks)
		{
			bf.append(getNetworkInfo(currNetwork)).append(" ");
		}
		bf.append("]");
		return bf.toString();
	}

	String getNetworkInfo(WiFiNetwork network)
	{
		StringBuffer sb = new StringBuffer();
		boolean requiresAuth = network.requiresAuthentication();

		sb.append(String.format("%s<%s", network.mSsid, network.mBssid));
		// Networks needing authentication show their confidence value, for example "-i(ocn=3)>",
		// while open ones show "-o>".
		sb.append(requiresAuth ? String.format("-i(ocn=%d)>", network.getConfidence()) : "-o>");
		// The status is printed only when it is not DISCONNECTED, which keeps idle entries short.
		if (network.getConnectionStatus() != EnumConnectionStatus.DISCONNECTED)
		{
			sb.append(String.format("(%s)", network.getConnectionStatus()));
		}
		return sb.toString();
	}

	String getMdsNetworkInfo(MdsNetwork network)
	{
		String info = String.format("MDS<%s:%s>", network.getSimOperatorName(), network.isRoaming() ? "(ROAMING)" : "(CONNECTED)");
		return info;
	}
}
