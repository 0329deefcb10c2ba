/*
 * Caches evaluated access-point responses in two SQLite tables and an in-memory map. add writes
 * one networks_cache row per BSSID of a response, keyed by createId, with an expiry that depends
 * on how the network was evaluated, and mirrors each row into the map. getResponse reads the map
 * first and falls back to the table, loading matching rows into the map before checking expiry
 * again. The probe_cache table holds one key per SSID-BSSID pair with a one-day expiry, handled by
 * its own add, purge and list methods. The public query and update methods are synchronized on the
 * instance, and the private helpers that touch the map run only from inside them.
 */
package com.sollevel.themis.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.networksvc.OMNetwork;
import com.sollevel.themis.ThemisAPResponse;
import com.sollevel.themis.ThemisDebugSettings;
import com.sollevel.themis.ThemisHandler;
import com.sollevel.themis.ThemisNetworksResponse;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Contains methods to perform sqlite db actions for the themis api response
 * cache.
 *
 */
public class CacheManager extends SQLiteOpenHelper {

    private static final String TAG = "OM.Themis.Db.CacheManager";

    private static final String DATABASE_NAME = "themis_db";
    /**
     * Raising this version makes onUpgrade drop and rebuild networks_cache.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "networks_cache";
    private static final String PROBE_TABLE_NAME = "probe_cache";

    /**
     * The id column is the primary key and holds createId(ssid, bssid), so each SSID-BSSID pair
     * has at most one row.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_MAC = "mac";
    private static final String COLUMN_SSID = "ssid";
    private static final String COLUMN_AP_RESPONSE = "ap_response";
    private static final String COLUMN_EXPIRY_TIME = "expiry_time";
    /**
     * Holds an EnumEvaluationResult constant name as text; deleteExpiredUnknownRows compares this
     * text.
     */
    private static final String COLUMN_EVAL_RESULT = "eval_res";
    private static final String COLUMN_TTL = "ttl";

    private static final String PROBE_COLUMN_KEY = "key";
    private static final String CACHE_MAINTENANC_ACTION = "cache_maintenance_action";

    /**
     * The constant names are stored as text, and deletion relies on their string order:
     * false_positive < ipass_unknown < yes_ipass.
     */
    private enum EnumEvaluationResult {
        yes_ipass, ipass_unknown, false_positive
    }

    /**
     * Durations in milliseconds held as int; the largest, 72 hours, is 259,200,000 and stays
     * within int range.
     */
    final int A_SEC = 1000;
    final int A_MIN = 60 * A_SEC;
    final int AN_HOUR = 60 * A_MIN;
    final int A_DAY = 24 * AN_HOUR;

    /**
     * add picks 4 hours (14,400,000 ms) for a normal evaluation and 1 hour for a false positive;
     * only upgradeSuccessfullyConnectedNetwork assigns 72 hours, and only to rows still at the
     * 4-hour TTL.
     */
    final int IPASS_NETWORK_TTL = 4 * AN_HOUR;
    final int FALSE_POSITIVE_NETWORK_TTL = 1 * AN_HOUR;
    final int CONNECTED_IPASS_NETWORK_TTL = 72 * AN_HOUR;
    /**
     * Same span as A_DAY but as a long; it is the alarm interval and the lifetime of probe rows.
     */
    private static final long ONE_DAY_IN_MILISECONDS = 86400000L;
    /**
     * Age after which performMaintenance empties the map, measured from mLastClearedTime.
     */
    private final long CACHE_CLEAR_DURATION = 2 * AN_HOUR;

    private AlarmManager mAlarmManager;
    /**
     * Kept so unregisterCacheMaintenanceReceiver can cancel the same alarm.
     */
    PendingIntent mPending;

    private CacheMaintenanceReceiver mCacheMaintenanceReceiver;

    /**
     * Probe rows hold only a createId key and an expiry. onUpgrade does not drop this table, and
     * IF NOT EXISTS keeps onCreate from failing while it remains.
     */
    private static final String CREATE_PROBE_TABLE = "CREATE TABLE IF NOT EXISTS " + PROBE_TABLE_NAME + "(" +
            PROBE_COLUMN_KEY + " TEXT PRIMARY KEY," +
            COLUMN_EXPIRY_TIME + " INTEGER NOT NULL)";

