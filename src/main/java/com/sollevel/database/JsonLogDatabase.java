/*
 * Tracks the upload state of zipped JSON logs of two kinds, activation and connection, in a local
 * SQLite database with one table per kind. One shared instance, whose public methods are
 * synchronized, opens the database through a nested SQLiteOpenHelper that creates both tables on
 * first open and adds columns on upgrade. Rows are inserted when a log is produced, then updated
 * with a ticket id and status or with an attempt count and upload time, and deleted by zip file
 * name. Rows are read back into JsonLogInfo objects whose flow field holds the table name, and
 * updateUploadAttempt and deleteEntry use that field to reach the right table. SQLite failures are
 * logged and show up as an empty list or a zero return rather than an exception.
 */
package com.sollevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollevel.jsonlog.TicketHelper.JsonLogInfo;
import com.sollevel.jsonlog.TicketHelper.LogMetaInfo;
import com.sollevel.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that handles the opening operations of the SQLite Database
 * and contains API calls to perform CRUD operations
 */
public class JsonLogDatabase {
    private static final String TAG = "OM.JsonLogDatabase";
    /**
     * Created lazily by getInstance and kept for the life of the process, so it holds the Context
     * passed on the first call.
     */
    private static JsonLogDatabase mInstance = null;
    /**
     * Handed to every JsonLogInfo built from a cursor row.
     */
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;

    /**
     * When this exceeds the version stored on the device, SQLiteOpenHelper calls onUpgrade, whose
     * steps cover upgrades from versions 1 and 2.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "jsonlog.db";

    //table connection and activation  properties
    private static final String TABLE_NAME_CONNECTION = "connection";
    private static final String TABLE_NAME_ACTIVATION = "activation";
    /**
     * Column names shared by both tables. The read methods fetch columns by position, so the order
     * in the create statements below is part of the contract.
     */
    private static final String TRANSACTION_ID = "transactionid";
    private static final String SSID = "ssid";
    private static final String BSSID = "bssid";
    private static final String ZIP_FILENAME = "zipfilename";
    private static final String TIMESTAMP = "timestamp";
    private static final String TIMESTAMP_UPLOAD = "uploadTimestamp";
    private static final String ATTEMPTS = "attempts";
    private static final String USER_IDENTITY = "userId";
    private static final String STATUS = "status";
    private static final String TICKET_ID = "ticketId";
    private static final String ERROR_TYPE = "errorType";
    private static final String META_INFO = "metaInfo";

    /**
     * Columns in order, positions 0 to 6: transactionid, timestamp, uploadTimestamp, attempts,
     * zipfilename, status, ticketId, matching the indexes in getAllActivationData. Because
     * transactionid is the primary key, a second insert with the same id fails.
     */
    private static final String CREATE_ACTIVATION_TABLE = "create table " + TABLE_NAME_ACTIVATION
            + "(" + TRANSACTION_ID + " char(100) primary key, " + TIMESTAMP + " long, " +
            TIMESTAMP_UPLOAD + " long, " + ATTEMPTS + " int, " + ZIP_FILENAME + " char(100), " +
            STATUS + " char(100)," + TICKET_ID + " char(100));";

    /**
     * Positions 0 to 11, matching getJsonLogInfo. errorType and metaInfo come last, the same place
     * onUpgrade appends them, so positional reads work on both fresh and upgraded databases.
     */
    private static final String CREATE_CONNECTION_TABLE = "create table " +
            TABLE_NAME_CONNECTION + "(" + TRANSACTION_ID + " char(100) primary key, " + SSID +
            " char(100), " + BSSID + " char(100), " + USER_IDENTITY + " char(100), " + TIMESTAMP +
            " long, " + TIMESTAMP_UPLOAD + " long, " + ATTEMPTS + " int, " + ZIP_FILENAME +
            " char(100), " + STATUS + " char(100)," + TICKET_ID + " char(100), " + ERROR_TYPE
            + " int, " + META_INFO + " text);";

    /**
     * Static instance which can be used to get the instance of the JsonLog Database
     * using singleton pattern
     */
    public static synchronized JsonLogDatabase getInstance(Context ctx) {
        // Later calls return the existing instance, and their Context is ignored.
        if (mInstance == null) {
            mInstance = new JsonLogDatabase(ctx);
        }
        return mInstance;
    }

