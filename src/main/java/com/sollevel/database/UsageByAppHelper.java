/*
 * Stores per-app network byte counts in a SQLite table and reads them back summed over date
 * ranges. It can also purge old rows, consolidate them, and export or import them as a text file.
 * Callers feed absolute counter readings: handleTimeBoundary sets the start snapshot in mStartMap,
 * updateCounters keeps the latest readings in mUsageMap, and recordUsage writes latest minus start
 * as one row per key for a date. Both maps are shared state guarded by synchronizing on the
 * instance. The shared instance comes from getInstance, which builds the database through the
 * nested OpenHelper.
 */
package com.sollevel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollevel.usage.ByApp;
import com.sollevel.usage.DateHelper;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class UsageByAppHelper
{
    /**
     * Created lazily by getInstance and never reset.
     */
    public static UsageByAppHelper sInstance;

    private static final String TAG = "OM.UsageByAppHelper";

    /**
     * Any change to this value makes OpenHelper.onUpgrade drop and recreate the table, discarding
     * all stored rows.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_FILE = "usage_by_app.db";

    /**
     * Appended to Constants.SDCARD_DIR, so dumpDb and importDb write and read the same path.
     */
    private static final String IMPORT_EXPORT_FILE = "usage_by_app.txt";

    private SQLiteOpenHelper mOpenHelper;

    /**
     * Compiled on the first insert and then reused for every later insert; close() releases it.
     */
    private SQLiteStatement mInsert;

    /**
     * date and ts are text columns, so the date range checks in the queries and deletes compare
     * strings and rely on date strings sorting in time order.
     */
    public static final String createStatement = "create table usage_by_app ("
            + "id integer primary key autoincrement, "
            + " date text, "
            + " app text, "
            + " package text, "
            + " pid integer, "
            + " bytes_tx integer, "
            + " bytes_rx integer, " + " ts text" + ")";

    /**
     * Run only by OpenHelper.onUpgrade, just before the table is recreated.
     */
    public static final String dropStatement = "drop table usage_by_app";

    // Readings taken at the start of the current period
    private HashMap<String, ByApp> mStartMap;

    // Use to update the app usage counters with new readings
    private HashMap<String, ByApp> mUsageMap = new HashMap<String, ByApp>();

    /**
     * Reached only through getInstance; a null cursor factory means the database uses the default
     * cursors.
     */
    private UsageByAppHelper(Context context)
    {
        mOpenHelper = new OpenHelper(context, DATABASE_FILE, null, DATABASE_VERSION);
    }

    /**
     * Does not touch sInstance, so each call gives an independent helper; the supplied helper must
     * already create the usage_by_app table.
     */
    public UsageByAppHelper(SQLiteOpenHelper openHelper)
    {
        mOpenHelper = openHelper;
    }

    /**
     * Static synchronization makes concurrent first calls build only one instance; the context
     * passed on later calls is ignored.
     */
    public synchronized static UsageByAppHelper getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new UsageByAppHelper(context);
        }

        return sInstance;
    }

    /*
     * Query to get the usage between the specified start/end dates.
     */
    public ArrayList<ByApp> getAppUsage(String startDate, String endDate)
    {

        String[] sColumns =
        {
                "date", "app", "package", "pid", "sum(bytes_tx)", "sum(bytes_rx)",
                "sum(bytes_tx+bytes_rx)"
        };
        ArrayList<ByApp> usages = new ArrayList<ByApp>();

        try
        {
            String where = "date>=? and date<=?";
            String[] whereArgs = { String.valueOf(startDate), String.valueOf(endDate) };
            Log.i(TAG, "getAppUsage: "
                    + String.format("date>='%s' and date<='%s'", startDate, endDate));
            String orderBy = "sum(bytes_tx+bytes_rx) desc";
            // With grouping by app alone, the rows of one app collapse into one, and date, package
            // and pid come from one of those rows. For example, app X with tx 100 on one date and
            // 50 on another yields a single ByApp with tx 150. Results are sorted by total bytes,
            // largest first.
            Cursor c =
                    mOpenHelper.getReadableDatabase().query(true, "usage_by_app", sColumns, where,
                            whereArgs, "app", null, orderBy, null);

            if (c != null)
            {
                while (c.moveToNext())
                {
                    usages.add(new ByApp(c.getString(0), c.getString(1), c.getString(2),
                            c.getInt(3), c.getLong(4), c.getLong(5)));
                }

                c.close();
            }
        }
        catch (SQLiteException ex)
        {
            // A query error is only logged; the list collected so far, possibly empty, is still
            // returned.
            Log.e(TAG, ex.getMessage());
        }

        return usages;
    }

    /*
     * Handle transition to a new day.
     */
    public void handleTimeBoundary(String date, ArrayList<ByApp> usageList)
    {
        // Deltas for the period that is ending are written under the old start map before it is
        // replaced. With a null date, or before the first boundary, nothing is recorded.
        synchronized (this)
        {
            // Store the last set of readings.
            if (mStartMap != null && date != null)
            {
                recordUsage(date);
            }

            Log.v(TAG, "=== handleTimeBoundary ===");

            // Reset start map
            mStartMap = new HashMap<String, ByApp>();

            // The new start snapshot is keyed by getKey, so a later entry with the same key
            // overwrites an earlier one.
            for (ByApp b : usageList)
            {
                mStartMap.put(b.getKey(), b);
                Log.v(TAG, "new start: " + b);
            }

            // Purge stale data in our usage map
            if (mUsageMap.values() != null)
            {
                // Removing through the iterator avoids a ConcurrentModificationException. Keys
                // missing from the new readings get no start value, so they would never be
                // recorded again.
                Iterator<ByApp> itr = mUsageMap.values().iterator();
                while (itr.hasNext())
                {
                    ByApp u = itr.next();

                    // Purge from usage map if no longer
                    // in start map.
                    if (!mStartMap.containsKey(u.getKey()))
                    {
                        Log.v(TAG, "purging: " + u.toString());
                        itr.remove();
                    }
                }
            }
        }
    }

    /*
     * Record the current usage deltas for the specified date.
     */
    public boolean recordUsage(String date)
    {
        Log.v(TAG, "== recordUsage ==");

        // The start snapshot is left unchanged here, so each call inserts the whole delta since
        // the last boundary, not since the previous call. Keys with no start entry are skipped.
        // The method returns true whatever the inserts return.
        synchronized (this)
        {
            // Insert in the db the delta from the start values.
            if (mUsageMap.values() != null)
            {
                Iterator<ByApp> itr = mUsageMap.values().iterator();
                while (itr.hasNext())
                {
                    ByApp u = itr.next();
                    ByApp start = mStartMap.get(u.getKey());
                    if (start != null)
                    {
                        insert(date, u, start);
                    }
                }
            }
            return true;
        }
    }

    /*
     * Update the counters in the usage map with the current one.
     */
    public boolean updateCounters(ArrayList<ByApp> usageList)
    {
        synchronized (this)
        {
            for (ByApp b : usageList)
            {
                ByApp u = mUsageMap.get(b.getKey());
                // A key first seen mid-period gets its first reading as its start value, so its
                // delta counts only from that reading. This happens only once a boundary has
                // created mStartMap.
                if (mStartMap != null && mStartMap.get(b.getKey()) == null)
                {
                    mStartMap.put(b.getKey(), new ByApp(b));
                    Log.v(TAG, "recordUsage (new start): " + b.toString());
                }
                if (u == null)
                {
                    mUsageMap.put(b.getKey(), new ByApp(b));
                    Log.v(TAG, "recordUsage (new): " + b.toString());
                }
                else
                {
                    // Only the two byte counters of an existing entry are refreshed; its name,
                    // package and pid stay as first seen.
                    u.setBytesTx(b.getBytesTx());
                    u.setBytesRx(b.getBytesRx());
                    Log.v(TAG, "recordUsage (existing): " + u.toString());
                }
            }
            return true;
        }
    }

    public void delete()
    {
        try
        {
            // Delete all and reclaim space.
            mOpenHelper.getWritableDatabase().execSQL("delete from usage_by_app");
            // vacuum shrinks the database file after the rows are gone. SQLite refuses to vacuum
            // inside an open transaction, and any failure is only logged.
            mOpenHelper.getWritableDatabase().execSQL("vacuum");
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void purge(int days)
    {
        // Get number of records before purging.
        int before = getRecordCount();

        // Delete records older than the specified number of days.
        String date = DateHelper.getDateString(days);
        // Removes rows whose date string sorts strictly before the cutoff returned by
        // DateHelper.getDateString.
        delete(date);

        // Get number of records after purging.
        int after = getRecordCount();

        Log.i(TAG, String.format("purge: records before/after %d/%d", before, after));
    }

    public void delete(String date)
    {
        try
        {
            // Delete all records older than the specified date
            // and reclaim space.
            mOpenHelper.getWritableDatabase().execSQL(
                    "delete from usage_by_app where date < ?",
                    new Object[] { String.valueOf(date) });
            mOpenHelper.getWritableDatabase().execSQL("vacuum");
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
    }

    public int importDb()
    {
        // Read file in same format as export.
        int i = 0;
        // The transaction spans the whole file. If an exception escapes the loop,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row inserted so
        // far, yet i still reports them.
        beginTransaction();
        BufferedReader br = null;
        try
        {
            br =
                    new BufferedReader(new FileReader(Constants.SDCARD_DIR + IMPORT_EXPORT_FILE));
            String sLine = null;

            String[] column_values = new String[7];

            while ((sLine = br.readLine()) != null)
            {
                int idx = 0;
                // StringTokenizer drops empty fields, so a line with an empty value shifts the
                // later values left. A value containing a comma also breaks the column alignment.
                StringTokenizer st = new StringTokenizer(sLine, ",\n");
                while (st.hasMoreTokens() && idx < 7)
                {
                    column_values[idx++] = st.nextToken();
                }

                // Lines with fewer than seven tokens, such as the blank line dumpDb writes after
                // its header, are skipped. Tokens beyond the seventh are ignored, and the reused
                // array is read only after a full set of seven.
                if (idx == 7)
                {
                    try
                    {
                        // pid, tx and rx must parse as longs. Rows with both tx and rx zero are
                        // not stored by insert, yet they still count toward i.
                        insert(column_values[0], column_values[1], column_values[2],
                                Long.parseLong(column_values[3]), Long.parseLong(column_values[4]),
                                Long.parseLong(column_values[5]), column_values[6]);
                        i++;
                    }
                    catch (NumberFormatException ex)
                    {
                        // Skip lines with non-numeric values, such as the header.
                    }
                }
            }

            setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException ex)
                {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }

        endTransaction();

        return i;
    }

    public int dumpDb()
    {
        int i = 0;
        try
        {
            // Passing false truncates any earlier export instead of appending to it.
            PrintWriter out =
                    new PrintWriter(new FileWriter(Constants.SDCARD_DIR + IMPORT_EXPORT_FILE,
                            false));

            // Write header.
            out.println("date,app,package,pid,bytes_tx,bytes_rx,ts\n");

            // Dump entire table sorted by date.
            String[] columns =
            {
                    "date", "app", "package", "pid", "bytes_tx", "bytes_rx", "ts"
            };
            Cursor c =
                    mOpenHelper.getReadableDatabase().query("usage_by_app", columns,
                            null, // selection
                            null, // selection args
                            null, // groupBy
                            null, // having
                            "date"); // orderBy

            // Each row is written in the same seven-field order that importDb expects. The return
            // value is the number of data rows, not counting the header.
            while (c.moveToNext())
            {
                out.println(String.format("%s,%s,%s,%d,%d,%d,%s", c.getString(0), c.getString(1),
                        c.getString(2), c.getInt(3), c.getLong(4), c.getLong(5), c.getString(6)));
                i++;
            }

            c.close();
            out.close();
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, ex.getMessage());
        }
        catch (IOException ex)
        {
            // I/O errors are printed to the stack trace rather than the app log, and the count
            // written so far is returned.
            ex.printStackTrace();
        }

        return i;
    }

    public void beginTransaction()
    {
        // Must be paired with endTransaction. Without a prior setTransactionSuccessful, ending the
        // transaction rolls back the writes made inside it.
        mOpenHelper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful()
    {
        mOpenHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction()
    {
        mOpenHelper.getWritableDatabase().endTransaction();
    }

    private boolean insert(String date, ByApp last, ByApp start)
    {
        // Calculate the delta
        long tx = last.getBytesTx() - start.getBytesTx();
        long rx = last.getBytesRx() - start.getBytesRx();
        boolean retVal = false;

        // A negative delta means a counter is now lower than its start value. For example, start
        // tx 1000 with latest tx 900 gives -100, so the row is skipped and false is returned.
        // Start tx 1000 and rx 500 with latest tx 1800 and rx 700 instead stores tx 800 and rx
        // 200.
        if (tx < 0 || rx < 0)
        {
            Log.w(TAG, String.format(
                    "ignoring negative values lastTx=%d lastRx%d startTx=%d startRx=%d",
                    last.getBytesTx(), last.getBytesRx(), start.getBytesTx(), start.getBytesRx()));
        }
        else
        {
            // The row's ts is the current time, which also keeps it out of the CONSOLIDATED marker
            // used by consolidate.
            retVal =
                    insert(date, last.getAppName(), last.getPackageName(), last.getPid(), tx, rx,
                            DateHelper.getCurrentTimeString());
        }

        return retVal;
    }

    private boolean insert(String date, String appName, String packageName, long pid, long tx,
            long rx, String ts)
    {
        boolean retVal = true;

        try
        {
            if (mInsert == null)
            {
                mInsert =
                        mOpenHelper
                                .getWritableDatabase()
                                .compileStatement(
                                        "insert into usage_by_app (date, app, package, pid, bytes_tx, bytes_rx, ts) values (?,?,?,?,?,?,?)");
            }

            // Each bind overwrites the value left from the previous insert, so the reused
            // statement needs no clearing.
            mInsert.bindString(1, date);
            mInsert.bindString(2, appName);
            mInsert.bindString(3, packageName);
            mInsert.bindLong(4, pid);
            mInsert.bindLong(5, tx);
            mInsert.bindLong(6, rx);
            mInsert.bindString(7, ts);

            /*
             * only insert if there is some data
             */
            if (tx != 0 || rx != 0)
            {
                retVal = (mInsert.executeInsert() != -1 ? true : false);
                Log.v(TAG, String.format("RECORDED: %s:%d %s tx=%d rx=%d", appName, pid, date, tx,
                        rx));
                if (retVal == false)
                {
                    Log.e(TAG, "DB INSERT FAILED");
                }
            }
        }
        catch (SQLiteException ex)
        {
            retVal = false;
            Log.e(TAG, ex.getMessage());
        }

        return retVal;
    }

    public void close()
    {
        // Releases only the compiled insert statement; the database behind mOpenHelper is not
        // closed here.
        if (mInsert != null)
        {
            mInsert.close();
        }
    }

    /*
     * Get the number of records in the database.
     */
    public int getRecordCount()
    {
        int recordCount = 0;

        try
        {
            Cursor c =
                    mOpenHelper.getReadableDatabase().query("usage_by_app",
                            new String[] { "count(*)" }, null, null, null, null, null);

            if (c != null)
            {
                if (c.moveToFirst())
                {
                    recordCount = c.getInt(0);
                }

                c.close();
            }
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, ex.getMessage());
            // An error also yields 0, the same value as an empty table.
            recordCount = 0;
        }

        return recordCount;
    }

    /*
     * Consolidate the records down to 1 record per appname/package by date.
     */
    public int consolidate(String today)
    {
        Log.i(TAG, String.format("consolidate: %s %d", today, getRecordCount()));
        String[] sColumns =
        {
                "date", "app", "package", "pid", "sum(bytes_tx)", "sum(bytes_rx)"
        };

        int insertCount = 0;
        try
        {
            beginTransaction();

            // Consolidate all days up to today. The current day values
            // are new and will be consolidated tomorrow.
            String where = "date<? and ts<>?";
            String[] whereArgs = { String.valueOf(today), "CONSOLIDATED" };
            // Rows are grouped per date, app and package, with pid taken from one row of each
            // group. For example, three rows for app A on one day with tx 10, 20 and 30 become a
            // single row with tx 60.
            Cursor c =
                    mOpenHelper.getReadableDatabase().query(true, "usage_by_app", sColumns, where,
                            whereArgs, "date, app, package", null, null, null);

            if (c != null)
            {
                while (c.moveToNext())
                {
                    // insertCount counts every group, including groups whose zero sums insert
                    // skips and groups whose insert fails.
                    insert(c.getString(0), c.getString(1), c.getString(2), c.getLong(3),
                            c.getLong(4), c.getLong(5), "CONSOLIDATED");
                    insertCount++;
                }

                c.close();
            }

            // Delete the records which were just consolidated.
            int deleted =
                    mOpenHelper.getWritableDatabase().delete("usage_by_app", where, whereArgs);

            setTransactionSuccessful();
            endTransaction();

            Log.i(TAG, String.format("consolidate: %d records consolidated to %d records", deleted,
                    insertCount));
        }
        catch (SQLiteException ex)
        {
            Log.e(TAG, ex.getMessage());
        }

        return insertCount;
    }

    /*
     * Shared Helper to setup the database.
     */
    private static class OpenHelper extends SQLiteOpenHelper
    {
        /**
         * The database file name and schema version come from the outer class.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file does not exist yet.
            db.execSQL(createStatement);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Dropping and recreating on any version change discards all stored usage rather than
            // migrating it.
            db.execSQL(dropStatement);
            onCreate(db);
        }
    }
}
