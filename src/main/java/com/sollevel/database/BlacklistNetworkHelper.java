/*
 * Reads and updates regional blacklist SQLite files in the app's databases directory through one
 * shared SQLiteDatabase handle, mdb. select picks the first selected region whose file exists as
 * the main database, attaches the later regional files to it and runs one UNION query for an SSID
 * and MAC pair. getVersion and updateDB reopen mdb on a single file, so they and select replace
 * each other's open handle. updateDB sets a transaction flag that makes select return null while
 * it runs, and the static DB_NAME is overwritten as a scratch value while queries are built.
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

import com.sollevel.data.BlacklistNetworkRecord;
import com.sollevel.data.BrownList.BrownListManager;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlacklistNetworkHelper extends SQLiteOpenHelper 
{
	private static final String TAG = "OM.BlacklistNetworkHelper";	

	// Path of the application's databases directory.
    private String DB_PATH;

    public static String DB_NAME = "";

    Cursor cur;

    private volatile boolean mHasAttachedDbs = false;

    private SQLiteDatabase mdb;
    private boolean mIsTransactionActive;
    /**
     * Position in the region list of the file chosen as main; getMainDB sets it and
     * creatSelectQuery reads it so that only later regions get attached.
     */
    private int mMainDBIndex;
    
    private static BlacklistNetworkHelper mInstance = null;
    private static Context mContext = null;
    /**
     * Builds the instance on the first call only; each call replaces the static context, but
     * DB_PATH keeps the value derived from the first context.
     */
    public synchronized static BlacklistNetworkHelper getInstance(Context context)
    {
    	if(mInstance == null)
    	{
    		mInstance = new BlacklistNetworkHelper(context);
    	}
    	mContext = context;
    	return mInstance;
    }
   
	public BlacklistNetworkHelper(Context context) 
	{
	    super(context, DB_NAME, null, 1);
	    mContext = context; 
	    // The databases directory is the sibling of the files directory, e.g. a files dir of
	    // /data/app/files gives /data/app/databases/.
	    DB_PATH = mContext.getFilesDir().getParentFile().getPath() + "/databases/";  
	}
	
	public boolean checkDataBase()
	{
		boolean isExists = false;
		File dbFile = new File(DB_PATH + DB_NAME);
		// A zero-length file counts as missing, so an empty file is reported the same as an absent
		// one.
		if(dbFile.exists() && (dbFile.length() > 0))
		{
        	isExists = true;
        }
        return isExists;
    }
	

	// Sql query to create a table - NA
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	// Sql query to drop a table having old data - NA
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
    
	public boolean checkDataBase(String databaseName)
	{
		boolean isExists = false;
		File dbFile = new File(DB_PATH + databaseName);
		if(dbFile.exists() && (dbFile.length() > 0))
		{
        	isExists = true;
        }
        return isExists;
    }
	
	
    public BlacklistNetworkRecord select(String ssid, long dbMac)
    {
    	BlacklistNetworkRecord row = null;
    	// Returns null without touching mdb while the brown list is not ready or while updateDB
    	// holds its transaction.
    	if(!BrownListManager.getInstance(mContext).isDbAvailableForQuery() || isTransactionActive())
    	{
    		return row;
    	}

    	List<String>selectedRegion = BrownListManager.getInstance(mContext).getRegionIDs();
		// The nested if is this statement's only body; when the first entry is "All", the list is
		// replaced by every known region.
		if(selectedRegion.size() > 0)
		if("All".equals(selectedRegion.get(0)))
		{
			selectedRegion = BrownListManager.getInstance(mContext).getAllRegions();
		}
		String dbPath = getMainDB(selectedRegion);
		//Make sure that the main database name is valid before calling it.
		if (StringUtil.isNullOrEmpty(dbPath)) {
			return row;
	    }
    	try
    	{
    		// An open connection on the same file is reused rather than reopened.
    		if (mdb != null) {
				// Reopens when the handle is closed or points at another file, e.g. after
				// getVersion opened a different region.
				if (!mdb.isOpen() || !dbPath.equals(mdb.getPath())) {
					if (mdb.isOpen())
						mdb.close();
					mdb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
			} else {
				mdb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
    	}
    	catch(SQLiteException sqlie)
    	{
    		// An open failure is only logged; mdb keeps its previous value, and the query below
    		// runs only if it is non-null.
    		Log.e(TAG,new Object[]{sqlie.getMessage()});
    	}
    	Cursor cursor = null;
    	try
    	{
    		if(mdb != null)
    		{
    			String selectQuery = creatSelectQuery(mdb, selectedRegion, ssid, dbMac);
        		cursor = mdb.rawQuery(selectQuery, null);
    		}    		
			if (cursor != null) {
				Log.d(TAG, new Object[]{"cursor is not null"});
				if (cursor.moveToFirst()) {
					// Only the first row is read; with SELECT * over blacklist and ssids, columns
					// 0 and 1 depend on the blacklist table's column order.
					row = new BlacklistNetworkRecord(cursor.getString(0),cursor.getLong(1));
				}
				cursor.close();
			}
    	}
    	catch(SQLiteException sqlie)
    	{
    		Log.e(TAG, new Object[]{"SQLiteException:" , sqlie.getMessage()});    		
			// Closing after a failed query makes the next select reopen the file.
			if (mdb != null && mdb.isOpen()) {
				mdb.close();
			}
    	}
	    return row;
    }
    
    
	// Attaches the other regional databases to the main one and builds a union query over all of them.
	private String creatSelectQuery(SQLiteDatabase mainDB, List<String> selectedRegion, String ssid, long dbMac) {
		int dbSize = selectedRegion.size();
		String dbPath;
		// Starts after the main index, so regions before it, whose files did not exist, and the
		// main region itself are never attached.
		for (int i = mMainDBIndex + 1; i < dbSize; i++) {
			String region =  selectedRegion.get(i);
			StringBuilder dbNameWithPath = new StringBuilder("blk_list")
					.append("_").append(region)
					.append(".sqlite");
			DB_NAME = dbNameWithPath.toString();
			dbPath = DB_PATH + DB_NAME;
			if (!isDatabaseAttached(mainDB, DB_NAME)) {
				if (checkDataBase(DB_NAME)) {
					// Drops the last extension, so for region r the file blk_list_r.sqlite is
					// attached under the schema name blk_list_r that the sub-queries use.
					String newatteched = DB_NAME.replaceFirst("[.][^.]+$", "");
					mdb.execSQL("attach database ? as " + newatteched, new String[]{dbPath});
					mHasAttachedDbs = true;
				}
			}
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] subQueries = new String[dbSize];
		// The SSID is wrapped in single quotes with inner quotes doubled; the MAC is a long, so it
		// is inserted as digits.
		String scapedSSID = DatabaseUtils.sqlEscapeString(ssid);
		String mainselection = String.format("SELECT * FROM main.blacklist, main.ssids where name=%s AND mac=%s AND main.ssids.id=main.blacklist.ssid_id", scapedSSID, dbMac);
		subQueries[0] = mainselection;
		int j = 1;
		for (int i = 1; i < dbSize; i++) {
			String region = selectedRegion.get(i);
			DB_NAME = "blk_list_" + region;
			StringBuilder databasePath = new StringBuilder(DB_NAME).append(".sqlite");
			final boolean checkDB = checkDataBase(databasePath.toString());
			if (checkDB && isDatabaseAttached(mainDB, databasePath.toString())) {
				String subSelection = String.format("SELECT * FROM %s.blacklist, %s.SSIDs where name=%s AND mac=%s AND %s.SSIDs.ID=%s.blacklist.SSID_ID", DB_NAME, DB_NAME, scapedSSID, dbMac, DB_NAME, DB_NAME);
				subQueries[j] = subSelection;
				j++;
			}
		}
		// Drops the empty slots left by skipped regions, e.g. three regions with one file missing
		// leave one null entry.
		List<String>list = new ArrayList<String>();
		for(String item : subQueries) {
			if(item != null && item.length() > 0)
				list.add(item);
		}
		subQueries = list.toArray(new String[list.size()]);
		return qb.buildUnionQuery(subQueries, null, null);
	}
	
    /**
     * @param selectedRegion
     * All the selected regions need to have their databases attached. 
     * Therefore, the main database is decided as the first regional DB that exists
     * @return the main database path, null if none of the regional databases exists
     */
    private String getMainDB(List<String> selectedRegion) 
	{
		mMainDBIndex = 0;
		String dbPath = "";
		String myPath = "";
		File mainDbFile = null;
		if (selectedRegion.size() > 0) {
			String region = selectedRegion.get(mMainDBIndex);
			DB_NAME = "blk_list_" + region + ".sqlite";
			myPath = DB_PATH + DB_NAME;
			mainDbFile = new File(myPath);
			// Walks forward until a file exists or the last region is reached; e.g. regions a, b,
			// c with only b present give index 1 and b's path.
			while (!mainDbFile.exists() && mMainDBIndex < selectedRegion.size()-1) {
				mMainDBIndex++;
				region = selectedRegion.get(mMainDBIndex);
				DB_NAME = "blk_list_" + region + ".sqlite";
				myPath = DB_PATH + DB_NAME;
				mainDbFile = new File(myPath);
			}
			// Null when no file exists, and the empty string when the region list is empty.
			dbPath = mainDbFile.exists() ? myPath : null;
		}
		return dbPath;
	}
		                   
	public String getVersion(String databaseName)                           
	{
        // Builds "V" followed by the highest blacklist id, e.g. V1532; a missing or zero-length
        // file gives V0.
        String version = "V";
        try
        {
			String myPath = DB_PATH + databaseName;
			if (!checkDataBase(databaseName)) 
			{ 
				version = version + Integer.toString(0);
				return version; 
			}
			try 
			{
				if (mdb != null) 
				{
					if (!mdb.isOpen() || !myPath.equals(mdb.getPath()))
					{
						if (mdb.isOpen())
							mdb.close();
						mdb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					}
				} 
				else 
				{
					mdb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}

	        } catch (SQLiteException s) {
				if (mdb != null && mdb.isOpen())
					mdb.close();
				Log.e(TAG, new Object[]{"SQLite exception: ", s});
	        }
			String maxIdQuery = "SELECT MAX(id) AS max_id FROM blacklist";
	        if (mdb != null) {
				Cursor cursor = mdb.rawQuery(maxIdQuery, null);
				if (cursor != null) {
					int maxId = 0;
					if (cursor.moveToFirst()) {
						// MAX returns a single row, so maxId ends up holding its value.
						do {
							maxId = cursor.getInt(0);
						} while (cursor.moveToNext());
					}
					version = version + Integer.toString(maxId);
					cursor.close();
				}
	        }
        }
        catch (Exception e)
        {
        	// Any failure after the existence check leaves the result as plain "V".
        	Log.e(TAG, new Object[]{"Exception: ", e});
        }
        return version;
    }
	
	public boolean isTransactionActive()
	{
		return mIsTransactionActive;
	}
	
	private void setTransactionState(boolean transactionState)
	{
		mIsTransactionActive = transactionState;
	}	
	
    public void updateDB(String directory, String databaseName, String[] mQueryList )
    {
		Log.d(TAG, new Object[]{"updating blacklist databases"});
		// The name's extension is swapped for .sqlite, e.g. blk_list_r.zip opens
		// blk_list_r.sqlite; a name without a dot makes substring throw
		// StringIndexOutOfBoundsException.
		String dbName = databaseName.substring(0, databaseName.lastIndexOf('.'));
		String myPath = DB_PATH + dbName + ".sqlite";
		try {
			if (mdb != null) {
				if (!mdb.isOpen() || !myPath.equals(mdb.getPath())) {
					if (mdb.isOpen())
						mdb.close();
					mdb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
			} else {
				mdb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}

		} catch (SQLiteException e) {
			Log.e(TAG, new Object[]{e.getMessage()});
			return;
		}
		mdb.beginTransaction();
		// While this flag is set, select returns null; the finally block clears it even if a
		// statement throws.
		setTransactionState(true);
		try {
			// Starts at index 1, so the list's first entry is never executed; the statements
			// commit together, or all roll back if one throws.
			for (int i = 1; i < mQueryList.length; i++) {
				mdb.execSQL(mQueryList[i]);
			}
			mdb.setTransactionSuccessful();
		} finally {
			mdb.endTransaction();
			setTransactionState(false);
		}
	}
  
	private boolean isDatabaseAttached(SQLiteDatabase mainDb, String db)
	{
		boolean isAttached =false;
		// Passes the static DB_NAME rather than the db argument, and getAttachedDbs does not use
		// that argument.
		List<Pair<String, String>> attachDbInfo =  getAttachedDbs(mainDb, DB_NAME);
		for(Pair<String, String> mDbs : attachDbInfo)
		{
			Log.d(TAG, new Object[]{"database to be checked if attached is", mDbs.first});
			if(db.equals(mDbs.first))
			{
				isAttached = true;
				break;
			}
		}
		return isAttached;
	}
	
	public List<Pair<String, String>> getAttachedDbs(SQLiteDatabase mdb, String mMainDbName)
	{
		List<Pair<String, String>> attachedDbs = null;
	    if (mdb.isOpen() )
	    {
	        attachedDbs = new ArrayList<Pair<String, String>>();
	        Cursor c = null;
	        try
	        {    
	            c = mdb.rawQuery("pragma database_list;", null);
	            if (c != null)
	            {    
	                while(c.moveToNext())
	                {    
						StringBuilder s1 = new StringBuilder(c.getString(1)).append(".sqlite");
						StringBuilder s2 = new StringBuilder(c.getString(2)).append(".sqlite");
						attachedDbs.add(new Pair<String, String>(s1.toString(), s2.toString()));
	                }
	            } 
	        } 
	         finally  
	        {
	            if (c != null)  
	            {
	                c.close();
	            }
	        }
		}    
		return attachedDbs;
	} 
    
	@Override
	public void close() 
	{
	    if(mdb != null)
	    {
	        if(mdb.isOpen())
	        {
	        	mdb.close();
	        	// The handle is cleared only if it was open; a closed handle stays referenced, and
	        	// the next call reopens it.
	        	mdb = null;
	        }
	    }
	    
	}
}
