/*
 * Owns the SQLite file behind the SDK's local storage and its three tables: notification events,
 * display logs and module issues. SQLiteOpenHelper opens the file on the first getReadableDatabase
 * or getWritableDatabase call, and runs onCreate when the file does not yet exist. The insert,
 * update, fetch and delete helpers each open the database themselves and catch their own errors,
 * which they report through NetWorkCall.allModuleIssues. They return -1, 0 or null instead of
 * throwing; insertOrUpdateQuery is the one helper that lets errors through.
 */
package com.norbevio.admin.infomosdk.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.utils.LogE;

public class DatabaseProvider extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
     * existing files.
     */
    public static final int DATABASE_VERSION = 1;
    public static String DB_PATH = "";
    public static final String DATABASE_NAME = "Infomo.db";
    public static String TABLE_NOTIFICATION = "eventLog";
    public static final String TABLE_DISPLAY_LOG = "DisplayLog";
    public static final String TABLE_ALL_MODULE_ISSUE = "AllModuleIssue";

    public static final String FIELD_CONTENT_ID = "contentId";
    public static final String FIELD_NOTIFICATION_ID = "notificationId";
    public static final String FIELD_NOTIFICATION_TIME = "notificationTime";
    public static final String FIELD_DISPLAY_TIME = "displayTime";
    public static final String FIELD_CLICKED_TIME = "clickedTime";
    public static final String FIELD_CLICKED = "clicked";
    public static final String FIELD_AD_DISPLAYED = "adDisplayed";
    public static final String FIELD_SOURCE = "sourceEvent";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_PRIORITY = "priority";

    /**************
     * fields for DisplayLog
     ***************/
    public static final String EVENT = "event";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String NETWORK = "network";
    public static final String BATTERY = "battery";
    public static final String CREATED_DATE = "created_date";
    public static final String MEMORY = "memory";

    /**************
     * fields for AllModuleIssue
     ***************/
    public static final String ENTITY = "entity";
    public static final String MODULE = "module";
    public static final String PROCESS = "process";
    public static final String LEVEL = "level";
    public static final String ISSUE = "issue";
    public static final String DESCRIPTION = "description";


    private static DatabaseProvider mInstance = null;
    private final NetWorkCall networkCall;
    private final Context context;

    /**
     * Only prepares the helper; the database file is not opened or created until a get*Database
     * call.
     */
    public DatabaseProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        networkCall = NetWorkCall.getInstance(context);
        LogE.printMe(" DatabaseProvider init at path :" + DB_PATH);
    }

    /**
     * Lazily builds one shared helper and keeps the Context from the first call.
     */
    public static DatabaseProvider getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseProvider(context);
        }

        return mInstance;
    }


    /**
     * id is an integer primary key, so SQLite fills it as the rowid. notificationId has no unique
     * constraint, so updates and deletes keyed on it touch every row sharing that id.
     */
    private static final String customnotificationTable = "CREATE TABLE IF NOT EXISTS " + DatabaseProvider.TABLE_NOTIFICATION
            + " ("
            + "id integer primary key"
            + ", " + FIELD_CONTENT_ID + " text"
            + ", " + FIELD_NOTIFICATION_ID + " text"
            + ", " + FIELD_DATE + " text "
            + ", " + FIELD_NOTIFICATION_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP"
            + ", " + FIELD_DISPLAY_TIME + " DATETIME DEFAULT NULL"
            + ", " + FIELD_CLICKED_TIME + " DATETIME DEFAULT NULL"
            + ", " + FIELD_PRIORITY + " text"
            + ", " + FIELD_SOURCE + " text"
            + "   "
            + ");";


    //table created for storing display event log
    private static final String tabledisplayLog = "CREATE TABLE IF NOT EXISTS " + TABLE_DISPLAY_LOG
            + " ("
            + EVENT + " text" + ","
            + LATITUDE + " double" + ","
            + LONGITUDE + " double" + ","
            + NETWORK + " text" + ","
            + BATTERY + " integer,"
            + CREATED_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ","
            + MEMORY + " text"
            + ");";

    //create a table for storing all module issues
    private static final String tableallmoduleissue = "CREATE TABLE IF NOT EXISTS " + TABLE_ALL_MODULE_ISSUE
            + " "
            + "(" + ENTITY + " text,"
            + MODULE + " text,"
            + PROCESS + " text,"
            + LEVEL + " text,"
            + ISSUE + " text,"
            + DESCRIPTION + " text"
            + ");";


    /**
     * Runs once, when the database file is first created. IF NOT EXISTS lets each statement run
     * against a file that already holds that table. A failure in one statement skips the
     * statements after it, so the later tables are not created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(customnotificationTable);
            db.execSQL(tabledisplayLog);
            db.execSQL(tableallmoduleissue);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("create local sqlite table", "creating local tables in sqlite",
                    "ERROR", "Exception", e.toString());
        }
    }

    /**
     * Passing null as the where clause is what makes db.delete remove every row of the named
     * table.
     */
    public void delete(String tableName) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(tableName, null, null);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("delete local sqlite table", "deleting local tables in sqlite",
                    "ERROR", "Exception", e.toString());
        }
    }

    /**
     * Returns the new rowid, or -1 when SQLite rejects the row or the database cannot be opened.
     */
    public long insertQuery(ContentValues values, String tableName) throws SQLiteException {
        long row = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            row = db.insert(tableName, null, values);
        } catch (SQLiteException e) {
             LogE.printMe(e);
            // A failed module issue insert is only logged: reporting it would insert again.
            if (!TABLE_ALL_MODULE_ISSUE.equals(tableName))
                networkCall.allModuleIssues("insert query", "inserting into local tables in sqlite",
                        "ERROR", "Exception", e.toString());
        }
        return row;
    }
    /**
     * CONFLICT_REPLACE replaces a row that collides on a unique or primary key. Only eventLog's id
     * column is such a key, so for the other tables this acts as a plain insert. Unlike
     * insertQuery, this method lets errors from opening or writing the database reach the caller.
     */
    public long insertOrUpdateQuery(ContentValues values, String tableName) {
        long row;
        SQLiteDatabase db = this.getWritableDatabase();
        row = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return row;
    }

    /**
     * Returns how many rows matched the where clause, or -1 when the update fails.
     */
    public int updateQuery(ContentValues values, String tableName, String whereClause, String[] whereArgs) {
        int row = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            row = db.update(tableName, values, whereClause, whereArgs);
        } catch (SQLiteException e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("update query  local sqlite table", "updating query for local tables in sqlite",
                    "ERROR", "Exception", e.toString());
        }
        return row;
    }

    /**
     * Returns the cursor already on its first row when there is one, so a caller can read a
     * single-row result directly; an empty cursor stays before the first row. The caller must
     * close the cursor, and null means the query failed.
     */
    public Cursor fetchQuery(String selectQuery) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
            }
            return cursor;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("fetch  local sqlite table", "fetching rows from local tables in sqlite",
                    "ERROR", "Exception", e.toString());
        }
        return null;
    }

    //Getting the notificationCount from eventLog table with the help of date and priority
    public long getData(String date,String priority){

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // queryNumEntries runs a COUNT with this selection, so every row with that date and
            // priority counts whether it was shown or not; 0 is also the result on failure.
            long numRows = DatabaseUtils.queryNumEntries(db,TABLE_NOTIFICATION,"date=? AND priority=? ",new String[]{date,priority});
            return  numRows;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues(" notification count", "number of notifications stored in local table",
                    "ERROR", "Exception", e.toString());
        }
        return 0;

    }
    /**
     * Same as the one-argument form, with each ? placeholder in query bound in order from args.
     */
    public Cursor fetchQuery(String query, String[] args) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, args);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
            }
            return cursor;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues(" fetch query in sqlite", "fetch query from local table in sqlite",
                    "ERROR", "Exception", e.toString());
        }
        return null;
    }

    /**
     * With the version still at 1, SQLiteOpenHelper never calls this for an existing file.
     */
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    /**
     * Returns the number of rows removed, or 0 when the delete fails.
     */
    public int delete(String tableName, String deleteQuery, String[] whereArgs) {
        int row = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            row = db.delete(tableName, deleteQuery, whereArgs);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues(" delete query in sqlite", "delete rows from local table in sqlite",
                    "ERROR", "Exception", e.toString());
        }
        return row;
    }

    /**
     * Empties only the notification table; display logs and module issues are kept.
     */
    public void clearDatabase() {
        try {
            delete(TABLE_NOTIFICATION);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("  clearing database in sqlite", "This method is used to clear all database",
                    "ERROR", "Exception", e.toString());
        }
    }

    /**
     * Closing first releases the open connection before the file is removed. The singleton stays
     * usable: the next get*Database call creates a fresh file and runs onCreate again.
     */
    public void delete() {
        try {
            close();
            context.deleteDatabase(DATABASE_NAME);
        } catch (Exception e) {
             LogE.printMe(e);
            networkCall.allModuleIssues("  delete database in sqlite", "This method is used to delete the database",
                    "ERROR", "Exception", e.toString());
        }
    }
    /**
     * Also empties only the notification table; display logs and module issues stay.
     */
    public void clearAllDatabase() {
        try {
            delete(TABLE_NOTIFICATION);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("  clear database in sqlite", "This method is used to delete the database",
                    "ERROR", "Exception", e.toString());
        }
    }

}
