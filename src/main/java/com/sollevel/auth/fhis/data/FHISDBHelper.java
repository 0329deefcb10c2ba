/*
 * Reads per-SSID configuration records from a local SQLite file, rebuilds them into FhisData
 * objects, and can replace that file from a zip. One shared instance wraps an SQLiteOpenHelper
 * whose onCreate and onUpgrade only log, so the tables must already exist in the file that
 * extractFhisDB unpacks into the app's databases folder. getVersion and getFhisData query while
 * holding mSyncObj. extractFhisDB holds the same lock while it closes the helper and swaps the
 * file, so none of these queries overlaps a replacement. Lookups turn the stored JSON text into
 * objects through retrieveFhisData and parseFHISJsonBlob.
 */
package com.sollevel.auth.fhis.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.jsonlog.connection.Log;
import com.sollevel.util.ZipUtil;
import com.sollevel.util.iPassFile;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FHISDBHelper is a class to handle access to the local FHIS DB.
 */

public class FHISDBHelper
{
	private static final String TAG = "OM.FHISDBHelper";

	public static final String DATABASE_NAME = "fhis.sqlite";
	private static final int DATABASE_VERSION  = 1;

	private OpenHelper mOpenHelper;

	/**
	 * Single shared instance, created lazily by getInstance and also closed by extractFhisDB.
	 */
	private static FHISDBHelper mInstance;

	/**
	 * Lock held by every database read in this class and by the file swap in extractFhisDB.
	 */
	public static Object mSyncObj = new Object();

	/**
	 * Private constructor.
	 * 
	 * @param pContext
	 *            The Context within which to work, used to create the DB
	 *            helper.
	 */
	private FHISDBHelper(Context pContext)
	{
		mOpenHelper = new OpenHelper(pContext);
	}

	/**
	 * Factory methods used to get instance of object.
	 **/
	public static synchronized FHISDBHelper getInstance(Context pContext)
	{
		// The first caller's Context is kept inside the helper; later calls ignore their argument
		// and return the same instance.
		if (mInstance == null)
		{
			mInstance = new FHISDBHelper(pContext);
		}

		Log.d(TAG, "getInstance");
		return mInstance;
	}

