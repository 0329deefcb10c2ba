/*
 * Stores per-network-type byte counts in a local SQLite table, one row per date and type, and
 * answers summed-usage queries over date ranges. Callers feed traffic snapshots into two in-memory
 * interval counters (wifi and MDS) through updateCounters, and handleTimeBoundary writes each
 * non-zero counter as a row and then resets both. Old rows are collapsed by consolidate into one
 * summed row per date and type, removed by purge, or moved to and from a comma-separated text file
 * by dumpDb and importDb. A lazily compiled insert statement and the last query cursor are kept as
 * instance state, and both counter methods lock on the instance.
 */
package com.sollevel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollevel.usage.ByNetworkType;
import com.sollevel.usage.DataUsage;
import com.sollevel.usage.DateHelper;
import com.sollevel.usage.TrafficCounter;
import com.sollevel.util.Constants;
import com.sollevel.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class UsageByNetworkTypeHelper
{
	private final static String TAG = "OM.UsageByNetworkTypeHelper";

	/**
	 * Appended to Constants.SDCARD_DIR, so export and import read and write the same file.
	 */
	private final static String IMPORT_EXPORT_FILE = "usage_by_network.txt";

	private final static String DATABASE_FILE = "usage_by_network_type.db";

	/**
	 * Raising this makes OpenHelper.onUpgrade drop and recreate the table, which discards every
	 * stored row.
	 */
	private final static int DATABASE_VERSION = 2;

	/**
	 * date and ts are text columns, so every range filter in this class compares strings;
	 * consolidated rows hold "CONSOLIDATED" in ts instead of a time.
	 */
	public static final String createStatement = "create table usage_by_network_type (id integer primary key autoincrement,  date text,  type text,  bytes_tx integer,  bytes_rx integer,  ts text)";

	public static final String dropStatement = "drop table usage_by_network_type";

	private final SQLiteOpenHelper mOpenHelper;

	/**
	 * Compiled by the first insert and reused for every later row, so each insert only rebinds its
	 * five parameters.
	 */
	private SQLiteStatement mInsert;

	/**
	 * Bytes seen since the last time boundary; updateCounters and handleTimeBoundary both lock on
	 * this instance while using the two counters.
	 */
	private final TrafficCounter mIntervalWifiCounter;

	private final TrafficCounter mIntervalMdsCounter;
	
	public static UsageByNetworkTypeHelper sInstance;

	/**
	 * Cursor from the latest getNetworkUsage call; when a row is returned it stays open until the
	 * next call closes it.
	 */
	Cursor mcursor;

	/**
	 * Synchronized so two threads making the first call at the same time cannot both create an
	 * instance; the public constructor can still make further instances on the same database file.
	 */
	public static synchronized UsageByNetworkTypeHelper getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new UsageByNetworkTypeHelper(context);
		}
		return sInstance;
	}
	
	public UsageByNetworkTypeHelper(Context context)
	{
		mOpenHelper = new OpenHelper(context, DATABASE_FILE, null, DATABASE_VERSION);

		mIntervalWifiCounter = new TrafficCounter(TrafficCounter.TYPE_WIFI, "media");

		mIntervalMdsCounter = new TrafficCounter(TrafficCounter.TYPE_MDS, "media");
	}

	/**
	 * Releases only the compiled insert statement; the open helper's database stays open.
	 */
	public void close()
	{
		if(mInsert != null)
		{
			mInsert.close();
		}
	}

	/**
	 * Removes every row, then runs vacuum so the file gives back the freed space; errors are only
	 * logged.
	 */
	public void delete()
	{
		try
		{
			mOpenHelper.getWritableDatabase().execSQL("delete from usage_by_network_type");
			mOpenHelper.getWritableDatabase().execSQL("vacuum");
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Rows whose date sorts before the cutoff string that DateHelper derives from historyDays are
	 * removed; the counts before and after go to the log.
	 */
	public void purge(int historyDays)
	{
		int numBefore = getRecordCount();
		String purgeDate = DateHelper.getDateString(historyDays);
		delete(purgeDate);
		int numAfter = getRecordCount();
		Log.i(TAG, String.format("purge: records before/after %d/%d", numBefore, numAfter));
	}
	

	/**
	 * Strict less-than, so rows dated exactly on the cutoff are kept.
	 */
	public void delete(String date)
	{
		try
		{
			mOpenHelper.getWritableDatabase().execSQL(String.format("delete from usage_by_network_type where date < '%s'", date));
			mOpenHelper.getWritableDatabase().execSQL("vacuum");
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	public ByNetworkType getNetworkUsage(String startDate, String endDate, String networkName)
	{
		String where;
		// Equal bounds select one day by equality; otherwise both bounds are inclusive, so a start
		// of A and an end of C covers A, B and C.
		if(startDate.equals(endDate))
		{
			where = String.format("date='%s' and type='%s'",
			        startDate,
			        networkName);
		}
		else
		{
			where = String.format("date>='%s' and date<='%s' and type='%s'",
			        startDate,
			        endDate,
			        networkName);
		}
		return getNetworkUsage(where, networkName);
	}

	/**
	 * Start is excluded and end included, so consecutive ranges that share a boundary date never
	 * count that date twice.
	 */
	public ByNetworkType getNetworkUsageIncludeEndOnly(String startDate, String endDate, String networkName)
	{
		String where = String.format("date>'%s' and date<='%s' and type='%s'",
		        startDate,
		        endDate,
		        networkName);

		return getNetworkUsage(where, networkName);
	}

	/**
	 * Start is included and end excluded, the mirror image of getNetworkUsageIncludeEndOnly.
	 */
	public ByNetworkType getNetworkUsageIncludeStartOnly(String startDate, String endDate, String networkName)
	{
		String where = String.format("date>='%s' and date<'%s' and type='%s'",
		        startDate,
		        endDate,
		        networkName);
		
		return getNetworkUsage(where, networkName);
	}

	/**
	 * Synchronized because every call replaces the shared mcursor. With sums and no group by,
	 * SQLite returns exactly one row even when nothing matches, so null comes back only when the
	 * query fails or yields no row.
	 */
	public synchronized ByNetworkType getNetworkUsage(String where, String networkType)
	{
		try
		{
			String[] sColumns = { "sum(bytes_tx)", "sum(bytes_rx)" };
			Log.i(TAG, "getNetworkUsage: " + where);
			if(mcursor != null && !mcursor.isClosed())
			{
				mcursor.close();
			}
			mcursor = mOpenHelper.getReadableDatabase().query(true, "usage_by_network_type", sColumns, where, null, null, null, null, null);

			if(mcursor != null)
			{
				if(mcursor.moveToNext())
				{
					return new ByNetworkType("usage", networkType, mcursor.getLong(0), mcursor.getLong(1));
				}
				else
				{
					mcursor.close();
				}
			}
		}
		catch(SQLiteException e)
		{
			if(mcursor != null)
			{
				mcursor.close();
			}
			Log.e(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the row count from count(*), or 0 when the query fails.
	 */
	public int getRecordCount()
	{
		int count = 0;
		try
		{
			Cursor cursor = mOpenHelper.getReadableDatabase().query(
			        "usage_by_network_type",
			        new String[] { "count(*)" },
			        null, null, null, null, null);

			if(cursor != null)
			{
				if(cursor.moveToFirst())
				{
					count = cursor.getInt(0);
				}
				cursor.close();
			}
		}
		catch(SQLiteException e)
		{
			Log.e(TAG, e.getMessage());
			count = 0;
		}
		return count;
	}

	/**
	 * Reads the export file inside one transaction and inserts the first four comma-separated
	 * fields as date, type, tx and rx with ts set to "IMPORTED". Lines with fewer than four fields
	 * are skipped, and so are lines whose byte fields don't parse: dumpDb's header fails on
	 * "bytes_tx" and its blank second line has no tokens. Any fifth field is ignored.
	 */
	public int importDb()
	{
		int count = 0;
		beginTransaction();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(Constants.SDCARD_DIR+IMPORT_EXPORT_FILE));
			String s;
			// Reused across lines; the index check below makes sure all four slots were filled
			// from the current line and not left over from an earlier one.
			String[] line = new String[4];

			while((s = br.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(s, ",\n");
				int index = 0;
				while(st.hasMoreTokens() && index < line.length)
				{
					line[index++] = st.nextToken();
				}
				if(index == line.length)
				{
					try
					{
						if(insert(line[0], line[1], Long.parseLong(line[2].trim()), Long.parseLong(line[3].trim()), "IMPORTED"))
						{
							count++;
						}
					}
					catch(NumberFormatException e)
					{
						// ignore bogus lines
					}
				}
			}
			setTransactionSuccessful();
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		finally
		{
			if(br != null)
			{
				try
				{
					br.close();
				}
				catch(IOException e)
				{
					Log.e(TAG, e.getMessage());
				}
			}
		}
		// Commits only when setTransactionSuccessful was reached; after an exception the inserts
		// already made are rolled back.
		endTransaction();
		return count;
	}

	/**
	 * Overwrites the export file with a header and then one line per row, ordered by date, and
	 * returns how many rows were written. The header's embedded newline plus println leaves a
	 * blank line after it.
	 */
	public int dumpDb()
	{
		int count = 0;
		try
		{
			PrintWriter pw = new PrintWriter(new FileWriter(Constants.SDCARD_DIR+IMPORT_EXPORT_FILE, false));

			pw.println("date,type,bytes_tx,bytes_rx,ts\n");

			String[] sColumns =
			        { "date",
			          "type",
			          "bytes_tx",
			          "bytes_rx",
			          "ts" };

			Cursor cursor = mOpenHelper.getReadableDatabase().query("usage_by_network_type", sColumns, null, null, null, null, "date");

			while(cursor.moveToNext())
			{
				pw.println(String.format("%s,%s,%d,%d,%s", cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getString(4)));
				count++;
			}
			cursor.close();
			pw.close();
		}
		catch(SQLiteException e)
		{
			Log.e(TAG, e.getMessage());
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Each counter becomes a row for date only when it has non-zero bytes (see the three-argument
	 * insert). A null date writes nothing, but both counters are still reset, so that interval's
	 * bytes are dropped.
	 */
	public void handleTimeBoundary(String date)
	{
		synchronized (this)
		{
			if (date != null) 
			{
				insert(date, TrafficCounter.TYPE_WIFI, mIntervalWifiCounter);
				insert(date, TrafficCounter.TYPE_MDS, mIntervalMdsCounter);
			}
			/* reset no matter what */
			mIntervalWifiCounter.reset();
			mIntervalMdsCounter.reset();
		}
	}

	/**
	 * Null snapshots leave the matching counter untouched.
	 */
	public void updateCounters(DataUsage wifiCounters, DataUsage mdsCounters)
	{
		synchronized (this)
		{
			if(wifiCounters != null)
			{
				mIntervalWifiCounter.updateCounters(wifiCounters);
				Log.v(TAG, String.format("updateCounters: mIntervalWifiCounter tx=%d rx=%d", mIntervalWifiCounter.getBytesTx(), mIntervalWifiCounter.getBytesRx()));
			}
			if(mdsCounters != null)
			{
				mIntervalMdsCounter.updateCounters(mdsCounters);
				Log.v(TAG, String.format("updateCounters: mIntervalMdsCounter tx=%d rx=%d", mIntervalMdsCounter.getBytesTx(), mIntervalMdsCounter.getBytesRx()));
			}
		}
	}

	public void resetWifiCounters()
	{
		mIntervalWifiCounter.resetCounters(mIntervalWifiCounter.getNetworkName());
	}

	public void resetMdsCounters()
	{
		mIntervalMdsCounter.resetCounters(mIntervalMdsCounter.getNetworkName());
	}

	public void setLastWifiCounters(DataUsage wifiLastCounters)
	{
		mIntervalWifiCounter.setLastCounters(wifiLastCounters);
	}

	public void setLastMdsCounters(DataUsage mdsLastCounters)
	{
		mIntervalMdsCounter.setLastCounters(mdsLastCounters);
	}

	/**
	 * The three wrappers below work on the same writable database, so a begin must be paired with
	 * an endTransaction.
	 */
	public void beginTransaction()
	{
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

	/**
	 * Skips the insert and returns false when both tx and rx are zero; otherwise it stamps the row
	 * with the current time string.
	 */
	private boolean insert(String date, String type, DataUsage intervalCounter)
	{
		boolean res = false;
		if(intervalCounter.getBytesTx() > 0 || intervalCounter.getBytesRx() > 0)
		{
			res = insert(date,
			                type,
			                intervalCounter.getBytesTx(),
			                intervalCounter.getBytesRx(),
			                DateHelper.getCurrentTimeString());
		}
		else
		{
			Log.v(TAG, "insert: counters are zero, skipping db insert");
		}
		return res;
	}

	/**
	 * Binds the five columns to the cached statement; executeInsert returns -1 on failure, which
	 * gives false here, and SQLite errors are logged and also give false.
	 */
	private boolean insert(String date, String type, long bytesTx, long bytesRx, String ts)
	{
		boolean res;
		try
		{
			if(mInsert == null)
			{
				mInsert = mOpenHelper.getWritableDatabase().compileStatement("insert into usage_by_network_type (date, type, bytes_tx, bytes_rx, ts) values (?,?,?,?,?)");
			}

			mInsert.bindString(1, date);
			mInsert.bindString(2, type);
			mInsert.bindLong(3, bytesTx);
			mInsert.bindLong(4, bytesRx);
			mInsert.bindString(5, ts);
			res = (mInsert.executeInsert() != -1);
			Log.v(TAG, String.format("RECORDED: %s tx=%d rx=%d", type, bytesTx, bytesRx));

			if (!res)
			{
				Log.e(TAG, "DB INSERT FAILED");
			}
		}
		catch(SQLiteException e)
		{
			Log.e(TAG, e.getMessage());
			res = false;
		}
		return res;
	}
	
	/**
	 * This method consolidates raw usage traffic data for dates before today.
	 * 
	 * Transforms this:
     * date       |    type | bytes_tx | bytes_rx | ts        |
	 * 2011-11-30 | wifi    | 100      | 200      | 20:00:13  |
	 * 2011-12-01 | 3g_fast | 30       | 40       | 20:00:13  |
	 * 2011-12-01 | 3g_fast | 50       | 60       | 20:02:23  |
	 * 2011-12-01 | 3g_slow | 70       | 80       | 20:04:33  |
	 * 
	 * To this:
     * date       |    type | bytes_tx | bytes_rx | ts           |
	 * 2011-11-30 | wifi    | 100      | 200      | CONSOLIDATED |
	 * 2011-12-01 | 3g_fast | 80       | 100      | CONSOLIDATED |
	 * 2011-12-01 | 3g_slow | 70       | 80       | CONSOLIDATED |
	 */
	public int consolidate(String today)
	{
		// Works inside one transaction. The filter takes only rows dated before today whose ts is
		// not "CONSOLIDATED", so rows produced by an earlier run are neither summed again nor
		// deleted.
		Log.i(TAG, String.format("consolidate: %s %d", today, getRecordCount()));
		
		/*
		 * Sum of bytes_tx and bytes_rx per date/type.
		 */
		String sColumns[] = { "date", 
							  "type", 
							  "sum(bytes_tx)", 
							  "sum(bytes_rx)" 
							};
		
		String groupBy = "date, type";
		String where = String.format("date<'%s' and ts<>'%s'",
				today, "CONSOLIDATED");
		
		int insertCount = 0;
		
        this.beginTransaction();
		try 
		{
			Cursor cursor = mOpenHelper.getReadableDatabase().query(true,
					"usage_by_network_type", sColumns, where,
					null, groupBy, null, null, null);

			if(cursor != null)
			{
				while(cursor.moveToNext())
				{
					this.insert(
						cursor.getString(0), // date 
						cursor.getString(1), // type
						cursor.getLong(2),   // sum(tx)
						cursor.getLong(3),   // sum(rx)
						"CONSOLIDATED"
					);
					// Counts result groups, not successful inserts; the value of insert is not
					// checked.
					insertCount++;
				}
				cursor.close();

				// Runs with the same filter after the inserts; the new rows carry "CONSOLIDATED"
				// in ts, so only the raw rows are deleted.
				int recordCount = mOpenHelper.getWritableDatabase().delete("usage_by_network_type", where, null);
				
				this.setTransactionSuccessful();
				
				Log.i(TAG, String.format("consolidate: %d records consolidated to %d records", recordCount, insertCount));
			}
		} catch (SQLiteException e) 
		{
			Log.e(TAG, e.getMessage());
		}
		
        // Commits the inserts and deletes together, or rolls back both if an SQLite exception came
        // before setTransactionSuccessful.
        this.endTransaction();
		return insertCount;
	}

	/**
	 * Creates the table on first open and rebuilds it empty on a version change.
	 */
	private static class OpenHelper extends SQLiteOpenHelper
	{
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(createStatement);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL(dropStatement);
			onCreate(db);
		}
	}
}