    /**
     * Time of the last size- or age-based clear; the clears done by deleteAll,
     * deleteExpiredUnknownRows and resetExpiryTime do not update it.
     */
    private long mLastClearedTime;
    /**
     * In-memory mirror of networks_cache rows keyed by createId. It is emptied as a whole rather
     * than evicted per entry, so it can hold expired entries until the next clear.
     */
    private LinkedHashMap<String, CachedThemisResponse> mThemisResponseCache;

    /**
     * Holds the raw JSON text rather than a parsed object, so each lookup parses it again.
     */
    private class CachedThemisResponse {
        final long expiryTime;
        final String themisAPResponse;

        private CachedThemisResponse(long expiryTime, String themisAPResponse) {
            this.expiryTime = expiryTime;
            this.themisAPResponse = themisAPResponse;
        }
    }

    /**
     * Create instance of the Cache manager.
     * @param context
     * @param themisHandler
     */
    public CacheManager(Context context, ThemisHandler themisHandler) {

        // The maintenance clock starts at construction, so the first age-based clear comes just
        // over two hours later.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mLastClearedTime = System.currentTimeMillis();
        mThemisResponseCache = new LinkedHashMap<String, CachedThemisResponse>();
        mCacheMaintenanceReceiver = new CacheMaintenanceReceiver(themisHandler);
        // Runs on every construction; setupAlarm cancels any alarm for the same PendingIntent
        // first, so repeated construction does not stack alarms.
        registerCacheMaintenanceReceiver(context);
        setupAlarm(context);
    }

