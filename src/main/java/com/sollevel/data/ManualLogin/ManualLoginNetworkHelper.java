/*
 * Keeps network filter rows (ssid, mac, filterAction, filter) in a SQLite table held in two files:
 * one is read by the query instance while the update instance rebuilds the other. A UserPref flag
 * decides which file plays which role, and swapInstances closes both instances and flips that
 * flag, so the next getInstance opens the file the update instance just filled. Loading hands a
 * helper to ManualLoginParser, which reads XML files and fills that helper's table. select answers
 * lookups for ManualLoginNetworkStore. The record count is cached in a static field that
 * swapInstances resets.
 */
package com.sollevel.data.ManualLogin;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollevel.data.CMPolicyXml;
import com.sollevel.data.Config;
import com.sollevel.data.ManualLoginParser;
import com.sollevel.data.OMFilename;
import com.sollevel.data.UserPref;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Singleton class that provides utility APIs that use access information to the databases
 * 
 */
public class ManualLoginNetworkHelper
{
	private static final String TAG = "OM.ManualLoginNetworkHelper";
	private static final String BLNWRK_A = "blnwrk_a.db";
	private static final String BLNWRK_B = "blnwrk_b.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Two singletons, one per role. Each binds to its file name when it is built, so a flag change
	 * only takes effect once swapInstances has set both to null.
	 */
	private static ManualLoginNetworkHelper mInstance = null;
	private static ManualLoginNetworkHelper mUpdateInstance = null;
	/**
	 * Overwritten by every getInstance, getUpdateInstance and load call. The helpers keep the
	 * context they were built with, so later contexts only reach the parser calls that read
	 * mContext.
	 */
	private static Context mContext = null;
	private static Resources mResources = null;
	/**
	 * Compiled on the first insert and reused for every later insert on this instance; close()
	 * releases it.
	 */
	private SQLiteStatement mInsert;
	/**
	 * Shared by both instances. Zero means "not counted yet", so an empty table is recounted on
	 * every getMLRecordCount call.
	 */
	private static int mManualLoginCount = 0;
        
	//store OM filename
     	private static final OMFilename FILENAME = new OMFilename("GlobalCMPolicy","XML".toLowerCase(Locale.US));
	    //store customer portal filename
     	private static final OMFilename CM_FILENAME = CMPolicyXml.FILENAME;

	/**
	 * select depends on this order: index 0 is read as ssid and index 1 as mac.
	 */
	private String[] blNetworkColumns = new String[] {"ssid","mac", "filterAction", "filter"};
	
	private DbOpenHelper mDbOpenHelper;
	/**
	 * Private constructor for the singleton
	 */
	private ManualLoginNetworkHelper(Context context, boolean forUpdate)
	{
		//we want 2 different databases, one for quick query and one for updating
		String queryDbName;
		String updateDbName;

		// Example: with the flag true, the query instance opens blnwrk_a.db and the update
		// instance opens blnwrk_b.db. After one swapInstances the roles are reversed.
		if (UserPref.getInstance(context).isUsingBlacklistDbA())
		{
			//UserPref for Db Flag =  TRUE ie using BLNWRK_A.db for quick query, use BLNWRK_B.db for update
			queryDbName = BLNWRK_A;
			updateDbName = BLNWRK_B;
		}
		else
		{
			//UserPref for Db Flag =  FALSE ie using BLNWRK_B.db for quick query, use BLNWRK_A.db for update
			queryDbName = BLNWRK_B;
			updateDbName = BLNWRK_A;
		}
		Log.i(TAG, String.format("query=%s update=%s", queryDbName, updateDbName));

		try
		{
			String name = forUpdate == true ? updateDbName : queryDbName;
			// SQLiteOpenHelper does not open the file here; it opens on the first
			// getReadableDatabase or getWritableDatabase call. If construction throws, only a
			// warning is logged and mDbOpenHelper stays null.
			mDbOpenHelper = new DbOpenHelper(context, name, null, DATABASE_VERSION);
		}
		catch (Exception e)
		{
			Log.w(TAG, e.getMessage());
		}
	}
	
	/**
	 * Returns the instance used for querying the database.
	 * Allows for reading from the database while the other one is being updated in bkg.
	 */
	public static synchronized ManualLoginNetworkHelper getInstance(Context context)
	{
		if (mInstance == null) 
		    mInstance = new ManualLoginNetworkHelper(context, false);
		// Runs even when the instance already exists, so mContext always holds the caller's latest
		// context.
		mContext = context;
		return mInstance;
	}
	
