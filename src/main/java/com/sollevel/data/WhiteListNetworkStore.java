/*
 * Decides whether a Wi-Fi network, given by SSID and MAC address, is whitelisted. It checks an
 * in-memory cache first and falls back to a database lookup through a helper, caching any hit it
 * finds there. A single shared instance owns the cache, and every lookup also triggers a periodic
 * sweep of stale records. The cache object serves as the lock for lookups, clearing and sweeping.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.database.WhiteListNetworkHelper;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;

public class WhiteListNetworkStore {

	private long mLastGC;
	
	private WhiteListNetworkCache mCache;
	private static Context mContext = null;
	
	private static String TAG = "OM.WhiteListNetworkStore";	

	private static WhiteListNetworkStore 	mInstance = null;
		
	private WhiteListNetworkStore() {
		mLastGC = System.currentTimeMillis();
		mCache = new WhiteListNetworkCache(); 
	}
			
	public synchronized static WhiteListNetworkStore getInstance(Context context) {
		// The context is replaced on every call, so database lookups use whichever context was
		// passed most recently.
		mContext = context;
		if (mInstance == null) {
			mInstance = new WhiteListNetworkStore();
		}
		return mInstance;
	}
	
	@Override
	public WhiteListNetworkStore clone() throws CloneNotSupportedException {
		CloneNotSupportedException e = new CloneNotSupportedException("Cannot clone whitelistNetworkStore object");
		throw e;
	}	
	
	public boolean isNetworkWhiteListed(String ssid, String macAddress)
	{
		boolean whiteListed = false;
		// A null or empty SSID is reported as not whitelisted without touching the cache or the
		// database.
		if (ssid != null && ssid.length() > 0) {
			long dbMac = parseUnsignedHex(macAddress);
			if (mCache != null) {
				WhiteListNetworkRecord rec;
				synchronized (mCache) {
					rec = getCacheRecord(ssid, dbMac);
					if (rec != null) {
						rec.updateAccessTime();
						whiteListed = true;
					} else if (WhiteListNetworkHelper.getInstance(mContext).select(ssid, dbMac) != null) {
						rec = new WhiteListNetworkRecord(ssid, dbMac);
						mCache.put(makeKey(ssid, dbMac), rec);
						rec.updateAccessTime();
						whiteListed = true;
					}
				}
			}
		}

		// The sweep runs after every lookup, including ones with an empty SSID.
		garbageCollect();
		if (whiteListed) {
			Log.d(TAG, new Object[]{ssid, "is whitelisted"});
		} else {
			Log.d(TAG, new Object[]{ssid, "is not whitelisted"});
		}
		
		return whiteListed;
	}
		
	/**
	 * Colons are stripped and the rest is read as hex, so "00:1a:2b" becomes 0x1a2b, which is
	 * 6699. Null or empty text gives 0, and non-hex text makes BigInteger throw
	 * NumberFormatException.
	 */
	private long parseUnsignedHex(String text) {
		long dbMac = 0;
		if (StringUtil.isNullOrEmpty(text))
			return dbMac;
		
		String[] atoms = text.split(":");
		StringBuilder sb = new StringBuilder(atoms[0]);
		for (int i = 1; i < atoms.length; i++)
			sb.append(atoms[i]);
		BigInteger bigInt = new BigInteger(sb.toString(), 16);
		dbMac = bigInt.longValue();
		
		return dbMac;
	}
	
	private WhiteListNetworkRecord getCacheRecord(String ssid, long mac)
	{
		WhiteListNetworkRecord record = mCache.get(makeKey(ssid, mac));
		return record;
	}
	
	public void clearCache()
	{
		synchronized(mCache){
			mCache.clear();
		}
	}
	
	
	private void garbageCollect() {

		/*
		 * this is called infrequently, so iterate through the entire map and
		 * delete old entries
		 */

		long now = System.currentTimeMillis();

		synchronized (mCache) {
		// This check limits sweeps to at most one every 120 minutes, and only a lookup can start
		// one.
		if (now - mLastGC > 7200000) { // 120 mins in millis
			mLastGC = now; // new GC timestamp
			int count = 0;
			Collection<WhiteListNetworkRecord> records = mCache.values();
			for (Iterator<WhiteListNetworkRecord> itr = records.iterator(); itr.hasNext();) {
				WhiteListNetworkRecord rec = itr.next();
				if (now - rec.getLastAccessTime() > 7200000) {
					count++;
					// Removing through the iterator avoids modifying the collection while it is
					// being iterated.
					itr.remove();
				}
			}

			Log.i(TAG, new Object[]{String.format("garbageCollect purged %d record, %d remaining in cache", count, mCache.size())});
		}
		}
	}
	
	private String makeKey(String ssid, long mac) {
		// The key joins the SSID with the decimal form of the MAC, for example "Home:6699".
		return ssid + ":" + mac;
	}
}