    /**
     * private Constructor to supress in favor of getInstance
     */
    private JsonLogDatabase(Context ctx) {
        this.mContext = ctx;
        // Building the helper does not open the file; it is opened or created on the first
        // getWritableDatabase or getReadableDatabase call.
        mDatabaseHelper = new DatabaseHelper(ctx);
    }

    /**
     * Insert an activation entry into the activation table
     * @param transactionId transactionId unique id for the json log
     * @param timeStamp timestamp for the json log
     * @param filename filename for the activation json
     * @param status status of json log upload
     * @return row id of the new entry, or 0 on failure
     */
    public synchronized long insertActivationData(String transactionId, String timeStamp,
            String filename, String status) {
        SQLiteDatabase mSQLiteDatabase;
        // Stays 0 if the insert throws, so 0 means failure to callers.
        long ret = 0;

        try {
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(TRANSACTION_ID, transactionId);
            // The timestamp is stored as the given string and read back with getString; attempts
            // and uploadTimestamp are left NULL until updateUploadAttempt sets them.
            values.put(TIMESTAMP, timeStamp);
            values.put(ZIP_FILENAME, filename);
            values.put(STATUS, status);
            // A duplicate transaction id violates the primary key and throws, which is caught
            // below and gives 0.
            ret = mSQLiteDatabase.insertOrThrow(TABLE_NAME_ACTIVATION, null, values);

        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Delete an activation data entry based on the zip file name
     * @param filename
     * @return number of rows affected
     */
    public synchronized int deleteActivationData(String filename) {
        SQLiteDatabase mSQLiteDatabase = null;
        int ret = 0;

        try {
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            // Removes every activation row with this file name and returns how many; 0 if none
            // match.
            ret = mSQLiteDatabase.delete(TABLE_NAME_ACTIVATION, ZIP_FILENAME + "=?",
                    new String[] {
                        filename
                    });

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Update an entry in the activation table
     * @param ticketId
     * @param status
     * @param transactionId
     * @return integer representing the number of rows updated
     */
    public synchronized int updateActivationTicketIdAndStatus(String ticketId, String status,
            String transactionId) {
        SQLiteDatabase mSQLiteDatabase = null;
        int ret = 0;

        try {
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

            Log.i(TAG, "updating activation data to mSQLiteDatabase : ", ticketId, status,
                    transactionId);
            ContentValues values = new ContentValues();
            values.put(TICKET_ID, ticketId);
            values.put(STATUS, status);

            // Changes only ticketId and status on the row whose primary key matches; returns 0 if
            // no row has that transaction id.
            ret = mSQLiteDatabase.update(TABLE_NAME_ACTIVATION, values, TRANSACTION_ID + "=?",
                    new String[] {
                        transactionId
                    });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Returns a List of all the activation entries in the database
     * @return List<JsonLogInfo>
     */
    public synchronized List<JsonLogInfo> getAllActivationData() {
        SQLiteDatabase mSQLiteDatabase = null;
        List<JsonLogInfo> activationList = new ArrayList<JsonLogInfo>();
        Cursor cursor = null;

        try {
            mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
            // No selection or ordering, so every row comes back in whatever order SQLite returns
            // them.
            cursor = mSQLiteDatabase
                    .query(TABLE_NAME_ACTIVATION, null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                JsonLogInfo info = new JsonLogInfo(mContext);

                // Indexes follow the column order of CREATE_ACTIVATION_TABLE.
                info.transactionid = cursor.getString(0);
                info.timestamp = cursor.getString(1);
                info.uploadTimestamp = cursor.getLong(2);
                info.attempts = cursor.getInt(3);
                info.zipfilename = cursor.getString(4);
                info.status = cursor.getString(5);
                info.ticketId = cursor.getString(6);
                // Tags the object with its table so updateUploadAttempt and deleteEntry can write
                // back to it.
                info.flow = TABLE_NAME_ACTIVATION;

                activationList.add(info);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return activationList;

    }

    /**
     * Reads connection rows whose errorType equals 1 (eq true) or differs from 1 (eq false),
     * sorted by timestamp ascending or descending, capped at count rows. Rows with a NULL
     * errorType, such as rows from before the version 1 upgrade, match neither filter, because SQL
     * comparisons with NULL are never true.
     */
    private synchronized List<JsonLogInfo> getAuthErrors(int count, boolean ascending,
            boolean eq) {
        List<JsonLogInfo> connectionList = new ArrayList<JsonLogInfo>();
        Cursor cursor = null;
        String EQUALS = "%s = ?";
        String NOT_EQUALS = "%s != ?";
        String eqString = eq ? EQUALS : NOT_EQUALS;
        String order = ascending ? "" : " DESC";
        // A count of 0 or less means no LIMIT clause. For example, count 5 gives "5", and with
        // ascending false the sort becomes "timestamp DESC".
        String limit = count <= 0 ? null : String.valueOf(count);

        try {
            SQLiteDatabase sql = mDatabaseHelper.getReadableDatabase();
            cursor = sql.query(TABLE_NAME_CONNECTION, null,
                    String.format(eqString, ERROR_TYPE),
                    new String[] {
                        String.valueOf(1)
                    }, null, null, TIMESTAMP + order,
                    limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    JsonLogInfo info = getJsonLogInfo(cursor);
                    connectionList.add(info);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return connectionList;
    }

    /**
     * Newest first, at most count rows with errorType 1; all of them if count is 0 or less.
     */
    public synchronized List<JsonLogInfo> getLatestAuthErrors(int count) {
        return getAuthErrors(count, false, true);
    }

    /**
     * Oldest first, rows whose errorType is not 1, with the same count rule.
     */
    public synchronized List<JsonLogInfo> getNonAuthFailures(int count) {
        return getAuthErrors(count, true, false);
    }

    /**
     * Maps one connection-table row by column position. The userId column lands in the nai field,
     * and the metaInfo text is handed to LogMetaInfo.parseJson.
     */
    private JsonLogInfo getJsonLogInfo(Cursor cursor) {
        JsonLogInfo info = new JsonLogInfo(mContext);
        info.transactionid = cursor.getString(0);
        info.ssid = cursor.getString(1);
        info.bssid = cursor.getString(2);
        info.nai = cursor.getString(3);
        info.timestamp = cursor.getString(4);
        info.uploadTimestamp = cursor.getLong(5);
        info.attempts = cursor.getInt(6);
        info.zipfilename = cursor.getString(7);
        info.status = cursor.getString(8);
        info.ticketId = cursor.getString(9);
        info.errorType = cursor.getInt(10);
        info.metaInfo = LogMetaInfo.parseJson(cursor.getString(11));
        info.flow = TABLE_NAME_CONNECTION;
        return info;
    }

    /**
     * Insert an connection entry into the connection table
     * @param transactionId transactionId unique id for the json log
     * @param timeStamp timestamp for the json log
     * @param filename filename for the connection json
     * @param status status of json log upload
     * @return row id of the new entry, or 0 on failure
     */
    public synchronized long insertConnectionData(String transactionId, String ssid, String bssid,
            String userId, String timeStamp, String filename, String status, int errorType,
            String metainfo) {
        SQLiteDatabase mSQLiteDatabase;
        long ret = 0;

        try {
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

            // The log lines leave out errorType and metainfo; all nine values are written below.
            Log.i(TAG, "inserting connection data to mSQLiteDatabase : ",
                    transactionId, ssid, bssid, timeStamp, filename, status);
            ContentValues values = new ContentValues();
            values.put(TRANSACTION_ID, transactionId);
            values.put(SSID, ssid);
            values.put(BSSID, bssid);
            values.put(USER_IDENTITY, userId);
            values.put(TIMESTAMP, timeStamp);
            values.put(ZIP_FILENAME, filename);
            values.put(STATUS, status);
            values.put(ERROR_TYPE, errorType);
            values.put(META_INFO, metainfo);

            // As with activation rows, a repeated transaction id throws, is caught, and returns 0.
            ret = mSQLiteDatabase.insertOrThrow(TABLE_NAME_CONNECTION, null, values);

        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Delete a connection data entry from the database
     * @param filename
     * @return number of rows affected
     */
    public synchronized int deleteConnectionData(String filename) {
        SQLiteDatabase mSQLiteDatabase = null;
        int ret = 0;

        try {
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            ret = mSQLiteDatabase.delete(TABLE_NAME_CONNECTION, ZIP_FILENAME + "=?",
                    new String[] {
                        filename
                    });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Update a connection entry's ticketid and status
     * @param ticketId
     * @param status
     * @param transactionId
     * @return integer representing the number of rows updated
     */
    public synchronized int updateConnectionTicketIdAndStatus(String ticketId, String status,
            String transactionId) {
        SQLiteDatabase mSQLiteDatabase = null;
        int ret = 0;

        try {
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

            Log.i(TAG, "updating connection data to mSQLiteDatabase : ", ticketId, status,
                    transactionId);
            ContentValues values = new ContentValues();
            values.put(TICKET_ID, ticketId);
            values.put(STATUS, status);

            // Matches on the primary key, so at most one row changes.
            ret = mSQLiteDatabase.update(TABLE_NAME_CONNECTION, values, TRANSACTION_ID + "=?",
                    new String[] {
                        transactionId
                    });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        }
        return ret;
    }

    /**
     * Returns a List of all the connection entries in the database
     * @return List<JsonLogInfo>
     */
    public synchronized List<JsonLogInfo> getAllConnectionData() {
        SQLiteDatabase mSQLiteDatabase = null;
        List<JsonLogInfo> connectionList = new ArrayList<JsonLogInfo>();
        Cursor cursor = null;

        try {
            mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
            cursor = mSQLiteDatabase.query(TABLE_NAME_CONNECTION, null, null, null, null, null,
                    null);

            // Uses the same positional mapping as getAuthErrors, so both read paths yield
            // identically filled objects.
            while (cursor.moveToNext()) {
                JsonLogInfo info = getJsonLogInfo(cursor);
                connectionList.add(info);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return connectionList;
    }

    /**
     * Increment attempts counter and updates time stamp
     * @return integer representing the number of rows updated
     */
    public synchronized long updateUploadAttempt(JsonLogInfo info) {
        SQLiteDatabase mSQLiteDatabase = null;
        long ret = 0;
        try {
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The new count is one more than the caller's copy, not the stored value. For example,
            // info.attempts of 2 writes 3, so the info object passed in should come from a recent
            // read.
            values.put(ATTEMPTS, info.attempts + 1);
            values.put(TIMESTAMP_UPLOAD, System.currentTimeMillis());
            // info.flow is used directly as the table name, so it must be one of the two names set
            // by the read methods; any other value makes update throw, and the catch turns that
            // into 0.
            ret = mSQLiteDatabase.update(info.flow, values, TRANSACTION_ID + "=?", new String[] {
                info.transactionid
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * Sends the delete to the table named by flow, as set on JsonLogInfo when it was read. An
     * unknown flow deletes nothing and returns 0, and a null flow makes the string switch throw
     * NullPointerException.
     */
    public synchronized long deleteEntry(String flow, String zipFileName, Context context) {
        long ret;

        switch (flow) {
            case JsonLogDatabase.TABLE_NAME_ACTIVATION:
                ret = deleteActivationData(zipFileName);
                break;

            case JsonLogDatabase.TABLE_NAME_CONNECTION:
                ret = deleteConnectionData(zipFileName);
                break;

            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Helper which performs database opening and creating operations
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // The name, version and default cursor factory decide whether onCreate or onUpgrade
            // runs when the database is first opened.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Builds both tables at the current schema on a fresh install. A failure is only logged,
         * so the database can be left without one or both tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_ACTIVATION_TABLE);
                db.execSQL(CREATE_CONNECTION_TABLE);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * Brings version 1 or 2 up to 3 by appending columns; existing rows get NULL in the new
         * columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a version 1 database lacks errorType, so it is added first, keeping errorType
            // before metaInfo as in CREATE_CONNECTION_TABLE.
            if (oldVersion == 1) {
                db.execSQL("ALTER TABLE " + TABLE_NAME_CONNECTION + " ADD COLUMN " + ERROR_TYPE
                        + " int");
            }
            // Runs on every upgrade, because both version 1 and version 2 lack metaInfo.
            db.execSQL("ALTER TABLE " + TABLE_NAME_CONNECTION + " ADD COLUMN " + META_INFO
                    + " text");
        }
    }
}