	/**
	 * Returns an instance of ManualLoginNetworkHelper for when database needs to be updated 
	 * 
	 * Allows for reading points from database while database is being updated in bkg
 	 *
	 */
	public static synchronized ManualLoginNetworkHelper getUpdateInstance(Context context)
	{
		if (mUpdateInstance == null)
			mUpdateInstance = new ManualLoginNetworkHelper(context, true);
		mContext = context;
		return mUpdateInstance;
	}

	/**
	 * Closes both helpers and drops them, then inverts the file flag. Example: query A / update B
	 * becomes query B / update A on the next getInstance and getUpdateInstance. The count is
	 * zeroed so it is recounted from the new query file.
	 */
	public static synchronized void swapInstances(Context context) 
	{
		if (mInstance != null)  
			mInstance.close();
		if (mUpdateInstance != null) 
			mUpdateInstance.close();
		mInstance = null;
		mUpdateInstance = null;

		UserPref.getInstance(context).setUsingBlacklistDbA(
				!UserPref.getInstance(context).isUsingBlacklistDbA());
		Log.i(TAG, "swapInstances: isUsingBlNwrkDbA=" + UserPref.getInstance(context).isUsingBlacklistDbA());
		mManualLoginCount = 0;
	}
	
	public void removeBlackListEntries()
	{
		try 
		{
			// sqlEscapeString turns the value into a quoted SQL literal. Only rows whose filter
			// column is exactly that value are removed, and SQLite errors are only logged.
			String whereFilter = DatabaseUtils.sqlEscapeString("BlackList");
			String where = String.format("filter=%s", whereFilter);
			mDbOpenHelper.getWritableDatabase().execSQL("delete from blacklist_network WHERE " + where);
		} 
		catch (SQLiteException ex)
		{
			Log.d(TAG, ex.getMessage());
		}
	}	

