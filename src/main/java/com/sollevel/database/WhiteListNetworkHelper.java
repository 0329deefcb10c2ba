/*
 * Looks up a network, by SSID name and a numeric mac value, in per-region whitelist SQLite files
 * named "wht_list_<region>.sqlite" in the app's databases directory. select asks BrownListManager
 * for the regions, picks the first region whose file exists as the main database, opens it into
 * the shared mdb handle, attaches the other existing region files and runs one UNION query across
 * them. getVersion reads the highest whitelist id of a file, and updateDB runs update statements
 * in a transaction while a flag makes select return null. mdb is reused by all three and reopened
 * whenever a different path is needed; DB_NAME and mMainDBIndex are scratch state that getMainDB
 * must set before creatSelectQuery reads them.
 */
package com.sollevel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Pair;

import com.sollevel.data.BrownList.BrownListManager;
import com.sollevel.data.WhiteListNetworkRecord;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhiteListNetworkHelper extends SQLiteOpenHelper
{
	/**
	 * Used as the open helper's name at construction, then overwritten by getMainDB and
	 * creatSelectQuery with the region file name they last built.
	 */
	public static String DB_NAME = "";
	/**
	 * Static and replaced on every getInstance call, so it holds the most recent caller's context.
	 */
	private static Context mContext;
	private String DB_PATH; 
	private boolean mIsTransactionActive;
	private volatile boolean mHasAttachedDbs = false;
	/**
	 * Position in the region list of the file opened as main; getMainDB sets it and
	 * creatSelectQuery attaches only the regions after it.
	 */
	private int mMainDBIndex;
	Cursor mCur;
	private static WhiteListNetworkHelper mInstance;
	/**
	 * Single handle shared by select, getVersion and updateDB. Switching to another path closes
	 * it, which also drops any databases attached to it.
	 */
	private SQLiteDatabase mdb;
	private static final String TAG = "OM.WhiteListNetworkHelper";

	public static synchronized WhiteListNetworkHelper getInstance(
	        Context context)
	{
		// The first call fixes the instance; later calls only swap the stored context.
		if(mInstance == null)
		{
			mInstance = new WhiteListNetworkHelper(
			        context);
		}
		mContext = context;
		return mInstance;
	}

	private WhiteListNetworkHelper(
	        Context context)
	{
		super(context, DB_NAME, null, 1);
		mContext = context;
		// The databases directory sits beside the files directory under the app's data directory.
		DB_PATH = mContext.getFilesDir().getParentFile().getPath()
		        + "/databases/";
	}

	/**
	 * A zero-length file counts as missing.
	 */
	public boolean checkDataBase(String fileName)
	{
		boolean isExists = false;
		
		File file = new File(DB_PATH + fileName); 
	    if(file.exists() && file.length()>0)
	    {
	    	isExists = true;
	    }
	    return isExists;
	}

	/**
	 * Left empty: the region files are opened directly with SQLiteDatabase.openDatabase, not
	 * through this helper's own database.
	 */
	@Override
	public void onCreate(
	        SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(
	        SQLiteDatabase db, int oldVersion,
	        int newVersion)
	{

	}

	/**
	 * Returns null when BrownListManager reports the data unavailable, updateDB is running, no
	 * region file exists, or no row matches. Otherwise it returns the first row's first two
	 * columns.
	 */
	public WhiteListNetworkRecord select(String ssid, long currentNetwork)
	{
		WhiteListNetworkRecord white_net_rec = null;
		boolean bDbAvailableForQuery = BrownListManager.getInstance(mContext).isDbAvailableForQuery();
		if(bDbAvailableForQuery && !isTransactionActive())
		{
			List<String> selectedRegion = BrownListManager.getInstance(mContext).getRegionIDs();
			// A first region of "All" stands for every region BrownListManager knows.
			if(selectedRegion.size() > 0
			        && "All".equals(selectedRegion.get(0)))
			{
				selectedRegion = BrownListManager.getInstance(mContext)
				        .getAllRegions();
			}

			String cur_db_file_path = getMainDB(selectedRegion);
			if (!StringUtil.isNullOrEmpty(cur_db_file_path))
			{
				try
				{
					// An already open handle is kept only when it was opened from the main region
					// file.
					if(mdb != null)
					{
						// Reopens when the handle was closed or points at another file, for
						// example after getVersion or updateDB used it.
						if(!mdb.isOpen() || !cur_db_file_path.equals(mdb.getPath()))
						{
							if(mdb.isOpen())
							{
								mdb.close();
							}
							mdb = SQLiteDatabase.openDatabase(cur_db_file_path,
							        null,
							        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						}
					}
					else
					{
						mdb = SQLiteDatabase.openDatabase(cur_db_file_path,
						        null,
						        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					}
				}
				catch(SQLiteException e)
				{
					Log.e(TAG, e.getMessage());
				}
				Cursor mCursor=null;
				try
				{
					if(mdb != null)
					{
						
							String creatSelectQuery = creatSelectQuery(mdb,
							        selectedRegion, ssid,
							        currentNetwork);
						
							mCursor = mdb.rawQuery(creatSelectQuery, null);						
						
					}
					if(mCursor != null)
					{
						Log.d(TAG,"cursor is not null");
						// Select the first row
						if(mCursor.moveToFirst())
						{
							white_net_rec = new WhiteListNetworkRecord(
							        mCursor.getString(0),
							        mCursor.getLong(1));
						}
						mCursor.close();
					}
				}
				catch(SQLiteException sqLiteException)
				{
					// Closing here makes the next select see a closed handle and reopen it.
					Log.e(TAG,"SQLiteException:",sqLiteException.getMessage());
					if(mdb != null && mdb.isOpen())
					{
						mdb.close();
					}
				}
			}
		}
		return white_net_rec;
	}

	/**
	 * Attaches each region after the main one whose file exists and is not already attached, using
	 * the file name without its extension as the alias. It then builds one sub-select for main and
	 * one for each attached region and joins them with UNION. Regions before mMainDBIndex had no
	 * file in getMainDB, so checkDataBase skips them here too.
	 */
	private String creatSelectQuery(SQLiteDatabase mainDb,List<String> selectedRegion,String ssid,long currentNetwork)
	{		
		String firstVal;
		int i=0;
		//start attaching  the remaining databases
		for(i = mMainDBIndex + 1
				; i < selectedRegion.size()
				; i++) //first is main DB so no need to attach it
		{	
			firstVal = selectedRegion.get(i);
			StringBuilder db_name = new StringBuilder("wht_list");
			db_name.append("_").append(firstVal).append(".sqlite");
			DB_NAME = db_name.toString();
			String myPath = DB_PATH + DB_NAME;
			if (!isDatabaseAttached(mainDb,DB_NAME) && checkDataBase(DB_NAME))
			{
				// Drops the last dot and everything after it, so "wht_list_x.sqlite" gets the
				// alias "wht_list_x".
				String alias = DB_NAME.replaceFirst("[.][^.]+$", "");//remove extension from db name as alias name
				mdb.execSQL("attach database ? as " + alias , new String[] { myPath });
				mHasAttachedDbs = true;
			}
		}
		//End attaching databases
		
		// Create a SQLITE Query Builder
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Sized for every region; slots for regions without an attached file stay null and are
		// filtered out below.
		String sql[] = new String[selectedRegion.size()];//preparing String array for  sub queries
		String mainQuery = String.format(
				"SELECT * FROM main.whitelist, main.ssids where name=%s AND mac=%s AND main.ssids.id=main.Whitelist.ssid_id",
				DatabaseUtils.sqlEscapeString(ssid), currentNetwork);
		sql[0]= mainQuery;
		
		int j=1;
		for (i=1; i < selectedRegion.size();i++) //first is main DB, already queried above
		{	
			firstVal = selectedRegion.get(i);
			DB_NAME = "wht_list_" + firstVal;
			StringBuilder db_name = new StringBuilder(DB_NAME);
			String fileName = db_name.append(".sqlite").toString();
			// Both tests must pass, so no sub-select names an alias that isn't attached to this
			// handle.
			if(checkDataBase(fileName) && isDatabaseAttached(mainDb,fileName))//to avoid wrong db's select queries
			{
				sql[j] = String.format(
				       "SELECT * FROM %s.whitelist, %s.SSIDs where name=%s AND mac=%s AND %s.SSIDs.ID=%s.Whitelist.SSID_ID",
				        DB_NAME, DB_NAME,
				        DatabaseUtils.sqlEscapeString(ssid),
				        currentNetwork, DB_NAME, DB_NAME);
				j++;
			}
		}
		List<String> nsql = new ArrayList<String>();
		for (String str: sql) {
		    if(str != null && str.length() > 0){
		    	nsql.add(str);
		    }
		}
		String[] nsub = nsql.toArray(new String[nsql.size()]);
		// Build the UNION SELECT statement with dynamically built sub-query
		String unionQuery = queryBuilder.buildUnionQuery(nsub, null, null);
		return unionQuery;
	}
	
	/**
	 * Walks the region list until a file exists. For regions [a, b, c] where only b's file exists,
	 * it sets index 1 and returns ".../wht_list_b.sqlite". It returns null when none exist and ""
	 * for an empty list, and unlike checkDataBase it accepts empty files.
	 */
	private String  getMainDB(List<String> selectedRegion)
    {
		String myPath="";
		mMainDBIndex = 0;
		if(selectedRegion.size() > 0)
		{
			String firstVal = selectedRegion.get(mMainDBIndex);
			DB_NAME = "wht_list_" + firstVal+".sqlite";
			myPath = DB_PATH + DB_NAME;
			File f = new File(myPath);
			while (!f.exists() && mMainDBIndex < selectedRegion.size()-1)
			{
				mMainDBIndex++;
				firstVal = selectedRegion.get(mMainDBIndex);
				DB_NAME = "wht_list_" + firstVal+".sqlite";
				myPath = DB_PATH + DB_NAME;
				f = new File(myPath);
			}
			if(!f.exists())
			{
				myPath = null;
			}

		}
		return myPath;
    }
	
	
	/**
	 * Returns "V" followed by the highest whitelist id, for example "V42", and "V0" when the file
	 * is missing or empty. The file is opened into the shared handle, so a following select has to
	 * reopen its main file.
	 */
	public String getVersion(String fileName)
	{
		StringBuilder version = new StringBuilder("V");
		try
		{
			try
			{
				String myPath = DB_PATH + fileName;
				boolean dbExists = checkDataBase(fileName);
				if (!dbExists)
				{
					version.append(Integer.toString(0));
					return version.toString();
				}
				else
				{
					if(mdb != null)
					{
						if(!mdb.isOpen() || !myPath.equals(mdb.getPath()))
						{
							if(mdb.isOpen())
							{
								mdb.close();
							}
							mdb = SQLiteDatabase.openDatabase(myPath, null,
								        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						}
					}
					else
					{
						mdb = SQLiteDatabase.openDatabase(myPath, null,
							        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					}
				}
			}
			catch(SQLiteException e)
			{
				if(mdb != null && mdb.isOpen())
				{
					mdb.close();
				}
				Log.e(TAG, "SQLite exception: ", e);
			}
			if(mdb != null)
			{
				String myQuery = "SELECT MAX(id) AS max_id FROM whitelist";

				Cursor cursor = mdb.rawQuery(myQuery, null);

				int myID = 0;
				if(cursor != null)
				{
					if(cursor.moveToFirst())
					{
						// The aggregate yields a single row, so this loop keeps that row's value.
						do
						{
							myID = cursor.getInt(0);
						}
						while(cursor.moveToNext());
					}
					version.append(Integer.toString(myID));
					cursor.close();
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG,"Exception: ", e);
		}
		return version.toString();
	}

	public boolean isTransactionActive()
	{
		return mIsTransactionActive;
	}

	private void setTransactionState(
	        boolean transactionState)
	{
		mIsTransactionActive = transactionState;
	}

	/**
	 * The extension of fileName is replaced with ".sqlite"; a name with no dot makes substring
	 * throw. Statements run from index 1, so element 0 is never executed. The flag makes select
	 * return null until the transaction ends, and a failing statement rolls back the whole batch
	 * and propagates after the flag is cleared.
	 */
	public void updateDB(String fileLoc, String fileName, String[] mQueryList)
	{		
		 Log.d(TAG,"updating whitelist databases");
		 String myPath="";
		 fileName = fileName.substring(0,fileName.lastIndexOf('.'));
		 myPath = DB_PATH + fileName+".sqlite";
		 
			try
			{
					if(mdb != null)
					{
						if(!mdb.isOpen() || !myPath.equals(mdb.getPath()))
						{
							if(mdb.isOpen())
							{
								mdb.close();
							}
							mdb = SQLiteDatabase.openDatabase(myPath, null,
							        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
						}
					}
					else
					{
						mdb = SQLiteDatabase.openDatabase(myPath, null,
						        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					}

			}
			catch(SQLiteException e)
			{
				Log.e(TAG, e.getMessage());
				return;
			}
		
		mdb.beginTransaction();
		setTransactionState(true);
		try
		{
			for(int i = 1; i < mQueryList.length; i++)
			{
				mdb.execSQL(mQueryList[i]);
			}
			mdb.setTransactionSuccessful();
		}
		finally
		{
			mdb.endTransaction();
			setTransactionState(false);
		}
	
		
	}
	
	
	/**
	 * getAttachedDbs adds ".sqlite" to each alias, so an attached "wht_list_x" matches the file
	 * name "wht_list_x.sqlite" passed here.
	 */
	private boolean isDatabaseAttached(SQLiteDatabase mainDb,String dbName)
	{
		boolean isAttached = false;
		List<Pair<String, String>> attachedDbs = getAttachedDbs(mainDb, DB_NAME);
		for (Pair<String, String> p : attachedDbs)
		{
			String attachedDBName =  p.first;
			Log.d(TAG, attachedDBName);
			if(dbName.equals(p.first))
			{
				isAttached = true;
				break;
			}
			
		}
		return isAttached;
	}
	
	
	public List<Pair<String, String>> getAttachedDbs(SQLiteDatabase db, String name)
	{
	    List<Pair<String, String>> attachedDbs = null;
	    if (db.isOpen())
	    {
	        attachedDbs = new ArrayList<Pair<String, String>>();

	        Cursor c = null;
	        try
	        {
	            c = db.rawQuery("pragma database_list;", null);
	            while (c.moveToNext())
	            {
	            	String Dbalias = new StringBuilder(c.getString(1)).append(".sqlite").toString();
	            	String Dbfile = new StringBuilder(c.getString(2)).append(".sqlite").toString();
	            	attachedDbs.add(new Pair<String, String>(Dbalias, Dbfile));
	            }
	        }
	        finally
	        {
	            if (c != null) c.close();
	        }
	    }

	    return attachedDbs;
	}

/**
 * Closes and clears only the shared handle; the open helper's own database is not closed here.
 */
@Override
public void close()
{
	if(mdb != null && mdb.isOpen())
	{
		mdb.close();
		mdb = null;
	}
	
}
}
