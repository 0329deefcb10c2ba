/*
 * Wraps DatabaseProvider with record-level operations for three local SQLite tables: notification
 * events, display logs and module issues. Model objects are turned into ContentValues keyed by the
 * provider's column constants and handed to its insert, update, fetch and delete helpers. A single
 * instance, obtained through getInstance, holds the provider, the NetWorkCall used to report
 * failures and a readable database handle opened at construction. Most failures are caught, logged
 * and reported through networkCall.allModuleIssues, so callers see 0 or a null cursor instead of
 * an exception.
 */
package com.norbevio.admin.infomosdk.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norbevio.admin.infomosdk.model.NotificationDetails;
import com.norbevio.admin.infomosdk.model.allmodule.AllModuleRequest;
import com.norbevio.admin.infomosdk.model.eventlog.EventLogModel;
import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseOperations {


    /**
     * Lazily created by getInstance and kept for the life of the process; the Context from the
     * first call is the one kept.
     */
    private static DatabaseOperations mInstance = null;
    Context mContext;
    /**
     * Static, and assigned on each construction; with the singleton that happens once.
     */
    static SQLiteDatabase readableDB;
    DatabaseProvider dbProvider;
    SharedPreference preference;
    private final NetWorkCall networkCall;

    private DatabaseOperations(Context context) {
        mContext = context;
        preference = SharedPreference.getInstance(context);
        dbProvider = DatabaseProvider.getInstance(context);
        networkCall = NetWorkCall.getInstance(context);

        dbProvider.getDatabaseName();
        readableDB = dbProvider.getReadableDatabase();
    }

    /**
     * synchronized so that two threads calling at once cannot build two instances.
     */
    public synchronized static DatabaseOperations getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DatabaseOperations(context);
        return mInstance;
    }


    /**
     * Removes every row of the notification table through clearDatabase; the other two tables and
     * the schema stay.
     */
    public void deleteDB() {
        try {
            dbProvider.clearDatabase();
        } catch (Exception e) {
             LogE.printMe(e);
            networkCall.allModuleIssues("delete local database", "delete data base by clearing it",
                    "ERROR", "Exception", e.toString());
        }
    }

    /**
     * Goes through clearAllDatabase, which also removes only the notification table's rows.
     */
    public void deleteAllDB() {
        try {
            dbProvider.clearAllDatabase();
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("delete all local database", "delete all data base by clearing it",
                    "ERROR", "Exception", e.toString());


        }
    }

    /**
     * Writes one notification row, and SQLite assigns its id. Any field passed as null is stored
     * as NULL, which overrides column defaults such as the notificationTime timestamp.
     */
    public void insertNotificationDetails(NotificationDetails mNotificationDetails) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseProvider.FIELD_NOTIFICATION_ID, mNotificationDetails.getNotificationId());
            values.put(DatabaseProvider.FIELD_CONTENT_ID, mNotificationDetails.getContentId());
            values.put(DatabaseProvider.FIELD_DATE, mNotificationDetails.getDate());
            values.put(DatabaseProvider.FIELD_NOTIFICATION_TIME, mNotificationDetails.getNotificationTime());
            values.put(DatabaseProvider.FIELD_DISPLAY_TIME, mNotificationDetails.getDisplayTime());
            values.put(DatabaseProvider.FIELD_CLICKED_TIME, mNotificationDetails.getClickedTime());
            values.put(DatabaseProvider.FIELD_SOURCE, mNotificationDetails.getSourceEvent());
            values.put(DatabaseProvider.FIELD_PRIORITY, mNotificationDetails.getPriority());
            // The provider catches SQLite errors itself and returns -1, so the row id is dropped
            // here and a failed insert is reported from the provider.
            dbProvider.insertQuery(values, DatabaseProvider.TABLE_NOTIFICATION);
        } catch (SQLiteException e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("local notification table", "insert local notification into table",
                    "ERROR", "Exception", e.toString());
        }
    }

    /**
     * Stores one issue report as a row. The issue table's columns are all text and unconstrained,
     * so duplicate reports are kept as separate rows.
     */
    public void insertAllModuleIssue(AllModuleRequest allModuleRequest) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseProvider.ENTITY, allModuleRequest.getEntity());
            values.put(DatabaseProvider.MODULE, allModuleRequest.getModule());
            values.put(DatabaseProvider.PROCESS, allModuleRequest.getProcess());
            values.put(DatabaseProvider.LEVEL, allModuleRequest.getLevel());
            values.put(DatabaseProvider.ISSUE, allModuleRequest.getIssue());
            values.put(DatabaseProvider.DESCRIPTION, allModuleRequest.getDescription());
            dbProvider.insertQuery(values, DatabaseProvider.TABLE_ALL_MODULE_ISSUE);
        } catch (SQLiteException e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("local notification table", "insert local notification into table",
                    "ERROR", "Exception", e.toString());
        }
    }



    /**
     * Rewrites every column except notificationId. It does this on all rows whose notificationId
     * equals this one, since that column is not unique.
     */
    public void updateNotification(NotificationDetails mNotificationDetails) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseProvider.FIELD_CONTENT_ID, mNotificationDetails.getContentId());
            values.put(DatabaseProvider.FIELD_DATE, mNotificationDetails.getDate());
            values.put(DatabaseProvider.FIELD_NOTIFICATION_TIME, mNotificationDetails.getNotificationTime());
            values.put(DatabaseProvider.FIELD_DISPLAY_TIME, mNotificationDetails.getDisplayTime());
            values.put(DatabaseProvider.FIELD_CLICKED_TIME, mNotificationDetails.getClickedTime());
            values.put(DatabaseProvider.FIELD_SOURCE, mNotificationDetails.getSourceEvent());
            values.put(DatabaseProvider.FIELD_PRIORITY, mNotificationDetails.getPriority());

            // A null notification id throws NullPointerException at toString, which the broad
            // catch below reports. The row count from updateQuery, -1 on failure, is not used.
            dbProvider.updateQuery(values, DatabaseProvider.TABLE_NOTIFICATION, DatabaseProvider.FIELD_NOTIFICATION_ID + " = ? ", new String[]{mNotificationDetails.getNotificationId().toString()});

        } catch (Exception e) {
            e.printStackTrace();
            networkCall.allModuleIssues("local notification table", "insert local notification into table",
                    "ERROR", "Exception", e.toString());

        }
    }


    /**
     * Returns all notification rows whose date text equals the argument exactly, with the cursor
     * already on the first row when any match. The caller must close the cursor and must handle
     * null when the query fails.
     */
    public Cursor fetchQuery(String date) {
        Cursor cursor = null;
        try {
            String fetchQuery = "SELECT * FROM " + DatabaseProvider.TABLE_NOTIFICATION +" WHERE  "+ DatabaseProvider.FIELD_DATE +" = ?";
            cursor = dbProvider.fetchQuery(fetchQuery, new String[]{String.valueOf(date)});

        } catch (Exception e) {
            LogE.printMe(e);

        }

        return cursor;

    }

    public long getCountOfNotification(String date,String priority) {
        long count =0;
        try {

            // Only rows with a displayTime count, so this gives the notifications shown for that
            // date and priority. getNotificationPullCount, by contrast, counts every stored row.
            String fetchQuery = "SELECT * FROM " + DatabaseProvider.TABLE_NOTIFICATION +" WHERE "+DatabaseProvider.FIELD_DATE +" = ?"+ " AND priority = ?"+" AND "+ DatabaseProvider.FIELD_DISPLAY_TIME +" IS NOT NULL ";
            Cursor cursor = dbProvider.fetchQuery(fetchQuery, new String[]{String.valueOf(date), String.valueOf(priority)});
            // If fetchQuery returned null, this throws NullPointerException; the catch reports it
            // and the method returns 0.
            count = cursor.getCount();
            cursor.close();

       } catch (Exception e) {
            e.printStackTrace();
            networkCall.allModuleIssues(" notification count", "number of notifications stored in local table",
                    "ERROR", "Exception", e.toString());
        }

        return count;

    }
    /**
     * Counts through the provider's queryNumEntries call without loading rows; 0 also comes back
     * when the count fails.
     */
    public long getNotificationPullCount( String date,String priority)
    {
        long count = dbProvider.getData(date,priority);
        return count;
    }

    public long getMaxNotificationTime()
    {
        try {
            // Sorted descending and limited to one row, so the single row holds the largest
            // notificationTime. fetchQuery has already moved the cursor onto that row, which is
            // why getString works without moveToFirst.
            Cursor mCursor = dbProvider.fetchQuery("select notificationTime from " + DatabaseProvider.TABLE_NOTIFICATION+" order by notificationTime DESC LIMIT 1");
            // An empty table yields 0, the same value returned on failure.
            if (mCursor.getCount() == 0) {
                mCursor.close();
                return 0;
            }
            String max = mCursor.getString(mCursor.getColumnIndex(DatabaseProvider.FIELD_NOTIFICATION_TIME));
            mCursor.close();
            // parseLong needs the stored text to be a plain decimal number, as "1500" gives 1500.
            // Only SQLException is caught here, so a NumberFormatException reaches the caller.
            long lMax = Long.parseLong(max);
            return lMax;

        } catch (SQLException e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("max Notification Count", " max notification count to check value",
                    "ERROR", "Exception", e.toString());
        }
        return 0;
    }
    public Cursor getAllDisplayLog()
    {
        try {
            Cursor cursor;
            // Ordering by created_date ascending returns display events oldest first, compared as
            // the stored values.
            String fetchQuery = "SELECT * FROM " + DatabaseProvider.TABLE_DISPLAY_LOG+ " ORDER BY " +DatabaseProvider.CREATED_DATE+ " ASC ";
            cursor = dbProvider.fetchQuery(fetchQuery);
            return cursor;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("display log", " count of display log in DB",
                    "ERROR", "Exception", e.toString());
        }
        return null;
    }

    public Cursor getAllModuleIssues()
    {
        try {
            Cursor cursor;
            // No ORDER BY is given, so the issues come back in no specified order.
            String fetchQuery = "SELECT * FROM " + DatabaseProvider.TABLE_ALL_MODULE_ISSUE;
            cursor = dbProvider.fetchQuery(fetchQuery);
            return cursor;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("All module issues", " get All the module issues from table",
                    "ERROR", "Exception", e.toString());
        }
        return null;
    }

    /**
     * Returns the notification rows whose date text differs from today's; the cursor may be null
     * on failure and must be closed by the caller.
     */
    public Cursor getNotificationEventLog() {

        try {

            Cursor cursor = null;
            // Today is formatted as yyyy-MM-dd in the device's default locale. Rows whose date
            // column was written in any other form never equal it, so they are always returned.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = simpleDateFormat.format(new Date());
            String fetchQuery = "SELECT * FROM " + DatabaseProvider.TABLE_NOTIFICATION + " WHERE " + DatabaseProvider.FIELD_DATE + " != ?";
            cursor = dbProvider.fetchQuery(fetchQuery, new String[]{date});
            return cursor;
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("notification event log", " get notification event log in DB",
                    "ERROR", "Exception", e.toString());
        }
        return null;
    }

    /**
     * Issues one delete per id, so an empty list deletes nothing and a repeated id removes nothing
     * the second time. A failing delete is reported by the provider, and the loop goes on with the
     * next id.
     */
    public void deleteNotificationEvent(List<String> deletedIds) {
        try {
            String[] notificationId = new String[deletedIds.size()];
            for (int i = 0; i < deletedIds.size(); i++) {
                String whereClause = DatabaseProvider.FIELD_NOTIFICATION_ID + " = ?";
                dbProvider.delete(DatabaseProvider.TABLE_NOTIFICATION, whereClause, new String[]{String.valueOf(deletedIds.get(i))});
            }
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("delete notification event log", "delete notification event log in DB",
                    "ERROR", "Exception", e.toString());
        }
    }


    /**
     * Clears every row of the display log; the table itself stays.
     */
    public void deleteDisplayLog() {
        try {
            dbProvider.delete(DatabaseProvider.TABLE_DISPLAY_LOG);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("delete display log", "delete display log in DB",
                    "ERROR", "Exception", e.toString());
        }

    }
    /**
     * Clears every stored module issue row; the table itself stays.
     */
    public void deleteAllModuleIssue() {
        try {
            dbProvider.delete(DatabaseProvider.TABLE_ALL_MODULE_ISSUE);
        } catch (Exception e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("delete All module issue", "delete all module issues log in DB",
                    "ERROR", "Exception", e.toString());
        }

    }

    /**
     * Records one device event. A null created date stores NULL instead of the current timestamp,
     * because an explicit value bypasses the column default.
     */
    public void insertDisplayLog(EventLogModel eventLogModel) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseProvider.EVENT, eventLogModel.getEvent());
            values.put(DatabaseProvider.LATITUDE, eventLogModel.getLatitude());
            values.put(DatabaseProvider.LONGITUDE, eventLogModel.getLongitude());
            values.put(DatabaseProvider.NETWORK, eventLogModel.getNetwork());
            values.put(DatabaseProvider.BATTERY, eventLogModel.getBattery());
            values.put(DatabaseProvider.MEMORY, eventLogModel.getMemory());
            values.put(DatabaseProvider.CREATED_DATE, eventLogModel.getCreatedDate());
            dbProvider.insertQuery(values, DatabaseProvider.TABLE_DISPLAY_LOG);
        } catch (SQLiteException e) {
            LogE.printMe(e);
            networkCall.allModuleIssues("insert event log", "inserting event log in DB",
                    "ERROR", "Exception", e.toString());
        }
    }

}
