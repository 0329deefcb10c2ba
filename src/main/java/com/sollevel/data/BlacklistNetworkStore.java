package com.sollevel.data;

import android.content.Context;
import android.text.format.DateUtils;

import com.sollevel.database.BlacklistNetworkHelper;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;

/**
 * Singleton that answers blacklist lookups from an in-memory cache and falls back to the database.
 * Only positive hits are cached, so every miss queries the database again.
 */
public class BlacklistNetworkStore {

	// logging variables
	private static String TAG = "OM.BlacklistNetworkStore";
	private static Context mContext;
	private static BlacklistNetworkStore mInstance = null;
	private long mLastGC;
	private BlacklistNetworkCache mCache;

	private BlacklistNetworkStore() {
		mLastGC = System.currentTimeMillis();
		mCache = new BlacklistNetworkCache();

	}

	public static synchronized BlacklistNetworkStore getInstance(Context context) {
		// The context is replaced on every call, even after the instance exists. Database lookups
		// use the most recent one.
		mContext = context;
		if (mInstance == null) {
			mInstance = new BlacklistNetworkStore();
		}

		return mInstance;
	}

	/**
	 * Blocks copies of the singleton.
	 */
	public BlacklistNetworkStore clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(
				"Cannot clone blacklistNetworkStore object");
	}

	public boolean isNetworkBlacklisted(String ssid, String mac) {
		boolean found = false;
		// A null or empty ssid returns false without touching the cache or the database.
		if ((ssid != null) && ssid.length() > 0) {
			long dbMac = parseUnsignedHex(mac);

			if (null != mCache) {
				// The check for whether the network is listed in the DB, the
				// searching for the network in the cache, and the creation of
				// the cache entry if it's in the DB, are all within the same
				// synchronized block -- if we split this into separate blocks,
				// a test for a new network could find that it's not in the DB,
				// a second test for the same network could start before the
				// first test could create a cache entry, then that second test
				// could add the network to the cache and return that it IS
				// listed, and THEN the first test would create the cache entry
				// (over the top of the cache entry for the second test) and
				// return that it is NOT listed, according to a blocking DB
				// insert/delete operation...

				synchronized (mCache) {

					BlacklistNetworkRecord rec = this.getCacheRecord(ssid,
							dbMac);

					if (rec != null) {
						rec.updateAccessTime();
						found = true;

					} else {

						if ((BlacklistNetworkHelper.getInstance(mContext)
								.select(ssid, dbMac)) != null) {

							// found the network, make a cache record and set
							// its times.

							rec = new BlacklistNetworkRecord(ssid, dbMac);
							mCache.put(makeKey(ssid, dbMac), rec);
							rec.updateAccessTime();
							found = true;

						}
					}

				}
			}
		}
		// Runs on every lookup, including empty-ssid ones. It only sweeps once more than two hours
		// have passed since the last sweep.
		this.garbageCollect();
		if (found) {
			Log.d(TAG, ssid, " ", "is blacklisted");

		} else {
			Log.d(TAG, ssid, " ", "is not blacklisted");
		}

		return found;
	}

	/**
	 * Removes the colons and reads the rest as hex. For example, "00:1a:2b:3c:4d:5e" becomes
	 * 0x001A2B3C4D5E = 112394521950. A null or empty mac gives 0. A non-hex part throws
	 * NumberFormatException. Input wider than 64 bits keeps only its low 64 bits.
	 */
	private long parseUnsignedHex(String mac) {
		long dbMac = 0;
		if (!(StringUtil.isNullOrEmpty(mac))) {
			String[] hexes = mac.split(":");
			StringBuilder hexString = new StringBuilder(hexes[0]);
			for (int i = 1; i < hexes.length; i++) {
				hexString.append(hexes[i]);
			}
			BigInteger bigInt = new BigInteger(hexString.toString(), 16);
			dbMac = bigInt.longValue();
		}
		return dbMac;
	}

	private BlacklistNetworkRecord getCacheRecord(String ssid, long mac) {
		BlacklistNetworkRecord rec = mCache.get(this
				.makeKey(ssid, mac));
		return rec;
	}

	/**
	 * @brief remove all items in cache
	 */
	public void clearCache() {
		synchronized (mCache) {
			mCache.clear();
		}
	}

	/**
	 * @brief garbage collector for cache : every 2 hours looks for cache items
	 *        older than 2 hours.
	 */
	private void garbageCollect() {
		// The sweep interval and the idle limit are both 2 hours. A record idle just over 2 hours
		// can survive until the next sweep, so it may stay nearly 4 hours.
		final long timeoutInMillis = 2 * (DateUtils.HOUR_IN_MILLIS);
		long now = System.currentTimeMillis();

		synchronized (mCache) {
		if (now - mLastGC > timeoutInMillis) {
			mLastGC = now;

			int count = 0;
			Collection<BlacklistNetworkRecord> records = mCache.values();

			for (Iterator<BlacklistNetworkRecord> itr = records.iterator(); itr
					.hasNext();) {
				BlacklistNetworkRecord rec = itr.next();

				if (now - rec.getLastAccessTime() > timeoutInMillis) {
					++count;
					itr.remove();
				}
			}
			Log.i(TAG, String.format(
					"garbageCollect purged %d record, %d remaining in cache",
					count, mCache.size()));
		}
		}
	}

	/**
	 * For example, ssid "Home" and MAC 112394521950 give "Home:112394521950".
	 */
	private String makeKey(String ssid, long mac) {
		return ssid + ":" + mac;
	}
}