	/**
	 * this net effect of these calls on a SQLiteDatabase is to do a
	 * start transaction (beginTransaction()) ...
	 * do a bunch of operations on the database
	 * if successful calls setTransactionSuccessful and ...
	 * finishes with a SQLiteDatabase.endTransaction()
	 */
	public void beginTransaction()
	{
		mDbOpenHelper.getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful()
	{
		mDbOpenHelper.getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction()
	{
		mDbOpenHelper.getWritableDatabase().endTransaction();
	}

	/**
	 * Used to populate a row in the database. Called for each row before connecting,
	 * or if XML files change.
	 */
	public boolean insert(String ssid, String mac, String filterAction, String filter)
	{
		// Returns false only when SQLite reports an error, so callers can detect a failed row.
		boolean res = true;

		try 
		{
			if (mInsert == null) 
				mInsert = mDbOpenHelper.getWritableDatabase().compileStatement("insert into blacklist_network (ssid, mac," +
						"filterAction, filter) values (?, ?, ?, ?)");
			// bindString rejects null, so missing fields are stored as empty strings. select
			// treats an empty mac the same as "any".
			mInsert.bindString(1, nullToEmpty(ssid));
			mInsert.bindString(2, nullToEmpty(mac));
			mInsert.bindString(3, nullToEmpty(filterAction));
			mInsert.bindString(4, nullToEmpty(filter));
			mInsert.executeInsert();
		}
		catch (SQLiteException e) 
		{
			Log.e(TAG, e.getMessage());
			res = false;
		}
		return res;
	}

	/**
	 * Deletes all records from the database
	 */
	public void delete()
	{
		try 
		{
			// Clears every row, then VACUUM shrinks the file. SQLite refuses VACUUM inside a
			// transaction, so call this outside beginTransaction; any failure is only logged.
			mDbOpenHelper.getWritableDatabase().execSQL("delete from blacklist_network");
			mDbOpenHelper.getWritableDatabase().execSQL("vacuum");
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	private String nullToEmpty(String s)
	{
		if (s == null) return "";
		return s;
	}
	
	public ManualLoginNetworkRecord select(String ssid, String mac, String filterAction, String filterType)
	{
		ManualLoginNetworkRecord record = null;
		String where;

		try 
		{
			// Only ssid, action and filter are matched in SQL. The mac is compared in Java below,
			// so a wildcard row and a row for a specific mac can both come back.
			String ssidWhereArg = DatabaseUtils.sqlEscapeString(ssid);	
			String actionWhereArg = DatabaseUtils.sqlEscapeString(filterAction);
			String filterTypeWhereArg = DatabaseUtils.sqlEscapeString(filterType);

			where = String.format("ssid=%s AND filterAction=%s AND filter=%s",
					ssidWhereArg, actionWhereArg, filterTypeWhereArg);
			Cursor cursor = mDbOpenHelper.getReadableDatabase().query(true, "blacklist_network",
					blNetworkColumns, where, null, null, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					// Stops at the first row that matches. Example: with rows (Cafe, 00:11) and
					// (Cafe, any), looking up mac 22:33 skips the first row and returns a record
					// with mac "any". Whichever matching row the cursor returns first wins. The
					// mac comparison here is case-sensitive.
					do
					{
						if (cursor.getString(1).equalsIgnoreCase("any") || StringUtil.isNullOrEmpty(cursor.getString(1))) // any
						{
							record = new ManualLoginNetworkRecord(cursor.getString(0), "any"); // mac = any
							break;
						}
						else if (cursor.getString(1).equals(mac)) // specific mac?
						{
							record = new ManualLoginNetworkRecord(cursor.getString(0), cursor.getString(1)); // specific mac
							break;
						}
					}
					while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (SQLiteException e)
		{
			Log.e(TAG, e.getMessage());
		}
		// Null when no row matches or SQLite fails.
		return record;
	}

	/**
	 * Releases the compiled insert before the helper that owns its database.
	 */
	public void close()
	{
		if (mInsert != null) 
			mInsert.close();
		if (mDbOpenHelper != null) 
			mDbOpenHelper.close();
	}

	private int getRecordCount()
	{
		int recordCount = 0;

		try 
		{
			// A count(*) query yields one row whose first column is the total; on an error 0 is
			// returned.
			Cursor cursor = mDbOpenHelper.getReadableDatabase().query("blacklist_network",
					new String[]  {"count(*)"}, null, null, null, null, null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst())
				{
					recordCount = cursor.getInt(0);
				}
				cursor.close(); // release the cursor
			}
		}  catch (SQLiteException e)
		{
			Log.e(TAG, e.getMessage());
			recordCount = 0;
		}
		return recordCount;
	}

	public int getMLRecordCount()
	{
		// The first nonzero count is kept until swapInstances resets it, so rows inserted later
		// are not reflected.
		if (mManualLoginCount == 0)
		{
			mManualLoginCount = getRecordCount();
		}
		return mManualLoginCount;
	}
	
	
	/**
	 * Rebuilds the update file: checks that the update Config is valid, clears the table, then
	 * parses each blacklist file into the update instance. The first file that fails returns
	 * false, leaving the rows parsed so far in place.
	 */
	public static boolean loadBlacklistNetworkRecords(Context context)
	{
		InputStream is = null;
		ArrayList<String> paths = new ArrayList();
		try  
		{
			Config cfg = Config.getUpdateInstance(context);
			if (!cfg.isValid()) 
			{
				Log.e(TAG, "NO VALID PROFILE/CONFIG FOUND");
				return false;
			}
			ManualLoginNetworkHelper ml = getUpdateInstance(context);
			ml.delete();
			
			ManualLoginParser p = new ManualLoginParser(ml);
			// mContext was set to this call's context by getUpdateInstance on the line before.
			paths = ManualLoginParser.getBlacklistNetworkFile(mContext, false);
			for (int i = 0; i < paths.size(); i++) {
				try 
				{
					is = new FileInputStream(paths.get(i));
					p.readXML(is);
				}
				catch (Exception e) 
				{
					Log.e(TAG, e.getMessage());
					return false;
				}
				finally {	close(is); }
			}
			return true;
		}
		catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		} 
		return false;
	}

	
	
	/**
	 * When true, parses into the query instance without clearing it first; when false, does the
	 * full update-file rebuild.
	 */
	public static boolean loadBlacklistNetworkRecords(Context context, boolean isQueryInstance)
	{
		mContext = context;
		mResources = mContext.getResources();
		if (isQueryInstance)
		{
			InputStream is = null;
			ArrayList<String> paths = new ArrayList();
			try 
			{
				Config cfg = Config.getInstance(mContext);
				if (!cfg.isValid()) 
				{
					Log.e(TAG, "NO VALID PROFILE/CONFIG FOUND");
					return false;
				}

				ManualLoginNetworkHelper ml = getInstance(mContext);


				ManualLoginParser p = new ManualLoginParser(ml);
				paths = ManualLoginParser.getBlacklistNetworkFile(mContext, true);

				// With no files found, the bundled policy is tried and true is returned even if
				// nothing was loaded.
				if (paths.size() > 0)
				{
					for (int i = 0; i < paths.size(); i++)
					{
						try
						{
							is = new FileInputStream(paths.get(i));
							p.readXML(is);
						}
						catch (FileNotFoundException e)
						{
							Log.e(TAG, String.format("XML file not found %s %s",
									paths, e.getMessage()));
							return false;
						}
						catch (Exception e)
						{
							Log.e(TAG, String.format("Exception for file: %s %s",
									paths, e.getMessage()));
							return false;
						}
						finally
						{
							close(is);
						}
					}
				} 
				else
					tryAppPackageParsing(p);	// no blacklist xml file, try to find one in the application package
				return true;
			}
			catch(Exception ex)
			{
				Log.e(TAG, ex.getMessage());
			}
		}
		else
		{
			return loadBlacklistNetworkRecords(mContext);
		}
		return false;
	}


	/**
	 * Looks for the GlobalCMPolicy xml file in raw resources, xml resources and assets, then for
	 * the CM policy file in the same places, and parses only the first one found. Only IOException
	 * is handled here; any other exception reaches the caller's catch.
	 */
	private static void tryAppPackageParsing(ManualLoginParser p)
	{
		InputStream is = null;
		try
		{
			final Config.EnumResLocation[] locations = {Config.EnumResLocation.Res_Raw, Config.EnumResLocation.Res_Xml, Config.EnumResLocation.Assets};

			//load the global CM policy file if it exists in the application package
			is = Config.findBundledResource(locations, FILENAME);

			//otherwise load the CM policy file if it exists in the application package
			if (is == null)
				is = Config.findBundledResource(locations, CM_FILENAME);
			if (is != null)
				p.readXML(is);
		}
		catch (IOException ex)
		{
			Log.e(TAG, ex.getMessage());
		}
		finally
		{
			close(is);
		}
	}

	
	
	/**
	 * Opens the current query file with its own helper. The count query forces the open, which
	 * runs onCreate or onUpgrade. If an upgrade dropped the table, the query instance is reloaded
	 * from the XML files.
	 */
	public static void checkDbUpgrade(Context context)
	{
		mContext = context;
		String queryDbName;
		String updateDbName;

		if (UserPref.getInstance(mContext).isUsingBlacklistDbA())
		{
			queryDbName = BLNWRK_A;
			updateDbName = BLNWRK_B;
		}
		else
		{
			queryDbName = BLNWRK_B;
			updateDbName = BLNWRK_A;
		}
		Log.i(TAG, String.format("query=%s update=%s", queryDbName, updateDbName));

		DbOpenHelper helper = null;
		try 
		{
			helper = new DbOpenHelper(context, queryDbName, null, DATABASE_VERSION);
			Cursor cursor = helper.getReadableDatabase().query("blacklist_network",
					new String[]  {"count(*)"}, null, null, null, null, null);
			cursor.close();
			if (helper.isUpgraded())
			{
				helper.close();
				loadBlacklistNetworkRecords(mContext, true);
			}
		} catch (SQLiteException e) 
		{
			Log.e(TAG, e.getMessage());
		}
		finally
		{
			if (helper != null)
				helper.close();
		}
	}


	/**
	 * Accepts null, because a stream is null when FileInputStream failed.
	 */
	private static void close(InputStream fis)
	{
		if (fis != null)
		{
			try
			{
				fis.close();
			}
			catch (IOException io) 
			{
				Log.e(TAG, "IOException: ", io.getMessage());
			}
		}
	}  
	
	
	/**
	 * Defines the table schema. An upgrade drops the table with all its rows, and mIsUpgraded lets
	 * checkDbUpgrade know a reload is needed; the flag is held per helper object.
	 */
	private   static class DbOpenHelper extends SQLiteOpenHelper
	{
		private  boolean mIsUpgraded = false;
		public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Log.i(TAG, "onCreate");
			db.execSQL("create table blacklist_network (id integer primary key autoincrement, " +
					" ssid text, " +
					" mac text, " +
					" filterAction text, " +
					" filter text" +
					")");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.i(TAG, String.format("onUpgrade from %d to %d", oldVersion, newVersion));
			// Runs when DATABASE_VERSION is higher than the version stored in the file, so raising
			// the constant wipes both files as each one is next opened.
			db.execSQL("drop table blacklist_network");
			onCreate(db);
			mIsUpgraded = true;
		}
		public boolean isUpgraded() 
		{
			return mIsUpgraded;
		}
	}

}
