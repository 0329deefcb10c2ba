/*
 * Keeps a single, process-wide store of connection records in one SQLite table, together with an
 * in-memory cache of per-network history. Each write goes through insert, which saves a row and
 * also adds require_auth records to the cache, but only for a key that is already cached. Two
 * reads serve different views. getRecentConnections lists successful rows that are still
 * displayed. getClientHistory returns require_auth rows for one ssid and bssid pair inside a day
 * window, and reads the database only on a cache miss. purge empties the cache, then removes rows
 * by age and by count. OpenHelper creates the schema and migrates older table layouts to version
 * 3.
 */
package com.sollevel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollevel.data.RecentConnectionRecord;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RecentConnectionHelper {

    private static final String TAG = "OM.RecentConnectionHelper";
    private static final String TABLE_NAME = "recent_connections";
    private static final String TABLE_NAME_BACKUP = "recent_connections_bk";
    private static final int DATABASE_VERSION = 3;
    private static final String DB_FILENAME = "recent_connections.db";
    private static final String IMPORT_EXPORT_FILE = "recent_connections.txt";
    /**
     * Caps how many rows getRecentConnections returns, and sets the starting capacity of its
     * Vector.
     */
    private static final int MAX_ITEMS = 20;
    /**
     * Compiled on the first insert and reused for every later one. close() releases it.
     */
    private SQLiteStatement mInsert;
    private final int NINTY_DAYS = 90;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private final long DAYIN_MILISECONDS = 86400000;
    /**
     * Starts at construction time. performMaintenance resets it each time it clears the cache.
     */
    private long mLastClearedTime = System.currentTimeMillis();
    /**
     * Two hours in milliseconds: 2 * 3,600,000.
     */
    private static final long CACHE_CLEAR_DURATION = 7200000L;
    /**
     * Maps createKey(ssid, bssid) to that pair's history records. Every access synchronizes on
     * this map, and performMaintenance depends on the caller already holding that lock.
     */
    private HashMap<String, List<RecentConnectionRecord>> mRecentConnectionsCache = new HashMap<String, List<RecentConnectionRecord>>();

    private OpenHelper mOpenHelper; // database

    /**
     * The queries project exactly these columns in this order, so cursor indexes match these array
     * indexes (3 is systime, the sort key). The migrations and insert bind by the same indexes, so
     * reordering this array breaks all of them.
     */
    private static final String[] mColumns = { "ssid", "timestamp", "dirId", "systime", "bssid", "connectionstatus", "connectionstatuscode", "rtnstatus", "latitude", "longitude", "connect_mode", "require_auth", "display", "active", "credstatus" };

    private static RecentConnectionHelper mInstance;

    private static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A SQLiteException is only logged, so a failed create leaves no table and later
            // queries fail inside their own catch blocks.
            Log.i(TAG, "Creating Table ", TABLE_NAME);
            try {
                db.execSQL("create table " + " " + TABLE_NAME +
                        " (id integer primary key autoincrement, " + " ssid text, " + " timestamp text, " + " dirId text , systime long , bssid text , connectionstatus integer , connectionstatuscode integer , rtnstatus integer , latitude real , longitude real , connect_mode integer , " + " require_auth integer , display integer , active integer , credstatus integer )");
            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * Version 1 rows keep only ssid, timestamp, dirId and systime. They are copied with
         * connectionstatus=1, rtnstatus=0, display=1, active=1 and credstatus=-1, and the other
         * new columns stay null.
         */
        private void migrateFromVersion1(SQLiteDatabase db) {
            Log.i(TAG, "Migarting from version 1");
            try {
                db.execSQL("alter table " + TABLE_NAME + " rename to " + TABLE_NAME_BACKUP);
            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage());
            }
            onCreate(db);
            int defaultCredVal = -1;
            try {
                String query = String.format(
                        "insert into %s ( %s,%s,%s,%s,%s,%s ,%s,%s,%s) select %s,%s,%s,%s,1,0,1,1, %s from %s",
                        TABLE_NAME, mColumns[0], mColumns[1], mColumns[2], mColumns[3], mColumns[5], mColumns[7], mColumns[12], mColumns[13], mColumns[14], mColumns[0],
                        mColumns[1], mColumns[2], mColumns[3], defaultCredVal, TABLE_NAME_BACKUP);
                db.execSQL(query);

                // Sits in the same try as the copy, so the backup table is dropped only after the
                // insert succeeds.
                db.execSQL("drop table " + TABLE_NAME_BACKUP);

            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * The select * plus one appended -1 assumes the backup table has every current column
         * except credstatus, in the same order and including id, so old ids are kept.
         */
        private void migratefromVerison2(SQLiteDatabase db) {
            Log.i(TAG, "Migarting from version 2");
            try {
                db.execSQL("alter table " + TABLE_NAME + " rename to " + TABLE_NAME_BACKUP);
            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage());
            }
            onCreate(db);
            int defaultCredVal = -1;
            try {
                String query = String.format("insert into %s select *, %s from %s", TABLE_NAME, defaultCredVal,TABLE_NAME_BACKUP);
                db.execSQL(query);
                db.execSQL("drop table " + TABLE_NAME_BACKUP);
            } catch (SQLiteException e) {
                Log.e(TAG, e.getMessage());
            }

        }

        /**
         * Each case runs a single migration straight to the current schema. Any other old version
         * drops the table and recreates it empty, discarding all rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                case 1:
                    migrateFromVersion1(db);
                    break;
                case 2:
                    migratefromVerison2(db);
                    break;
                default:
                    try {
                        db.execSQL("drop table " + TABLE_NAME);
                        onCreate(db);
                    } catch (SQLiteException e) {
                        Log.e(TAG, e.getMessage());
                    }
            }
        }
    }

    private RecentConnectionHelper(Context context) {
        // Building the helper does not open the file. The database opens on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new OpenHelper(context, DB_FILENAME, null, DATABASE_VERSION);
    }

    /**
     * Only the Context passed on the first call is used. Contexts passed on later calls are
     * ignored.
     */
    public static synchronized RecentConnectionHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new RecentConnectionHelper(context);
        return mInstance;
    }

    /***
     * Retrieves the most recent Accesspoints that connections were established to
     * @return a sorted list of the most recent connections by timestamp in descending order for those which were marked as display=1
     */
    public Vector<RecentConnectionRecord> getRecentConnections() {
        int count = 0;
        Vector<RecentConnectionRecord> recents = new Vector<RecentConnectionRecord>(MAX_ITEMS);
        String selection;
        String mSQLColumn = mColumns[5]; // connection status column
        // Only rows with connectionstatus=1 and display=1 qualify. clear() sets display to 0,
        // which removes rows from this list without deleting them.
        selection = mSQLColumn + "=1 and " + mColumns[12] + "=1";
        try {
            // The query is distinct over all projected columns, so identical rows collapse into
            // one. Results are ordered by systime, newest first, and the loop stops after
            // MAX_ITEMS.
            Cursor cursor = mOpenHelper.getReadableDatabase()
                    .query(true, TABLE_NAME, mColumns, selection, null, null, null, mColumns[3] + " desc",
                            null);
            if (cursor != null) {
                while (cursor.moveToNext() && count < MAX_ITEMS) {
                    String ssid = cursor.getString(0); // mColumns
                    String timestamp = cursor.getString(1);
                    String dirId = cursor.getString(2);
                    RecentConnectionRecord rec = new RecentConnectionRecord(ssid, timestamp, dirId);
                    recents.add(rec);
                    count++;
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
        }
        return recents;
    }

    /**
     * Gets the client connection history for the given network, using the cache when it holds records for it.
     *
     * @param ssid the network name
     * @param bssid the access point address; an invalid one yields an empty history
     * @param numofdays how many days back to look, 0 meaning 90 days
     * @return the records requiring authentication, newest first
     */
    public synchronized List<RecentConnectionRecord> getClientHistory(String ssid, String bssid, int numofdays) {
        List<RecentConnectionRecord> connRec = new ArrayList<RecentConnectionRecord>();
        if (!Util.isValidBssid(bssid)) {
            Log.i(TAG, "Not a valid bssid , no history returned");
            return connRec;
        }
        // A numofdays of 0 means 90 days. For example, 7 gives a cutoff of now − 7 × 86,400,000 =
        // now − 604,800,000 ms.
        long nbackDate = getbackDateinMilli(numofdays == 0 ? NINTY_DAYS : numofdays);
        List<RecentConnectionRecord> connRec1 = getRecordsFromCache(ssid, bssid, nbackDate);
        // Any cached entry for the key counts as a hit, even an empty list, and then the database
        // is not read. The list returned is a filtered copy of the cached list.
        if (connRec1 != null) {
            return connRec1;
        }
        connRec1 = new ArrayList<RecentConnectionRecord>();
        String selection;

        // sqlEscapeString quotes the value and doubles any embedded quotes, so it can be placed
        // directly into the selection string.
        String escSSID = DatabaseUtils.sqlEscapeString(ssid);
        String escBSSID = DatabaseUtils.sqlEscapeString(bssid);

        // systime holds epoch milliseconds, so the cutoff compares as a number. require_auth=1
        // matches the only records insert adds to the cache.
        selection = String.format("ssid=%s and bssid=%s and systime >=%d and require_auth=1", escSSID, escBSSID, nbackDate);
        try {
            Cursor cursor = mOpenHelper.getReadableDatabase().query(true, TABLE_NAME, mColumns, selection, null, null,
                    null, mColumns[3] + " desc", null);
            if (cursor != null) {
                RecentConnectionRecord rec;
                while (cursor.moveToNext()) {
                    String timeStamp;
                    // The stored timestamp text is not read. The record's timestamp is rebuilt
                    // from systime as a UTC SQL time string.
                    long timeInMilli = cursor.getLong(3);
                    timeStamp = StringUtil.getTimeSqlInUTC(timeInMilli);
                    // Arguments come from the cursor indexes in this order: 0, 2, 4, 5, 6, 8, 9,
                    // 10, 11, 7, 14. The display and active columns (12 and 13) are not read.
                    rec = new RecentConnectionRecord(cursor.getString(0), timeStamp, cursor.getString(2),
                            cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getDouble(8),
                            cursor.getDouble(9), cursor.getInt(10), cursor.getInt(11), cursor.getInt(7),
                            cursor.getInt(14), timeInMilli);
                    connRec1.add(rec);
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
        }
        // The cache receives its own copy, so changes the caller makes to the returned list do not
        // reach the cached list.
        addRecentConnectionRecordsToCache(ssid, bssid, new ArrayList<RecentConnectionRecord>(connRec1));
        return connRec1;

    }

    /**
     * Runs maintenance first, which may empty the whole map. A non-empty list is appended to the
     * end of an existing entry. Otherwise the entry is replaced, so an empty list overwrites
     * whatever was cached for that key.
     */
    private void addRecentConnectionRecordsToCache(String ssid, String bssid, List<RecentConnectionRecord> connRec) {

        synchronized (mRecentConnectionsCache) {
            performMaintenance();
            String key = createKey(ssid, bssid);
            List<RecentConnectionRecord> records = mRecentConnectionsCache.get(key);
            if (records != null && connRec != null && connRec.size() > 0) {
                records.addAll(connRec);
            } else
                mRecentConnectionsCache.put(key, connRec);
        }
    }

    /**
     * Only keys that getClientHistory has already loaded are extended. An uncached pair stays a
     * miss, and its next history read loads everything from the database. The nested lock on the
     * same map is reentrant.
     */
    private void addRecentConnectionRecordToCache(RecentConnectionRecord recentConnectionRecord) {
        synchronized (mRecentConnectionsCache) {
            performMaintenance();
            if (!mRecentConnectionsCache.containsKey(createKey(recentConnectionRecord.getSsid(), recentConnectionRecord.getBssid())))
                return;
            List<RecentConnectionRecord> recentConnectionRecordList = new ArrayList<RecentConnectionRecord>();
            recentConnectionRecordList.add(recentConnectionRecord);
            addRecentConnectionRecordsToCache(recentConnectionRecord.getSsid(), recentConnectionRecord.getBssid(), recentConnectionRecordList);
        }
    }

    /**
     * Returns null on a miss. On a hit it returns a copy without records older than timeStamp. For
     * example, a cutoff of 1000 drops a record with sysTime 999 and keeps one with 1000.
     */
    private List<RecentConnectionRecord> getRecordsFromCache(String ssid, String bssid, long timeStamp) {
        synchronized (mRecentConnectionsCache) {
            String key = createKey(ssid, bssid);
            List<RecentConnectionRecord> recentConnectionRecords = mRecentConnectionsCache.get(key);
            if (recentConnectionRecords != null)
                recentConnectionRecords = new ArrayList<RecentConnectionRecord>(recentConnectionRecords);
            // Remove the records older than the timeStamp provided
            if (recentConnectionRecords != null && recentConnectionRecords.size() > 0) {
                Iterator<RecentConnectionRecord> iterator = recentConnectionRecords.iterator();
                while (iterator.hasNext()) {
                    RecentConnectionRecord recentConnectionRecord = iterator.next();
                    if (recentConnectionRecord.getSysTime() < timeStamp)
                        iterator.remove();
                }
            }
            return recentConnectionRecords;
        }
    }

    /**
     * Totals the records across all keys. The whole map is cleared once the total reaches 200, or
     * once more than CACHE_CLEAR_DURATION has passed since the last clear.
     */
    private void performMaintenance() {
        //Perform the cache maintenance by checking the count of all records and last cleaned duration
        int count = 0;
        Collection<List<RecentConnectionRecord>> allValues = mRecentConnectionsCache.values();
        for (List<RecentConnectionRecord> records : allValues) {
            count += records.size();
        }

        //We will clear the cache if records count exceeds 200 or CACHE_CLEAR_DURATION has been elapsed since last cleared
        if (count >= 200 || isClearDurationElapsed()) {
            mLastClearedTime = System.currentTimeMillis();
            mRecentConnectionsCache.clear();
        }
    }

    private boolean isClearDurationElapsed() {
        long currentTime = System.currentTimeMillis();
        return (currentTime - mLastClearedTime) > CACHE_CLEAR_DURATION;
    }

    private String createKey(String ssid, String bssid) {
        // Ssid "a" and bssid "b" give the key "a-b". A null part is formatted as "null".
        return String.format("%s-%s", ssid, bssid);
    }

    /**
     * Used only to print the purge cutoff in the log.
     */
    private String getbackDate(int nDays) {
        long sMilliSecondElapsedinNityDays = nDays * DAYIN_MILISECONDS;
        long currentTime = System.currentTimeMillis();
        long oldTime = currentTime - sMilliSecondElapsedinNityDays;

        return StringUtil.getTimeSqlInUTC(oldTime);

    }

    private long getbackDateinMilli(int nDays) {
        long sMilliSecondElapsedinNityDays = nDays * DAYIN_MILISECONDS;
        long currentTime = System.currentTimeMillis();
        long nMiliseconds = currentTime - sMilliSecondElapsedinNityDays;
        return nMiliseconds;
    }

    /**
     * Synchronized on the helper, the same monitor as getClientHistory, so a write and a history
     * read never interleave.
     */
    public synchronized void recordRecentConnection(RecentConnectionRecord recent, int active) {
        insert(recent, active);
    }

    public void delete(String date) {
    }

    /**
     * Dumps all of the records in the database to a file named "recent_connections.txt" in Constants.SDCARD_DIR
     *
     * @return the number of records dumped to a file
     */
    public int dumpDb() {
        int count = 0;
        try {
            // Passing false overwrites any earlier dump instead of appending to it.
            PrintWriter pw = new PrintWriter(new FileWriter(Constants.SDCARD_DIR + IMPORT_EXPORT_FILE, false));
            // Writes a header line, then one line per row with ssid, timestamp, dirId and systime,
            // newest first. The count returned covers the rows written before any failure.
            String cols = String.format("%s,%s,%s,%s", mColumns[0], mColumns[1], mColumns[2], mColumns[3]);
            pw.println(cols);
            Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, mColumns, null, null, null, null,
                    mColumns[3] + " desc");
            while (cursor.moveToNext()) { //for each record
                String record = String.format("%s,%s,%s,%d",
                        cursor.getString(0), // mColumns
                        cursor.getString(1), // mColumns
                        cursor.getString(2), cursor.getLong(3));
                pw.println(record);
                count++;
            }
            cursor.close();
            pw.close();
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes records older than 90 days  Providing Maxentries to keep for Small size database
     */

    public void purge(int MaxEntries) {
        // Clear the connection history cache before we purge it
        synchronized (mRecentConnectionsCache) {
            // Emptying the cache first stops later history reads from returning rows deleted here.
            // The next read reloads from the database.
            mRecentConnectionsCache.clear();
        }
        String queryWithParams;

        // First stage: delete every row whose systime is older than 90 days. vacuum then shrinks
        // the database file.
        long sysTime = getbackDateinMilli(NINTY_DAYS); // this will remove only records
        // older than 90 days only
        Log.i(TAG, String.format("Purging records older than timestamp %s", getbackDate(NINTY_DAYS)));
        try {
            queryWithParams = "delete from " + TABLE_NAME + " where " + mColumns[3] + " < " + Long.toString(sysTime);
            mOpenHelper.getWritableDatabase().execSQL(queryWithParams);
            mOpenHelper.getWritableDatabase().execSQL("vacuum");   // Compact memory
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // Second stage runs only when more than MaxEntries rows remain. The newest MaxEntries
        // systimes are fetched, and the last one becomes the new cutoff.
        int before = getRecordCount();
        if (before > MaxEntries) {
            String[] mMinColumn = {mColumns[3]};

            Cursor cursor = mOpenHelper.getReadableDatabase().query(false, TABLE_NAME, mMinColumn, null, null, null,
                    null, mColumns[3] + " desc", Integer.toString(MaxEntries));
            // moveToLast returns false when the query has no rows. The cursor is closed on both
            // branches.
            if (cursor != null && cursor.moveToLast()) {
                // Doing the moveToLast before getting data out, else Index might be out of Bounds 
                sysTime = cursor.getLong(0);
                try {
                    // Deletes only rows strictly older than the cutoff, so ties survive. With
                    // MaxEntries 3 and systimes 50, 40, 30, 30, 20, the cutoff is 30 and only the
                    // row with 20 is removed, which leaves 4 rows.
                    queryWithParams = "delete from " + TABLE_NAME + " where " + mColumns[3] + " < " + Long.toString(sysTime);
                    mOpenHelper.getWritableDatabase().execSQL(queryWithParams);
                    mOpenHelper.getWritableDatabase().execSQL("vacuum");   // Compact memory
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    cursor.close();
                }
                int after = getRecordCount();
                Log.i(TAG, String.format("purge: records before/after %d/%d", before, after));
            } else {
                if (cursor != null)
                    cursor.close();
                Log.e(TAG, "Unable to purge records");
            }
        } else {
            Log.i(TAG, String.format("%d entries, skipping purge", before));
        }
    }

    /**
     * Inserts the specified record into the database
     *
     * @param recent the record to be inserted
     * @param active value stored in both the display and active columns
     * @return true on success false on failure
     */
    private boolean insert(RecentConnectionRecord recent, int active) {
        boolean res;
        long rid;
        // The cache is updated before the database write, and only for require_auth records, the
        // same filter getClientHistory applies.
        if (recent.getRequreAuth() == 1)
            addRecentConnectionRecordToCache(recent);
        try {
            // Compiled once against the writable database. The parameters are bound again on every
            // call, so values from the previous row never carry over.
            if (mInsert == null) {
                String query = String.format(
                        "insert into %s (%s,%s,%s ,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?, ?,?,?,?, ?,?,?,? ,?,?,?)",
                        TABLE_NAME, mColumns[0], mColumns[1], mColumns[2], mColumns[3], mColumns[4], mColumns[5],
                        mColumns[6], mColumns[7], mColumns[8], mColumns[9], mColumns[10], mColumns[11], mColumns[12],
                        mColumns[13], mColumns[14]);
                mInsert = mOpenHelper.getWritableDatabase().compileStatement(query);
            }
            // Null text fields are stored as empty strings, because bindString does not accept
            // null.
            mInsert.bindString(1, StringUtil.null2Empty(recent.getSsid()));
            mInsert.bindString(2, StringUtil.null2Empty(recent.getTimeStamp()));
            mInsert.bindString(3, StringUtil.null2Empty(recent.getDirId()));
            mInsert.bindLong(4, recent.getSysTime());
            mInsert.bindString(5, StringUtil.null2Empty(recent.getBssid()));
            mInsert.bindLong(6, recent.getConnectionStatus());
            mInsert.bindLong(7, recent.getConnectionStatusCode());
            mInsert.bindDouble(8, recent.getRtnStatus());
            mInsert.bindDouble(9, recent.getLatitude());
            mInsert.bindDouble(10, recent.getLongitude());
            mInsert.bindLong(11, recent.getConnect_mode());
            mInsert.bindLong(12, recent.getRequreAuth());
            // The active argument is stored in both display and active. Passing 1 makes the row
            // eligible for getRecentConnections.
            mInsert.bindLong(13, active);
            mInsert.bindLong(14, active);
            mInsert.bindLong(15, recent.getCredStatus());
            rid = mInsert.executeInsert();

            Log.i(TAG, "inserted client connection history record :", rid, ",ssid:", StringUtil.null2Empty(recent
                    .getSsid()), ",BSSID:", StringUtil.null2Empty(recent.getBssid()));

            // executeInsert returns -1 when no row was inserted.
            res = rid != -1;
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
            res = false;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            res = false;
        }
        return res;

    }

    /**
     * Hides all displayed records by setting display=0
     */
    public void clear() {
        // Rows are hidden, not deleted, so getClientHistory and getRecordCount still see them. The
        // count check skips the update when the table is empty.
        try {
            if (getRecordCount() > 0)
                mOpenHelper.getWritableDatabase().execSQL("update " + TABLE_NAME + " set display=0 where display=1");
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Closes the database
     */
    public void close() {
        // The compiled statement is closed before the helper that owns its database.
        if (mInsert != null)
            mInsert.close();
        if (mOpenHelper != null)
            mOpenHelper.close();
    }

    /**
     * Get the number of records stored in the database
     *
     * @return the number of records
     */
    public int getRecordCount() {
        int count = 0;

        try {
            // Counts every row, hidden ones included. Returns 0 when the query fails or the cursor
            // is null.
            Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, new String[] { "count(*)" }, null,
                    null, null,
                    null, null);

            if (cursor != null) {
                if (cursor.moveToFirst())
                    count = cursor.getInt(0);
                cursor.close();
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
            count = 0;
        }
        return count;
    }

}
