/*
 * Answers whether an SSID and access point MAC form a manual-login network, using an in-memory
 * cache in front of the query database. A lookup first tries the cache under the exact MAC, then
 * under "any". On a miss it asks ManualLoginNetworkHelper.select and caches any hit. Cache access
 * happens under the mCache lock. Every lookup also runs a sweep, at most once an hour, that drops
 * records idle for over an hour.
 */
package com.sollevel.data.ManualLogin;

import android.content.Context;
import android.text.format.DateUtils;

import com.sollevel.util.Log;
import com.sollevel.util.MacAddressUtil;
import com.sollevel.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;

public class ManualLoginNetworkStore
{
	private  static ManualLoginNetworkStore mInstance = null;
	/**
	 * Replaced on every getInstance call; on a cache miss it is passed to
	 * ManualLoginNetworkHelper.getInstance.
	 */
	private static Context mContext = null;
	/**
	 * Set at construction, so the first sweep happens at least an hour after the store is created.
	 */
	private long mLastGC = System.currentTimeMillis(); 
	private ManualLoginNetworkCache mCache;


	private static String TAG = "OM.BlacklistNetworkStore";

	private ManualLoginNetworkStore()
	{
		mCache  = new ManualLoginNetworkCache();
	}

	public static synchronized ManualLoginNetworkStore getInstance(Context context)
	{
		mContext = context;
		if (mInstance == null)
			mInstance = new ManualLoginNetworkStore();

		return mInstance;
	}
	@Override
	public ManualLoginNetworkStore clone() throws CloneNotSupportedException
	{
		CloneNotSupportedException e = new CloneNotSupportedException("Cannot clone BlacklistNetworkStore object");
		throw e;
	}

	/**
	 * A null or empty ssid returns false without a lookup, but the sweep still runs. The cache key
	 * omits filterAction. Any exception is logged and reported as not found.
	 */
	private boolean checkDb(String ssid, String mac, String filterAction, String filterType)
	{
		boolean blFound = false;
		try
		{
			if (ssid != null && ssid.length() > 0 && mCache != null)
			{
				synchronized (mCache)
				{

					// Normalized once here, so the database comparison and the cache keys use the
					// same MAC form.
					mac = MacAddressUtil.convertToOMFormat(mac);
					ManualLoginNetworkRecord record = getCacheRecord(ssid, mac, filterType);
					if (record != null)
					{
						record.updateAccessTime();
						blFound = true;
					}
					else
					{
						ManualLoginNetworkHelper ml = ManualLoginNetworkHelper.getInstance(mContext);
						ManualLoginNetworkRecord ro = ml.select(ssid, mac, filterAction, filterType);

						if (ro != null)
						{
							// A wildcard row is cached under "any" rather than the caller's MAC.
							// Later lookups for other access points on the same ssid then hit the
							// cache through the fallback in getCacheRecord.
							if(StringUtil.isNullOrEmpty(ro.getMac())) mac = "any"; // matches ANY mac address
							else if(ro.getMac().equalsIgnoreCase("any")) mac = "any"; // matches ANY mac address
							record = new ManualLoginNetworkRecord(ssid, mac);
							mCache.put(makeKey(ssid, mac, filterType), record);
							record.updateAccessTime();
							blFound = true;
						}
					}
				}
			}
			// Runs on every call, under the cache lock.
			synchronized (mCache) { garbageCollect(); }
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Exception:", ex.getMessage());
		}
		return blFound;
	}
	private ManualLoginNetworkRecord getCacheRecord(String ssid, String mac, String type)
	{

		// Example: ssid Cafe and type ManualNetworkLogin try the key
		// "Cafe:<mac>:ManualNetworkLogin" first, then the key built from "any". Both lookups and
		// puts go through makeKey, so the keys stay consistent.
		ManualLoginNetworkRecord record = mCache.get(makeKey(ssid, mac, type));
		if (record == null)
		{
			record = mCache.get(makeKey(ssid, "any", type));
		}
		return record;
	}

	public void clearCache()
	{
		synchronized (mCache)
		{
			mCache.clear();
		}
	}

	private void garbageCollect()
	{
		long now = System.currentTimeMillis();
		// Example: with mLastGC at 10:00, calls before 11:00 skip the sweep; the first call after
		// 11:00 removes records last accessed more than an hour earlier.
		if (now - mLastGC > DateUtils.HOUR_IN_MILLIS)
		{
			mLastGC = now;
			int count = 0;
			Collection<ManualLoginNetworkRecord> records = mCache.values();
			Iterator<ManualLoginNetworkRecord> itr = records.iterator();        	
			while (itr.hasNext())
			{
				ManualLoginNetworkRecord rec = itr.next();
				// purge if not accessed for more than an hour
				if (now - rec.getLastAccessTime() > DateUtils.HOUR_IN_MILLIS)
				{
					count++;
					// Removing through the iterator avoids a ConcurrentModificationException from
					// the values view.
					itr.remove();
				}
			}
			Log.i(TAG, String.format("garbageCollect purged %d record, %d remaining in cache", 
					count, mCache.size()));
		}
	}

	private String makeKey(String ssid, String mac, String type)
	{
		return ssid + ":" + MacAddressUtil.convertToOMFormat(mac) + ":" + type;
	}

	public boolean isManualLoginNetwork(String ssid, String mac)
	{
		// Always asks with the same action and filter type, so all cache entries share one type
		// suffix.
		return checkDb(ssid, mac, "DoNotShowAsiPass", "ManualNetworkLogin");
	}
}