	private static class OpenHelper extends SQLiteOpenHelper
	{
		public OpenHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// No tables are created here, so an empty database makes later queries throw, and the
			// query methods catch and log that.
			Log.d(TAG, "onCreate");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.i(TAG, "onUpgrade");
		}
	}

	/**
	 * Highest config level accepted: getFhisData only takes rows with level <= 2, preferring the
	 * highest.
	 */
	private static final int CURRENT_FHIS_LEVEL    = 2;
	private static final String HTTP_PARAM_FHISDB_V2 = "&fhisv2=";

	/**
	 * Get fhis version from the FHIS DB.
	 * @return fhisdb version in string, formatted as an HTTP parameter.
	 */
	public String getVersion()
	{
		// Defaults used when the table is empty or the query throws, giving "&fhisv2=0.V0".
		int    id         = 0;
		String delimiter  = ".V";
		int    version    = 0;
		final String tableName = "fhis_version";

		final String sql =
			"select * from " + tableName;

		synchronized (mSyncObj)
		{
			try
			{
				final Cursor cs = mOpenHelper.getReadableDatabase().rawQuery(sql, null);
				if (cs != null)
				{
					// Only the first row is read; any further rows are ignored.
					if ( cs.moveToFirst() )
					{
						final int ID_COLUMN        = cs.getColumnIndex("id");
						final int DELIMITER_COLUMN = cs.getColumnIndex("delimiter");
						final int VERSION_COLUMN   = cs.getColumnIndex("version");

						id        = cs.getInt(ID_COLUMN);
						delimiter = cs.getString(DELIMITER_COLUMN);
						version   = cs.getInt(VERSION_COLUMN);
					}
					cs.close();
				}
			}
			catch (Exception ee)
			{
				// A missing table or other failure is only logged, and the defaults above are
				// returned.
				Log.w(TAG, ee.getMessage());
			}
		}

		// For example, id 3, delimiter ".V" and version 12 give "&fhisv2=3.V12".
		return HTTP_PARAM_FHISDB_V2 + id + delimiter + version;
	}

	/**
	 * Main method to get FHIS data.
	 * 
	 * @param ssid
	 *            The SSID to look up.
	 * @return Returns FhisData. The value could be null.
	 */
	public FhisData getFhisData(String ssid)
	{
		Log.d(TAG, "ssid=", ssid, ", level=", CURRENT_FHIS_LEVEL );

		FhisData jsFhisData = null;
		synchronized (mSyncObj)
		{
			try
			{
				final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

				final String tableName = "fhis_config";

				qb.setTables( tableName );

				final String[] projection     = { "config" };
				final String selection        = "ssid = ? AND level <= ?";
				final String[] selectionArgs  = { ssid, String.valueOf(CURRENT_FHIS_LEVEL) };
				// With rows at levels 1, 2 and 3 for one SSID, level 3 is filtered out and level 2
				// sorts first, so moveToFirst picks it.
				final String sortOrder        = "level DESC";

				final Cursor cs = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

				if ( cs != null)
				{
					if ( cs.moveToFirst() )
					{
						//Read in blob data
						final int BLOB_COLUMN = cs.getColumnIndex("config");
						final String blob = cs.getString(BLOB_COLUMN);

						jsFhisData = retrieveFhisData(blob);

						if (jsFhisData != null)
						{
							// Keeps the unparsed JSON text alongside the parsed data.
							jsFhisData.setRawData(blob);
							Log.d(TAG, "jsFhisData=", jsFhisData.toString() );
						}
						else
						{
							Log.e(TAG, ssid, " retrieveFhisData failed!");
						}
					}
					cs.close();
				}
			}
			catch (Exception ee)
			{
				// Any failure while querying or parsing leaves the result null.
				Log.w(TAG, ee.getMessage());
			}
		}
		return jsFhisData;
	}

	private FhisData retrieveFhisData(String blob)
	{
		FhisData jsFhisData = null;
		if (blob != null)
		{
			Log.d(TAG, "blob=", blob);
			jsFhisData = parseFHISJsonBlob(blob);
		}
		return jsFhisData;
	}

	/**
	 * Fills a FhisData from the JSON text. It returns null only when a response has neither a
	 * success nor a failure id; after a JSONException it returns whatever was added before the
	 * exception.
	 */
	private FhisData parseFHISJsonBlob(final String data)
	{
		final FhisData jsFhisData = new FhisData();
		try
		{
			final JSONObject fhisDataObj = new JSONObject(data);
			if (fhisDataObj != null)
			{
				//Only parsing those 2 array objects.
				final JSONArray footPrintsJSONArray = fhisDataObj.getJSONArray("footprints");
				if (footPrintsJSONArray != null)
				{
					for (int i = 0; i < footPrintsJSONArray.length(); i++)
					{
						final JSONObject regexActionJSONObj = footPrintsJSONArray.getJSONObject(i);
						if (regexActionJSONObj != null)
						{
							final String regex         = regexActionJSONObj.getString("regex");
							final String regexActionId = regexActionJSONObj.getString("actionid");

							// Each footprint pairs a regex with the id of the action to run.
							jsFhisData.addRegexData(regex, regexActionId);
						}
					}
				}

				final JSONArray actionsJSONArray    = fhisDataObj.getJSONArray("actions");
				if (actionsJSONArray != null)
				{
					for (int i = 0; i < actionsJSONArray.length(); i++)
					{
						String  actionId          = null;
						FhisAction jsFhisAction = null;

						final JSONObject actionJSONObj = actionsJSONArray.getJSONObject(i);
						if (actionJSONObj != null)
						{
							actionId       = actionJSONObj.getString("id");
							final String actionType = actionJSONObj.getString("actionType");
							final String action     = actionJSONObj.getString("action");
							FhisActionResponse jsFhisActionResponse = null;

							// A response is optional; without one the action is built with a null
							// response.
							final JSONObject responseJSONObj = actionJSONObj.optJSONObject("response");
							if (responseJSONObj != null)
							{
								final String type      = responseJSONObj.getString("type");
								final String regex     = responseJSONObj.getString("regex");
								final String successActionId = responseJSONObj.optString("success");
								final String failureActionId = responseJSONObj.optString("failure");

								//At least one of success/failure action ids must be a non empty string.
								if ((successActionId == null || successActionId.length() == 0)
										&& (failureActionId == null || failureActionId.length() == 0))
								{
									Log.e(TAG, "No actionID for both success and failure! Something is wrong with the FHISDB!");
									return null;
								}
								jsFhisActionResponse = new FhisActionResponse(type, regex, successActionId, failureActionId);
							}
							// optString yields an empty string when "method" or "respregex" is
							// absent.
							final String method = actionJSONObj.optString("method");

							final String responseRegex = actionJSONObj.optString("respregex");

							jsFhisAction = new FhisAction(actionType, action, jsFhisActionResponse, method, responseRegex);
						}
						// Each action is stored under its own "id" value.
						jsFhisData.addActionData(actionId, jsFhisAction);
					}
				}
			}
		}
		catch (JSONException ee)
		{
			Log.e(TAG, "JSONException:  parseFHISJsonBlob(data = ", data, ")");
			ee.printStackTrace();
		}
		return jsFhisData;
	}

	private void close()
	{
		if (mOpenHelper != null)
		{
			mOpenHelper.close();
		}
	}



	/**
	 * Closes the shared helper before the file on disk is replaced. The instance is kept, and its
	 * next getReadableDatabase call opens the new file.
	 */
	public static void extractFhisDB(Context ctx, Config updateCfg)
	{
		//Make sure the db is not accessed through the instance while closing it.
		synchronized (mSyncObj)
		{
			try
			{
				if (mInstance != null)
				{
					mInstance.close();
				}
				extractDB(ctx, updateCfg);
			}
			catch (Exception ee)
			{
				Log.e(TAG, ee.getMessage());
			}
		}
	}

	//Copies the first fhis db zip found in the search paths to the databases folder and unzips it there.
	private static void extractDB(Context ctx, Config updateCfg)
	{
		String fhisDbZipName = DATABASE_NAME + ".zip";

		iPassFile fileSrc;

		final ArrayList<String> searchPaths = new ArrayList<String>();
		// In debug mode the custom location is searched first. The order is then profile, then
		// bundle, and the first zip found is the one used.
		if (ApplicationPrefs.getInstance(ctx).isFhisDebugModeON())
		{
			searchPaths.add(updateCfg.makeConfigPath(Config.EnumLocation.Custom, Config.EnumSubStore.None, ""));
		}
		searchPaths.add(updateCfg.makeConfigPath(Config.EnumLocation.Profile, Config.EnumSubStore.None, ""));
		searchPaths.add(updateCfg.makeConfigPath(Config.EnumLocation.Bundle, Config.EnumSubStore.OmClientConfig, ""));

		for (final String path : searchPaths)
		{
			fileSrc = new iPassFile(path + fhisDbZipName);
			if (fileSrc.exists())
			{
				Log.d(TAG, fileSrc, " exists");

				// The zip is copied into the databases folder, the old sqlite file is deleted, the
				// zip is unpacked there, and then the copied zip is removed.
				String databasePath = ctx.getApplicationInfo().dataDir + "/databases/";
				iPassFile fileDes = new iPassFile(databasePath + fhisDbZipName);
				if (fileDes.exists())
				{
					fileDes.delete();
				}
				try
				{
					fileDes.copyFile(fileSrc);
				}
				catch (Exception e)
				{
					Log.e(TAG, "Exception", e.getMessage());
					// If the copy fails, the method stops before the existing database file is
					// deleted.
					return;
				}

				//remove the existing sqlite file before unzipping.
				File fhisDesUnzip = new File(databasePath, DATABASE_NAME);
				if (fhisDesUnzip.exists())
				{
					fhisDesUnzip.delete();
				}
				ZipUtil.unzip(fileDes.toString(), databasePath);

				if ( fileDes.exists() )
				{
					fileDes.delete();
				}
				Log.d(TAG, "Done loadFhisDBConfig()");
				// Stops after the first location that holds a zip; later paths are not checked.
				break;
			}
		}
	}
}