    private void setupAlarm(Context context) {

        // The target class, action and request code 3 identify this PendingIntent, and cancel
        // matches on them.
        Intent i = new Intent(context, CacheMaintenanceReceiver.class);
        i.setAction(CACHE_MAINTENANC_ACTION);
        mPending = PendingIntent.getBroadcast(context, 3, i, 0);
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(mPending);
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // First run is five minutes (300,000 ms) from now, then every 24 hours; RTC alarms do not
        // wake the device, so a run due during sleep waits until it wakes.
        cal.add(Calendar.MILLISECOND, 5 * 60 * 1000);
        mAlarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), ONE_DAY_IN_MILISECONDS, mPending);
    }

    /**
     * Register a broadcast receiver to receive intent for time based cache maintenance tasks.
     */
    private void registerCacheMaintenanceReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(CACHE_MAINTENANC_ACTION);
        // Registered with LocalBroadcastManager, so it receives only intents with this action sent
        // through that manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(mCacheMaintenanceReceiver, intentFilter);
    }

    /**
     * Unregister the broadcastreceiver.
     */
    public void unregisterCacheMaintenanceReceiver(Context context) {
        // Removes the receiver and cancels the daily alarm so neither outlives this instance;
        // close does neither.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mCacheMaintenanceReceiver);
        if (mAlarmManager != null)
            mAlarmManager.cancel(mPending);
    }

    /**
     * Create the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because id is the primary key, a second insert for the same SSID-BSSID pair fails, which
        // is why add deletes the old row first.
        String create = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_ID + " TEXT PRIMARY KEY," +
                COLUMN_MAC + " TEXT NOT NULL," +
                COLUMN_SSID + " TEXT NOT NULL," +
                COLUMN_AP_RESPONSE + " TEXT NOT NULL," +
                COLUMN_EXPIRY_TIME + " INTEGER NOT NULL," +
                COLUMN_EVAL_RESULT + " TEXT NOT NULL," +
                COLUMN_TTL + " INTEGER NOT NULL)";
        db.execSQL(create);
        db.execSQL(CREATE_PROBE_TABLE);
    }

    /**
     * Delete any previous existence of the table and recreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // Only networks_cache is dropped; probe_cache rows survive an upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        } catch (Exception e) {
            Log.e("Failed to drop table");
        }
        // Runs even when the drop threw.
        onCreate(db);
    }

    /**
     * Create a unique id for the row from the ssid and bssid.
     */
    public String createId(String ssid, String bssid) {

        // Only the BSSID is lowercased, so SSID case matters: "Home" with "AA:BB" gives
        // "Home-aa:bb", and "home" would be a different key. A null bssid throws.
        return String.format("%s-%s", ssid, bssid.toLowerCase());
    }

    /**
     * Add a row to the db that represents all data about a ssid bssid combo and also populates
     * the local cache.
     *
     * @param network
     * @param response
     */
    public synchronized void add(WiFiNetwork network, ThemisAPResponse response) {

        Log.d(TAG, "Adding data for network ", network.mSsid);
        SQLiteDatabase db = getWritableDatabase();
        
        // TTL is 1 hour for a false positive, otherwise 4 hours; adding at time T for a normal
        // network gives expiry T + 14,400,000, shared by every BSSID row of this call.
        try {
            // TTL value
            long ttl = network.isThemisFalsePositiveNetwork() ? FALSE_POSITIVE_NETWORK_TTL : IPASS_NETWORK_TTL;
            // The empty-response check comes first, so a network that is both a false positive and
            // empty is stored as ipass_unknown, yet keeps the 1-hour false-positive TTL chosen
            // above.
            EnumEvaluationResult eval_res;
            if (network.hasEmptyThemisNetworksResponse())
                eval_res = EnumEvaluationResult.ipass_unknown;
            else if (network.isThemisFalsePositiveNetwork())
                eval_res = EnumEvaluationResult.false_positive;
            else
                eval_res = EnumEvaluationResult.yes_ipass;

            // Expiry date time value
            long expiryDateTime = System.currentTimeMillis() + ttl;

            // SSID
            String ssid = response.mSSID;

            // Serialized once; every BSSID row of this response stores the same JSON text.
            String responseJson = response.getJsonString();
            
            // Iterate through the BSSID list and add a row for each of the bssid's
            for (String bssid : response.mBSSIDList) {

                // Same key used by delete and by the map lookup. The delete below removes both the
                // table row and the map entry, so the insert does not collide with the primary
                // key.
                String id = createId(ssid, bssid); // sanitize ssid and bssid

                // first delete any previous existing rows for this ssid bssid combo.
                delete(ssid, bssid);

                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, id);
                values.put(COLUMN_MAC, bssid.toLowerCase());
                values.put(COLUMN_SSID, ssid);
                values.put(COLUMN_AP_RESPONSE, responseJson);
                values.put(COLUMN_EXPIRY_TIME, expiryDateTime);
                values.put(COLUMN_EVAL_RESULT, eval_res.toString());
                values.put(COLUMN_TTL, ttl);

                long row = db.insert(TABLE_NAME, null, values);
                // populate the local cache:
                addResponseToLocalCache(id, responseJson, expiryDateTime);

                if (row == -1)
                    Log.i(TAG, String.format("Failed to add %s-%s data to networks cache", ssid, bssid));
                else
                    Log.d(TAG, String.format("Added %s-%s data to networks cache", ssid, bssid));
            }
        } catch (Exception e) {
            // An exception ends the loop, leaving rows already written for earlier BSSIDs in
            // place; nothing is rethrown.
            Log.e(TAG, "Could not add ssid-bssid data to networks cache ", network.getSSID(), network.getBSSID());
        }
    }

    /**
     * Add the cache entry to the local cache.
     * @param key
     * @param responseJson
     * @param expiryTime
     */
    private void addResponseToLocalCache(String key, String responseJson, long expiryTime) {
        // perform a clean up before inserting it.
        performMaintenance();
        // Maintenance runs before the put, so the new entry always survives it; the map reaches at
        // most 201 entries, since 200 entries are kept, grow to 201, and the next add clears
        // first.
        CachedThemisResponse cachedThemisResponse = new CachedThemisResponse(expiryTime, responseJson);
        mThemisResponseCache.put(key, cachedThemisResponse);
    }

    /**
     * Perform local cache maintenance. This function clears the local cache periodically
     * so there isn't too much data in memory.
     */
    private void performMaintenance() {

        Collection<CachedThemisResponse> values = mThemisResponseCache.values();
        // Either more than 200 entries or more than 2 hours (7,200,000 ms) since the last clear
        // empties the whole map and restarts the clock.
        if (values.size() > 200 || isClearDurationElapsed()) {
            mLastClearedTime = System.currentTimeMillis();
            mThemisResponseCache.clear();
        }
    }

    private boolean isClearDurationElapsed() {
        long currentTime = System.currentTimeMillis();
        // Strictly greater: exactly two hours after the last clear does not count as elapsed.
        return currentTime - mLastClearedTime > CACHE_CLEAR_DURATION;
    }

    /**
     * Delete the ssid bssid combo from db and local cache.
     * @param network
     */
    public synchronized void delete(WiFiNetwork network) {
        // The lowercasing here is repeated inside createId and changes nothing further.
        delete(network.mSsid, network.mStrippedBssid.toLowerCase());
    }

    /**
     * Delete the row from db and local cache.
     * @param ssid
     * @param bssid
     */
    private synchronized void delete(String ssid, String bssid) {

        SQLiteDatabase db = getWritableDatabase();
        String id = createId(ssid, bssid);

        // The map entry below is removed even when the table delete throws.
        try {
            String whereClause = String.format("%s =?", COLUMN_ID);
            db.delete(TABLE_NAME, whereClause, new String[] {id});

        } catch (Exception e) {
            Log.e(TAG, "Could not delete ssid-bssid combo data from networks cache ", ssid, bssid);
        }
        // delete from local cache.
        mThemisResponseCache.remove(id);
    }

    /**
     * Check if the ssid is present in the networks_cache table.
     * @param ssid
     */
    public synchronized boolean isSsidPresentInCache(String ssid) {

        // Null or empty input returns false without opening the database.
        if (StringUtil.isNullOrEmpty(ssid))
            return false;

        boolean retVal = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        try {
            String whereClause = String.format("%s =?", COLUMN_SSID);
            // Every row with this SSID is checked, whatever its BSSID and whether or not it has
            // expired.
            cursor = db.query(TABLE_NAME, new String[] { COLUMN_AP_RESPONSE },
                    whereClause, new String[] {ssid}, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String jsonString = cursor.getString(0);
                    ThemisAPResponse tr = ThemisAPResponse.parseJson(jsonString);
                    if (tr != null) {
                        ArrayList<ThemisNetworksResponse> tnList = tr.getThemisNetworksResponse();
                        // A row counts only if its JSON parses and carries a non-empty networks
                        // list.
                        if (tnList != null && tnList.size() > 0) {
                            retVal = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A query or parse failure is logged and reported as absent.
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retVal;
    }

    /**
     * Find the match for the WifiNetworks this omnetwork contains.
     * @param omNetwork
     * @param ignoreExpirytime flag to accept rows whose expiry time is over
     */
    public synchronized ThemisAPResponse getResponse(OMNetwork omNetwork, boolean ignoreExpirytime) {
        ThemisAPResponse apResponse = null;

        // A null network and disabled cache usage in debug settings both give null, the same as a
        // miss.
        if (omNetwork != null && !ThemisDebugSettings.cacheUsageDisabled()) {
            List<WiFiNetwork> wifiNetworksList = omNetwork.getWifiNetworks();
            // All or nothing: if any WiFiNetwork of the group lacks a usable cached response, the
            // result is null; an empty list also gives null.
            for (WiFiNetwork wiFiNetwork : wifiNetworksList) {
                ThemisAPResponse themisResponse = getResponse(wiFiNetwork, ignoreExpirytime);
                if (themisResponse == null) {
                    apResponse = null;
                    break;
                } else {
                    // The first network's response is the one returned; later responses only
                    // confirm a hit, and each network's lowercase stripped BSSID, the first one's
                    // included, is appended to the returned BSSID list.
                    if (apResponse == null)
                        apResponse = themisResponse;

                    apResponse.mBSSIDList.add(wiFiNetwork.mStrippedBssid.toLowerCase());
                }
            }
        }

        if (apResponse != null)
            Log.i(TAG, String.format("Cached response for %s => %s", apResponse.toString(), apResponse.getJsonString()));

        return apResponse;
    }

    /**
     * Returns the API response for a given network.
     * @param network
     */
    private synchronized ThemisAPResponse getResponse(WiFiNetwork network, boolean ignoreExpiryTime) {

        // On a map miss the matching table rows are loaded into the map and the map is read again,
        // so the same expiry rule covers both paths.
        ThemisAPResponse apResponse = getThemisResponseFromLocalCache(network, ignoreExpiryTime);

        if (apResponse == null) { // enter it into the local cache if we didn't find it there.
            Cursor cursor = null;
            SQLiteDatabase db;

            try {
                db = getReadableDatabase();
                String whereClause = String.format("%s = ? and %s = ?", COLUMN_SSID, COLUMN_MAC);
                // SSID and lowercase MAC together match at most one row, since the primary key id
                // is built from the same two values.
                cursor = db.query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_AP_RESPONSE, COLUMN_EXPIRY_TIME },
                        whereClause, new String[] {network.getSSID(), network.mStrippedBssid.toLowerCase()}, null, null, null);

                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String responseJson = cursor.getString(1);
                    long expiryTime = cursor.getLong(2);

                    // Expired rows are loaded too and filtered only by the second lookup, unless
                    // ignoreExpiryTime is set; each load may trigger a full clear first.
                    addResponseToLocalCache(id, responseJson, expiryTime);
                }
            } catch (Exception e) {
                // After a failure the retry below finds nothing new in the map.
                Log.e(TAG, e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            apResponse = getThemisResponseFromLocalCache(network, ignoreExpiryTime);
        }
        return apResponse;
    }

    /**
     * Retrieve the response for the wifi network from the local cache.
     */
    private ThemisAPResponse getThemisResponseFromLocalCache(WiFiNetwork network, boolean ignoreExpiryTime) {

        // Key built from getSSID() and the stripped BSSID, matching the id that add writes.
        CachedThemisResponse cachedThemisResponse = mThemisResponseCache.get(createId(network.getSSID(), network.mStrippedBssid));
        ThemisAPResponse apResponse = null;

        if (cachedThemisResponse != null) {
            apResponse = ThemisAPResponse.parseJson(cachedThemisResponse.themisAPResponse);
            // The parsed response's SSID is overwritten with the network's own SSID.
            apResponse.mSSID = network.getSSID();
        }

        // Expiry is inclusive: an entry whose expiry equals the current time counts as expired.
        // With ignoreExpiryTime any cached entry is returned, however old.
        if (!ignoreExpiryTime) {
            if (cachedThemisResponse == null ||
                    cachedThemisResponse.expiryTime <= System.currentTimeMillis()) {
                apResponse = null;
            }
        }

        return apResponse;
    }

    /**
     * Delete all rows from the networks_cache table whose expiry_time is over
     * and whose evaluation result compares at or below 'ipass_unknown'.
     */
    public synchronized int deleteExpiredUnknownRows() {

        // Clearing first means no deleted row can still be served from memory; surviving rows
        // reload from the table on the next lookup.
        mThemisResponseCache.clear();
        SQLiteDatabase db = getWritableDatabase();
        int rows_deleted = 0;
        long current_time = System.currentTimeMillis();

        try {
            // Both arguments are bound as strings. expiry_time has integer affinity, so the time
            // compares numerically, while eval_res compares as text: expired "false_positive" and
            // "ipass_unknown" rows are at or below "ipass_unknown" and are deleted, and
            // "yes_ipass" sorts higher and is kept.
            String whereClause = String.format("%s <=? and %s <=?", COLUMN_EXPIRY_TIME, COLUMN_EVAL_RESULT);
            rows_deleted = db.delete(TABLE_NAME, whereClause,
                    new String[] { Long.toString(current_time), EnumEvaluationResult.ipass_unknown.toString()});
            Log.i(TAG, "Deleted expired 'ipass_unknown' rows, count = ", rows_deleted);
        } catch (Exception e) {
            Log.e(TAG, "Could not delete expired data from networks cache");
        }
        return rows_deleted;
    }

    /**
     * Gives a connected network's row a 72-hour lifetime: expiry becomes now + 259,200,000 ms and
     * ttl becomes 72 hours. The ttl filter matches only rows still at the 4-hour TTL, so
     * false-positive and already upgraded rows are left alone; the return is the number of rows
     * changed, 0 or 1.
     */
    public synchronized int upgradeSuccessfullyConnectedNetwork(WiFiNetwork network) {

        SQLiteDatabase db = getWritableDatabase();
        int rows_updated = 0;
        long current_time = System.currentTimeMillis();

        try {
            String whereClause = String.format("%s =? and %s =?", COLUMN_ID, COLUMN_TTL);

            // createId lowercases the stripped BSSID, so this matches the stored id.
            String key = createId(network.mSsid, network.mStrippedBssid);

            ContentValues ucv = new ContentValues();
            ucv.put(COLUMN_EXPIRY_TIME, (long) (current_time + CONNECTED_IPASS_NETWORK_TTL));
            ucv.put(COLUMN_TTL, CONNECTED_IPASS_NETWORK_TTL);

            // The old TTL is bound as text, "14400000", and compares numerically against the
            // integer column.
            String whereArgs[] = new String[] { key, Long.toString(IPASS_NETWORK_TTL) };
            rows_updated = db.update(TABLE_NAME, ucv, whereClause, whereArgs);

            Log.i(TAG, "Updated rows, count = ", rows_updated);
        } catch (Exception e) {
            Log.e(TAG, "Could not update data in networks cache");
        }
        return rows_updated;
    }

    /**
     * Clear all rows from the networks_cache and probe_cache tables.
     */
    public synchronized void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // A where clause of "1" matches every row, so delete returns the number removed.
            int rows_deleted = db.delete(TABLE_NAME, "1", null);
            Log.i(TAG, "Deleted ", TABLE_NAME, " all rows, count = ", rows_deleted);
            rows_deleted = db.delete(PROBE_TABLE_NAME, "1", null);
            Log.i(TAG, "Deleted ", PROBE_TABLE_NAME, " all rows, count = ", rows_deleted);
            
            // clear local cache.
            mThemisResponseCache.clear();
        } catch (Exception e) {
            Log.e(TAG, "Exception = ", e);
        }
    }

    /**
     * Only delegates to SQLiteOpenHelper; the receiver and alarm are handled by
     * unregisterCacheMaintenanceReceiver.
     */
    @Override
    public void close() {

        super.close();
    }

    /**
     * Add a row to the probe table for each bssid of the response, replacing any existing row.
     * @param apResponse
     */
    public synchronized void addProbeResponse(ThemisAPResponse apResponse) {

        SQLiteDatabase db = getWritableDatabase();

        long currentTime = System.currentTimeMillis();
        try {
            // All rows written by one call share one expiry, one day (86,400,000 ms) after the
            // call.
            long expiryTime = currentTime + ONE_DAY_IN_MILISECONDS;
            for (String bssid : apResponse.mBSSIDList) {
                String key = createId(apResponse.mSSID, bssid);

                // Add a row into the probe table
                ContentValues insertVals = new ContentValues();
                insertVals.put(PROBE_COLUMN_KEY, key);
                insertVals.put(COLUMN_EXPIRY_TIME, expiryTime);
                
                // clear the row from the table
                int num = db.delete(PROBE_TABLE_NAME,
                        String.format("%s =?", PROBE_COLUMN_KEY), new String[] {key});
                Log.v(TAG, "Deleted " + num + " from " + PROBE_TABLE_NAME);
                        
                // The row for this key was removed just above, so the insert replaces it and a
                // repeat call refreshes the expiry.
                long insert = db.insert(PROBE_TABLE_NAME, null, insertVals);
                if (insert == -1)
                    Log.e(TAG, "Could not insert row for ", apResponse.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // The database is closed after each call; later calls obtain it again through the
            // helper.
            db.close();
        }
    }

    /**
     * Delete all rows from 'probe_cache' table whose expiry time is over.
     */
    public synchronized void deleteExpiredProbeRows() {

        SQLiteDatabase db = getWritableDatabase();
        try {
            // Inclusive: rows expiring exactly now are removed. networks_cache is untouched.
            String whereClause = String.format("%s <=?", COLUMN_EXPIRY_TIME);
            db.delete(PROBE_TABLE_NAME, whereClause, new String[] { Long.toString(System.currentTimeMillis())});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Returns a list of probe ssids that are present in the probe cache.
     */
    public synchronized List<String> getCachedSsids() {

        List<String> ssids = new ArrayList<String>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        try {
            // Each returned string is a full probe key in createId form (SSID, dash, lowercase
            // BSSID), not a bare SSID; expired rows not yet removed are included.
            String select_distinct_statement = "select distinct key from probe_cache";
            cursor = db.rawQuery(select_distinct_statement, null);

            while (cursor.moveToNext()) {
                String ssid = cursor.getString(0);
                ssids.add(ssid);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return ssids;
    }

    /**
     * Sets every networks_cache row's expiry to now and clears the map. Because expiry checks are
     * inclusive, lookups without ignoreExpiryTime then miss, and deleteExpiredUnknownRows can
     * remove the unknown and false-positive rows. yes_ipass rows remain and are still returned
     * when ignoreExpiryTime is set. Probe rows keep their expiry.
     */
    public synchronized void resetExpiryTime() {

        mThemisResponseCache.clear();
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues ucv = new ContentValues();
            ucv.put(COLUMN_EXPIRY_TIME, System.currentTimeMillis());
            int rows_updated = db.update(TABLE_NAME, ucv, null, null);
            Log.i(TAG, "Updated expiry time for rows, count = ", rows_updated);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            db.close();
        }
    }
}
