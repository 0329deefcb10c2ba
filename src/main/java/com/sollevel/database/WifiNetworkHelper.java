/*
 * Keeps Wi-Fi network records from directory XML files in two SQLite files, wifi_a.db and
 * wifi_b.db, that take turns as the query database and the update database, as chosen by a
 * UserPref flag. One lazily built static instance reads the query file and another writes the
 * update file. swapInstances closes both and flips the flag, so the next getInstance opens the
 * file that was just filled. Loading clears the tables and streams each directory XML through
 * IpassDirectoryParser, which receives this helper. select merges wildcard-table and exact-SSID
 * matches, filters them by security mode, drops duplicates and sorts by priority.
 */
package com.sollevel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollevel.data.Config;
import com.sollevel.data.DirectoryXml;
import com.sollevel.data.IpassDirectoryParser;
import com.sollevel.data.IpassDirectoryRecord;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.IpassNwRecordList;
import com.sollevel.data.UserPref;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiNetworkHelper {
    private static final String TAG = "OM.WifiNetworkHelper";
    
    /**
     * The two files never play the same role at once: while one is the query database the other is
     * the update database, and the UserPref flag decides which is which.
     */
    private static final String WIFI_A = "wifi_a.db";
    private static final String WIFI_B = "wifi_b.db";
    private static final String TBL_WIFI_NETWORK_WILDCARD = "wifi_network_wildcard";
    private static final String TBL_DIRECTORY_DATA = "directory_data";
    /**
     * Raising this number makes OpenHelper.onUpgrade drop and recreate all three tables on the
     * next open, and checkDbUpgrade then reloads the query file.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Shared by both instances and replaced on every getInstance, getUpdateInstance,
     * loadWifiRecords(context, boolean) and checkDbUpgrade call. select, querySsidSet and the
     * update loader read it, so it holds whichever context was passed last.
     */
    private static Context mContext;
    /**
     * Query instance, opened on the file the flag currently marks for reading; null until first
     * requested and again after swapInstances.
     */
    private static WifiNetworkHelper mInstance;
    /**
     * Update instance, opened on the other file; also nulled by swapInstances.
     */
    private static WifiNetworkHelper mUpdateInstance;

    private OpenHelper mOpenHelper;
    /**
     * Compiled once per instance on first use and reused for every later insert. Only close()
     * releases them.
     */
    private SQLiteStatement mInsert;
    private SQLiteStatement mInsertWildCard;
    private SQLiteStatement mInsertDirInfo;
    
    /**
     * Cache of compiled wildcard patterns, built from the wildcard table the first time
     * fetchRecordFromWildCard finds it empty. Rows inserted later through this instance are not
     * added to it. If no usable pattern is stored, it stays empty and the table is read again on
     * each lookup.
     */
    List<WildCardPattern> mWildCardPattens = null;

    /**
     * The order here fixes the cursor indexes that PrepareNetorkRecordList reads: 0 ssid, 4
     * security_mode, 6 priority, 7 dir_id, 8 to 11 the EAP fields, through 19 iseelenabled.
     * Reordering this array breaks that mapping.
     */
    private String[] wifiNetworkColumns = new String[] {
                                            "ssid",
                                            "prefix",
                                            "suffix",
                                            "auth_method",
                                            "security_mode",
                                            "security_key",
                                            "priority", 
                                            "dir_id",
                                            "protocol", 
                                            "inner_identity", 
                                            "outer_identity", 
                                            "ca_certificate",
                                            "forced_connect",
                                            "use_gateway_returned_url",
                                            "post_connect_url",
                                            "inpr",
                                            "supportedprefixlist",
                                            "supportedsuffixlist",
                                            "commonrateselector",
                                            "iseelenabled"
                                          };

   	/**
   	 * Both file names come from the flag, and writable picks one. With the flag true, a query
   	 * instance opens wifi_a.db and an update instance opens wifi_b.db; with it false the roles are
   	 * reversed. The flag is read only here, so a built instance keeps its file until swapInstances
   	 * discards it.
   	 */
   	private WifiNetworkHelper(Context context, boolean writable) {

   		String queryDbFilename;
   		String updateDbFilename;
   		
   		// set the database filenames to use based on the UserPref flag

   		if (UserPref.getInstance(context).isUsingWifiA()) {
   			
   			queryDbFilename = WIFI_A;
   			updateDbFilename = WIFI_B;
   			
   		} else {
   			
   			queryDbFilename = WIFI_B;
   			updateDbFilename = WIFI_A;
   		}
   		
   		Log.i(TAG, new Object[] { String.format("query=%s update=%s", queryDbFilename, updateDbFilename) });
   		
   		// set database name to use based on the writable parameter
   		// writable=false indicates Query DB instance
   		
        mOpenHelper = new OpenHelper(context, writable ? updateDbFilename  : queryDbFilename, null, DATABASE_VERSION);     
        // Starts empty, so the first wildcard lookup on this instance loads the patterns from the
        // table.
        mWildCardPattens = new ArrayList<WildCardPattern>();
    }
	   	
	/**
	 * The instance is built once, but mContext is overwritten on every call, even when the cached
	 * instance is returned.
	 */
	public static synchronized WifiNetworkHelper getInstance(Context context) {
	    if (mInstance == null)
	        mInstance = new WifiNetworkHelper(context, false); 
	    mContext = context;
	    return mInstance;
	}	
	
	/**
	 * Same lazy pattern as getInstance, but opens the update file. Loaders and prepareDirectoryDB
	 * write through it.
	 */
	public static synchronized WifiNetworkHelper getUpdateInstance(Context context) {
	     if (mUpdateInstance == null)
	     	mUpdateInstance = new WifiNetworkHelper(context, true);   
	     mContext = context;
	     return mUpdateInstance;	
	}
	
	/**
	 * Both instances are closed and dropped before the flag flips. The next getInstance or
	 * getUpdateInstance therefore builds fresh helpers against the new roles. Example: with the
	 * flag true, query is A and update is B; after the swap, query is B and update is A, so the
	 * freshly loaded file becomes the one that is read.
	 */
	public synchronized static void swapInstances(Context context) {

		// close and null previous database references to force new instances 
		// created for each database (query and update which might be the same database)
		// to be created when needed, pointing to the new current accordingly to flag

		if (mInstance != null) mInstance.close();
		if (mUpdateInstance != null) mUpdateInstance.close();
		mInstance = null;
		mUpdateInstance = null;

		// now swap the flag to change the database instances pointed to after next reference

		UserPref.getInstance(context).setUsingWifiA( !(UserPref.getInstance(context).isUsingWifiA()) );
   		// Reads the flag back after the write so the log shows the value now stored.
   		Log.i(TAG, new Object[] { "swapInstances: isUsingWifiA=" + UserPref.getInstance(context).isUsingWifiA() });
	}
   

   /**
    * Opens a transaction on this instance's own file, using the writable handle even for the query
    * instance. Each call must be matched by endTransaction. Without setTransactionSuccessful
    * before it, the work is rolled back.
    */
   public void beginTransaction() {
	   	mOpenHelper.getWritableDatabase().beginTransaction();
   }

   public void setTransactionSuccessful() {
	   	mOpenHelper.getWritableDatabase().setTransactionSuccessful();
   }
   
   public void endTransaction() {
	   	mOpenHelper.getWritableDatabase().endTransaction();
   }

    
    /**
     * Joins each pattern in parentheses with "|" so one stored string covers every alternative.
     * Example: ["Cafe.*", "Hotel[0-9]+"] becomes "(Cafe.*)|(Hotel[0-9]+)". A null or empty list
     * gives "", and fetchRecordFromWildCard skips that row when it builds patterns.
     */
    private String getWildcardPattern(List<String> wcPatterns) {
    	StringBuilder wildCardData = new StringBuilder();
    	
    	if(wcPatterns != null) {
    		for(String wildcard : wcPatterns) {
    			if(wildCardData.length() != 0) {
    				wildCardData.append("|");
    			}
    			
    			wildCardData.append("(").append(wildcard).append(")");
    		}
    	}
    	
    	return wildCardData.toString();
    }
    
    /**
     * Routes a parsed network to the wildcard table when isWildcard is set, otherwise to
     * wifi_network; wildCardPattern is ignored in the second case. It returns false only when the
     * chosen insert hit an SQLiteException.
     */
    public boolean insert(
    		int priority,
    		
            String ssid, 
            String prefix, 
            String suffix,
            String authMethod,
            String securityMode,
            String securityKey,
            String dirID,
            String protocol,
            String innerIdentity,
            String outerIdentity,
            String caCertificate,
            String forcedConnect,
            String UseGatewayReturnedURL,
            String PostConnectURL,
            String INPR,
            String supportedPrefixList,
            String supportedSuffixList,
            String commonRateSelector,
            String iSEELEnabled,
            
    		boolean isWildcard, List<String> wildCardPattern ) {

        boolean res = false;
        
    	if(isWildcard) {
        	res = insertWildCard(priority, ssid, prefix, suffix, authMethod, securityMode, securityKey, dirID, protocol, 
        			innerIdentity, outerIdentity, caCertificate,forcedConnect,UseGatewayReturnedURL,PostConnectURL,INPR,
        			supportedPrefixList,supportedSuffixList,commonRateSelector,iSEELEnabled,wildCardPattern);
        }
        else {
        	res = insert(priority, ssid, prefix, suffix, authMethod, securityMode, securityKey, dirID, protocol, 
        			innerIdentity, outerIdentity, caCertificate,forcedConnect,UseGatewayReturnedURL,PostConnectURL,INPR,
        			supportedPrefixList,supportedSuffixList,commonRateSelector,iSEELEnabled);
        }
        	
        return res;
    }
    
    /**
     * Stores one wildcard network row: 20 shared fields plus the joined pattern string. The
     * statement is compiled on first use and rebound on every call, and null strings become ""
     * because bindString rejects null. An SQLiteException is logged and turned into a false
     * result, not thrown.
     */
    public boolean insertWildCard(
    		int priority,
            String ssid, 
            String prefix, 
            String suffix,
            String authMethod,
            String securityMode,
            String securityKey,
            String dirID,
            String protocol,
            String innerIdentity,
            String outerIdentity,
            String caCertificate,
            String forcedConnect,
            String UseGatewayReturnedURL,
            String PostConnectURL,
            String INPR,
            String supportedPrefixList,
            String supportedSuffixList,
            String commonRateSelector,
            String iSEELEnabled,
            List<String> wildCardPattern ) {
    	
        boolean res = true;
        try {
        	String WilCardData = getWildcardPattern(wildCardPattern);
            if (mInsertWildCard == null) {
            	mInsertWildCard = mOpenHelper.getWritableDatabase().compileStatement(
            	    "insert into " +
            	    TBL_WIFI_NETWORK_WILDCARD + "("+
            	    "priority, ssid, prefix, suffix, auth_method, security_mode, security_key, dir_id, " +
            	    "protocol, inner_identity, outer_identity, ca_certificate, forced_connect, Use_gateway_returned_url," +
            	    " post_connect_url,inpr,supportedprefixlist, supportedsuffixlist, commonrateselector, iseelenabled ," +
            	    "wildcardpattern" +
                    ") values (" +
                    "?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?,?" + 
                    ")"
                ); 
            }
            
			// Positions are 1-based and must follow the column order in the insert text: priority
			// first, the pattern last at 21.
			mInsertWildCard.bindLong(1, priority);

            mInsertWildCard.bindString(2, nullToEmpty(ssid));
            mInsertWildCard.bindString(3, nullToEmpty(prefix));
            mInsertWildCard.bindString(4, nullToEmpty(suffix));
            mInsertWildCard.bindString(5, nullToEmpty(authMethod));
            mInsertWildCard.bindString(6, nullToEmpty(securityMode));
            mInsertWildCard.bindString(7, nullToEmpty(securityKey));      
            mInsertWildCard.bindString(8, nullToEmpty(dirID));
            mInsertWildCard.bindString(9, nullToEmpty(protocol));
            mInsertWildCard.bindString(10, nullToEmpty(innerIdentity));
            mInsertWildCard.bindString(11, nullToEmpty(outerIdentity));
            mInsertWildCard.bindString(12, nullToEmpty(caCertificate));
            mInsertWildCard.bindString(13, nullToEmpty(forcedConnect));
            mInsertWildCard.bindString(14, nullToEmpty(UseGatewayReturnedURL));
            mInsertWildCard.bindString(15, nullToEmpty(PostConnectURL));
            mInsertWildCard.bindString(16, nullToEmpty(INPR));
            mInsertWildCard.bindString(17, nullToEmpty(supportedPrefixList));
            mInsertWildCard.bindString(18, nullToEmpty(supportedSuffixList));
            mInsertWildCard.bindString(19, nullToEmpty(commonRateSelector));
            mInsertWildCard.bindString(20, nullToEmpty(iSEELEnabled));
            // The joined alternation string, later compiled as one regex by WildCardPattern.
            mInsertWildCard.bindString(21, WilCardData);            
            mInsertWildCard.executeInsert();
            
        } catch (SQLiteException e) {
        	Log.e(TAG, new Object[] { e.getMessage() });
            res = false;
        }
        
        return res;
    }
    /**
     * Same binding as insertWildCard minus the pattern, into wifi_network. Only the public insert
     * dispatcher reaches it.
     */
    private boolean insert(
    		int priority,
            String ssid, 
            String prefix, 
            String suffix,
            String authMethod,
            String securityMode,
            String securityKey,
            String dirID,
            String protocol,
            String innerIdentity,
            String outerIdentity,
            String caCertificate,
            String forcedConnect,
            String UseGatewayReturnedURL,
            String PostConnectURL,
            String INPR,
            String supportedPrefixList,
            String supportedSuffixList,
            String commonRateSelector,
            String iSEELEnabled) {
    	
        boolean res = true;
        try {
            if (mInsert == null) {
                mInsert = mOpenHelper.getWritableDatabase().compileStatement(
		   	                "insert into wifi_network " + 
		                       "(priority, ssid, prefix, suffix, auth_method, security_mode, security_key, dir_id, " +
		                       "protocol, inner_identity, outer_identity, ca_certificate, forced_connect, Use_gateway_returned_url," +
		                       " post_connect_url,inpr,supportedprefixlist, supportedsuffixlist, commonrateselector,iseelenabled) values (" +
		                       "?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?" + 
		                       ")"
		                   ); 
            }
	        // Each call overwrites all 20 bindings, so no value carries over from the previous
	        // row.
	        mInsert.bindLong(1, priority);
            mInsert.bindString(2, nullToEmpty(ssid));
            mInsert.bindString(3, nullToEmpty(prefix));
            mInsert.bindString(4, nullToEmpty(suffix));
            mInsert.bindString(5, nullToEmpty(authMethod));
            mInsert.bindString(6, nullToEmpty(securityMode));
            mInsert.bindString(7, nullToEmpty(securityKey));      
            mInsert.bindString(8, nullToEmpty(dirID));
            mInsert.bindString(9, nullToEmpty(protocol));
            mInsert.bindString(10, nullToEmpty(innerIdentity));
            mInsert.bindString(11, nullToEmpty(outerIdentity));
            mInsert.bindString(12, nullToEmpty(caCertificate));
            mInsert.bindString(13, nullToEmpty(forcedConnect));
            mInsert.bindString(14, nullToEmpty(UseGatewayReturnedURL));
            mInsert.bindString(15, nullToEmpty(PostConnectURL));
            mInsert.bindString(16, nullToEmpty(INPR));
            mInsert.bindString(17, nullToEmpty(supportedPrefixList));
            mInsert.bindString(18, nullToEmpty(supportedSuffixList));
            mInsert.bindString(19, nullToEmpty(commonRateSelector));
            mInsert.bindString(20, nullToEmpty(iSEELEnabled));
            mInsert.executeInsert();
            
        } catch (SQLiteException e) {
        	Log.e(TAG, new Object[] { e.getMessage() });
            res = false;
        }
        
        return res;
    }
    
    /**
     * Empties both network tables before a reload; VACUUM then shrinks the file on disk.
     * directory_data is left alone, and any error is logged and swallowed, so a reload can proceed
     * on uncleared tables.
     */
    public void delete() {
        try {
            mOpenHelper.getWritableDatabase().execSQL("delete from wifi_network");
            mOpenHelper.getWritableDatabase().execSQL("delete from " + TBL_WIFI_NETWORK_WILDCARD);
            mOpenHelper.getWritableDatabase().execSQL("vacuum");
        }
        catch(Exception e) {
        	Log.e(TAG, new Object[] { e.getMessage() });
        }
    }
    
    /**
     * Clears only directory_data, which prepareDirectoryDB does before re-inserting each
     * directory.
     */
    public void deleteDirectoryData() {
        try {
            mOpenHelper.getWritableDatabase().execSQL("delete from " + TBL_DIRECTORY_DATA);
            mOpenHelper.getWritableDatabase().execSQL("vacuum");
        }
        catch(Exception e) {
        	Log.e(TAG, new Object[] { e.getMessage() });
        }
        
    }
    
    // SQLiteStatement.bindString does not accept null input.
    // This function ensures that empty strings are passed instead.
    
    private String nullToEmpty(String s) {
    	return (s == null) ? "" : s;
    }

    /**
     * Returns null, not an empty list, when Config has no directories, so callers can tell "not
     * configured" from "no match". Wildcard rows are collected before exact-SSID rows, and both
     * share one dedup set, so on a repeated key the wildcard record is kept. An SQLiteException
     * ends the lookup but returns whatever was already collected.
     */
    public IpassNwRecordList select(String ssid, String secMode) {
    	IpassNwRecordList list = null;
    	Cursor cursor;

    	if(Config.getInstance(mContext).getDirectoryList().size() == 0) {
			Log.i(TAG,new Object[] { "Direcory list is empty!!"});
		}
		else {
			
	    	HashSet<String> map = new HashSet<String>();
	    	list = new IpassNwRecordList();
	    	String escSSID;
	    	try {

				// Quotes the SSID for the raw selection; an SSID such as O'Net becomes 'O''Net'.
				escSSID = DatabaseUtils.sqlEscapeString(ssid);
				String selection = String.format("ssid= %s", escSSID);
				Log.d(TAG,new Object[] { "Fetching Record for :" + ssid});
				// Null when no cached or stored pattern matches, in which case only exact rows
				// follow.
				cursor = fetchRecordFromWildCard(ssid);
				if (cursor != null) {

					PrepareNetorkRecordList(cursor, list, ssid, secMode, map);
	
					cursor.close();
				}
	

				// Distinct exact-SSID rows ordered by priority, read through the same column array
				// so the index mapping matches the wildcard cursor.
				cursor = mOpenHelper.getReadableDatabase().query(
						true, 
						"wifi_network", 
						wifiNetworkColumns,
						selection, 
						null, 
						null, 
						null, 
						"priority", 
						null);          

				if (cursor != null) {

					PrepareNetorkRecordList(cursor, list, ssid, secMode, map);
	
					cursor.close();
				}
	
				if (list.size() == 0) {
					
					Log.i(TAG, new Object[] { String.format("selection: %s returned no records", selection) });
				}
				else {
					
					// Sorts by ascending priority, so lower numbers come first. Collections.sort
					// is stable, so equal priorities keep their collection order, wildcard first.
					Collections.sort(list,new Comparator<IpassNwRecord>(){
						  public int compare(IpassNwRecord object1, IpassNwRecord object2) {

							    return object1.getPriority() - object2.getPriority();
						  }
					});
				}
	    	} catch (SQLiteException e) {
	    		Log.e(TAG, new Object[] { e.getMessage() });
	    	}		
		}
    	
    	return list;
    }
    
	/**
	 * Turns cursor rows into records when their security mode overlaps the requested one, then
	 * drops records whose key was already seen. secMode is parsed as a bitmask; a non-numeric
	 * value leaves it 0, so every row fails the test and nothing is added. Any exception stops
	 * reading further rows but keeps what was added.
	 */
	private void PrepareNetorkRecordList(Cursor cursor,
			IpassNwRecordList list, String ssid, String secMode,
			HashSet<String> map) {
		IpassNwRecord nr;
		if (cursor != null) {
		int intSecMode = 0;
			
			try {


				try {
					intSecMode = Integer.valueOf(secMode);
				}
				catch (NumberFormatException e) {
					Log.e(TAG, new Object[] { String.format("Invalid security value %s for %s", secMode, ssid) });
				}
				
				// Bitwise filter on column 4. Example: requested "6" and stored 2 gives 2 & 6 = 2,
				// so the row is kept; stored 1 gives 1 & 6 = 0, so it is skipped.
				while (cursor.moveToNext()) {
					
					// Ensure the security mode matches.
					if ((cursor.getInt(4) & intSecMode)!= 0) {
						nr = new IpassNwRecord();
						
						// Uses the requested SSID, not column 0, so a record matched through a
						// wildcard pattern carries the actual network name.
						nr.setSsid(ssid);
						nr.setPrefix(cursor.getString(1));
						nr.setSuffix(cursor.getString(2));
						nr.setAuthMethod(cursor.getString(3));
						nr.setSecurityMode(cursor.getString(4));
						nr.setSecurityKey(cursor.getString(5));
						nr.setPriority(cursor.getInt(6));
						nr.setDirectoryId(cursor.getString(7));
						nr.setSource(IpassNwRecord.Source.DIRECTORY);
						nr.setEapConfig(new IpassNwRecord.EapConfig(cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)));
						nr.setForcedAutoConnect(cursor.getString(12));
						nr.setGatewayReturnedURLFlag(cursor.getString(13));
						nr.setLocalContentURL(cursor.getString(14));
						nr.setINPR(cursor.getString(15));
						nr.setSupportedPrefixList(cursor.getString(16));
						nr.setSupportedSuffixList(cursor.getString(17));
						nr.setCommonRateSelector(cursor.getString(18));
						nr.setISEELEnabled(Config.getInstance(mContext), cursor.getString(19));
						nr.setPasswordMode(UserPref.getInstance(mContext));
						
						String authFormat = Config.getInstance(mContext).getAuthFormat(nr.getDirectoryId());
						IpassDirectoryRecord dir = Config.getInstance(mContext).getDirectoryRecord(nr.getDirectoryId());
						// Rows whose directory ID has no record in Config are silently left out.
						if(dir != null) {
							// Records that agree on auth info, auth format, USID setting and
							// sorted prefix and suffix lists count as the same, whatever their
							// other fields.
							String key = nr.getAuthInfo() + authFormat + dir.isUsidEnabled() + nr.getSortedPrefixListStrRepresentation() + nr.getSortedSuffixListStrRepresentation();
							
							// The first record with a given key wins; later rows with that key are
							// dropped.
							if (!map.contains(key)) {
								Log.i(TAG, new Object[] { ssid, " ", key, "and", String.format(" >> %s", nr.toString()) });
								list.add(nr);
								map.add(key);
							
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, new Object[] { e.getMessage() });
			}
		}
	}

    /**
     * Collects the ids of wildcard rows whose pattern fully matches ssid, then returns a cursor
     * over those rows ordered by priority and then id. The first call with an empty cache reads
     * every id and pattern from the table, compiling and caching each non-empty one while testing
     * it. Later calls use only the cache. It returns null when nothing matches or an exception
     * occurs.
     */
    private Cursor fetchRecordFromWildCard(String ssid) {
    	ArrayList<Integer> recIndexes = null;
    	String[] select_wifiNetworkColumns;
    	String selection = null;
    	Cursor cursor = null;
    	int queryIndex = 0;
    	try {    
    		recIndexes = new ArrayList<Integer>();
        	if(mWildCardPattens.size() > 0) {
        		for (WildCardPattern wcPattern : mWildCardPattens) {
        			// WildCardPattern.matches needs the whole SSID to match: "Cafe" does not match
        			// "Cafe-5G", but "Cafe.*" does.
        			if(wcPattern.matches(ssid)) {
        				recIndexes.add(wcPattern.getID());
        			}
        		}
        	}	
        	else {

				try {
					
					select_wifiNetworkColumns = new String[] {"id", "wildcardpattern" };
					
					if(queryIndex == 0) {
						
						cursor = mOpenHelper.getReadableDatabase().query(
								true, 
								TBL_WIFI_NETWORK_WILDCARD, 
								select_wifiNetworkColumns,
								null, null, null, null, "priority", null);          
					}
					
					if(cursor != null) {
						while (cursor.moveToNext()) {
							int rId = cursor.getInt(0);
							String regExPattern = cursor.getString(1);
							
							// Empty patterns are neither cached nor tested.
							if (!StringUtil.isNullOrEmpty(regExPattern)) {
								WildCardPattern wcPattern = new WildCardPattern(rId,regExPattern);
	
								mWildCardPattens.add(wcPattern);
								if(wcPattern.matches(ssid)) {
									recIndexes.add(rId);
								}
							}
						}	
						cursor.close();
						cursor = null;
					}
					
				} catch (SQLException e) {
					Log.e(TAG, new Object[] { e.getMessage() });
				}
        	}
			if (recIndexes.size() > 0) {
				
				// Turns the matched ids into an id filter; this runs only when at least one id
				// matched, which getselection relies on.
				selection = getselection(recIndexes);
	
				// Reads the shared column array, so the wildcardpattern column itself is not
				// fetched and the cursor has the same layout as the exact-SSID query.
				cursor = mOpenHelper.getReadableDatabase().query(
						true, 
						TBL_WIFI_NETWORK_WILDCARD, 
						wifiNetworkColumns,
						selection, null, null, null, "priority,id", null);          
	
			}

        }
    	catch(Exception e) {
    		Log.e(TAG, new Object[] {  e.getMessage() });
    	}
		
		return(cursor);
	}
    
    /**
     * Finds the directory with the most wifi_network rows whose auth_method contains authMethod as
     * a substring through LIKE. Example: for "EAP", a row holding "EAP-TTLS" counts. The wildcard
     * table is not consulted. An empty or null argument, no rows, or an error returns "". The
     * query sets no order among tied counts.
     */
    public String getMaxCountDirId(String authMethod) {
    	String dirId = "";
    	
    	if (!StringUtil.isNullOrEmpty(authMethod)) {
	    	SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	    	Cursor cursor = null;	 	
	    	
	    	try {
	    		String[] selectionArgs = new String[] {"%"+authMethod+"%"};	    	
		     	String rawQuery = "select dir_id from wifi_network where auth_method like ? group by dir_id order by count(dir_id) desc limit 1";
	    		cursor = db.rawQuery(rawQuery, selectionArgs);
	    		if(cursor != null) {
	    			if(cursor.moveToNext()) {
	    				dirId = cursor.getString(0);
	    			}
	    		}
	    	}
	    	catch(Exception e) {
	    		Log.e(TAG, new Object[] {  e.getMessage() });
	    	}
	    	finally {
	    		if(cursor != null) {
	    			cursor.close();
	    		}
	    	}
    	}
    	
    	return dirId;
    }
  
    /**
     * Builds a SQL id filter from a non-empty list; an empty list would give just ")". Example:
     * [7] gives "id= 7", and [3, 9, 12] gives "id in ( 3, 9, 12)". Locale.US keeps the digits
     * ASCII.
     */
    private String getselection(ArrayList<Integer> listIds){
        StringBuilder selection = new StringBuilder();
        if (listIds.size() == 1)
		{
			selection.append(String.format(Locale.US,"id= %d", listIds.get(0)));
		}
		else{

            for (int id : listIds) {
            	if (selection.length() == 0) {
                    selection.append(String.format(Locale.US,"id in ( %d", id));
                }
            	else {
                    selection.append(String.format(Locale.US,", %d", id));
            	}
            }
            selection.append(")");
		}
        return selection.toString();
    }
   
    /**
     * Union of every non-empty ssid stored in either table, duplicates merged by the set. For
     * wildcard rows this is the stored ssid column, not the pattern. Returns null when Config has
     * no directories, and the partial set if a query fails.
     */
    public Set<String> querySsidSet() {
        HashSet<String> list = null;
        Cursor cursor;
        String ssid;
        
        if(Config.getInstance(mContext).getDirectoryList().size() == 0) {
			Log.d(TAG,new Object[] { "Direcory list is empty!!"});
		}
        else {
	        list = new HashSet<String>();
	
	        try {
	            cursor = mOpenHelper.getReadableDatabase().query(
	                true, 
	                "wifi_network", 
	                new String[] {"ssid"},
	                null, null, null, null, null, null);          
	
	            if (cursor != null) {
	
	                while (cursor.moveToNext()) {
	                  
	                	ssid = cursor.getString(0);
	                    if ((ssid != null) && (ssid.length() > 0)) {
	                        list.add(ssid);
	                    }
	                }
	
	                cursor.close();
	            }
	
	            cursor = mOpenHelper.getReadableDatabase().query(
	                    true, 
	                    TBL_WIFI_NETWORK_WILDCARD, 
	                    new String[] {"ssid"},
	                    null, null, null, null, null, null);          
	
	            if (cursor != null) {
	
	                while (cursor.moveToNext()) {
	                  
	                	ssid = cursor.getString(0);
	                    if ((ssid != null) && (ssid.length() > 0)) {
	                        list.add(ssid);
	                    }
	                }
	
	                cursor.close();
	            }
	            
	        } catch (SQLiteException e) {
	        	Log.e(TAG, new Object[] { e.getMessage() });
	        }
        }
        
        return list;
    }

    
    /**
     * Releases the compiled statements before the helper that owns the connection. swapInstances
     * drops the reference right after, so a closed instance is not handed out again.
     */
    public void close() {

    	if (mInsert != null) mInsert.close();
    	if (mInsertWildCard != null) mInsertWildCard.close();
    	if (mInsertDirInfo != null) mInsertDirInfo.close();
    	
    	if (mOpenHelper != null) mOpenHelper.close();

    }
    
    /**
     * Sum of the row counts of both network tables. Any SQLiteException resets the result to 0,
     * even if the first count had succeeded.
     */
    public int getRecordCount() {
        int count = 0, countWC = 0;
        Cursor cursor;
        try  {
        	cursor = mOpenHelper.getReadableDatabase().query(
                    "wifi_network", 
                    new String[] {"count(*)"},
                    null, null, null, null, null);          

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
                        
            cursor = mOpenHelper.getReadableDatabase().query(
                    TBL_WIFI_NETWORK_WILDCARD, 
                    new String[] {"count(*)"},
                    null, null, null, null, null);          

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    countWC = cursor.getInt(0);
                }
                cursor.close();
            }

            count = count + countWC;
        } 
        catch (SQLiteException e) {
            Log.e(TAG, new Object[] { e.getMessage() });
            count = 0;
        }

        return count;
    }
    
    public static void logDbFileState(Context context) {
    	
    	// display the existance of the database files - use this to help debug the logic
    	
    	try {
    		
    		// Builds the paths from the default app databases directory, where SQLiteOpenHelper
    		// places files opened by bare name.
    		String wifi_a = "/data/data/" + context.getPackageName() + "/databases/" + WIFI_A;
    		String wifi_b = "/data/data/" + context.getPackageName() + "/databases/" + WIFI_B;
    		File file_a = new File(wifi_a);
     		File file_b = new File(wifi_b);

  		    Log.i(TAG, new Object[] {String.format("existance: %s=%s %s=%s", WIFI_A, file_a.exists(), WIFI_B, file_b.exists())} );
    	} catch (Exception e) {
    		Log.e(TAG, new Object[] {e.getMessage()} );
    	}
    }

	/**
	 * Rebuilds directory_data in the query or update file, with Config and helper chosen to match.
	 * The table is emptied before the config is checked, so an invalid config leaves it empty and
	 * returns false. Any exception is swallowed and also gives false.
	 */
	public static boolean prepareDirectoryDB(Context context, boolean isQueryInstance) {
    	
		WifiNetworkHelper helperInstance = null;
		Config cfgInstance = null;
		boolean res = false;
		
	    // Insert DirectoryID, Version Info , File Path etc. information 
	    // in the directory This information can be used for update checks...
	    	try {

		    	if(isQueryInstance) {
		    		cfgInstance = Config.getInstance(context);
		    		helperInstance = WifiNetworkHelper.getInstance(context);
		    	}
		    	else {
		    		cfgInstance = Config.getUpdateInstance(context);
		    		helperInstance = WifiNetworkHelper.getUpdateInstance(context);
		    	}
		     	helperInstance.deleteDirectoryData();
		    	// load directory records from all profiles/directories 
		    	if (cfgInstance.isValid()) {
		    		
		    		for (DirectoryXml dir : cfgInstance.getDirectoryXmlList()) {
		            	helperInstance.insertDirectoryData(dir);
		        	}
		    		
		    		res = true;
		    		
		    	} else {
		    		
		    		Log.e(TAG, new Object[] { "NO VALID PROFILE/CONFIG FOUND" });
		    		
		    	}
			}catch (Exception e) { }
			
		return(res);
    }

    /**
     * Rebuilds the network tables of the update file from the XML files in the Profile_update
     * directory, one per configured directory. Both network tables are emptied first. The first
     * missing file or parse error returns false and leaves the tables partly filled. mContext
     * below is the context just stored by getUpdateInstance.
     */
    public static boolean loadWifiRecords(Context context) {

    	String dirFilePath = "";

        try {
        	Config cfg = Config.getUpdateInstance(context);

        	// load wifi network records from all profiles/directories 
            if (cfg.isValid()) {
            	
                // Creating or fetching the update instance also sets mContext, which the directory
                // paths below depend on.
                WifiNetworkHelper helper = WifiNetworkHelper.getUpdateInstance(context);
                
               	// empty wifi_network and wifi_network_wildcard tables now
                
               	helper.delete();
                
                IpassDirectoryParser parser = new IpassDirectoryParser(helper);
 
     	        // read from all the profiles and directories stored on disk 
                
            	for (DirectoryXml dir : cfg.getDirectoryXmlList()) {
            		
            		InputStream is = null;
                	
            		try {
        				
        				// open the new XML based on info from the configuration

        		        dirFilePath = mContext.getDir("Profile_update", Context.MODE_PRIVATE) + "/" + dir.getFileName();
        				is = new FileInputStream(dirFilePath); 

        				// Call the parser with the current XML stream
        				
        		        parser.setDirectoryID(dir.getId());
        		        // Only this update path gives the parser a certificate directory,
        		        // Profile_update/Custom; the query path does not set one.
        		        File xmlFile = mContext.getDir("Profile_update", Context.MODE_PRIVATE);
        		        parser.setCertificatePath(xmlFile.toString() + "/Custom");
        		        // A directory with no matching record in Config throws here, and the catch
        		        // below reports it as a processing error.
        		        boolean forcedAutoConnect = cfg.getDirectoryRecord(dir.getId()).getForcedAutoConnect();
        		        parser.setForcedAutoConnect(forcedAutoConnect);
        		        parser.readXML(is);
        		        Log.i(TAG, new Object[] { String.format("directory %s loaded", dirFilePath) });
            			
            		} catch (IOException e) {
            			
    					Log.e(TAG, new Object[] { String.format("XML file not found %s %s", dirFilePath, e.getMessage()) });
    					// FileNotFoundException is an IOException, so a missing file ends up here
    					// and stops the whole load.
    					return(false); // if any directory file not found, abort everything
                		
        			} catch (Exception e) {
        				
    					Log.e(TAG, new Object[] { String.format("error processing directory XML %s %s", dirFilePath, e.getMessage()) });
    					return(false); // if any error parsing any directory, abort everything
     				
        			} finally {
        				
        				// Runs before either early return, so every opened stream is closed.
        				close(is);
        			}
                }
            		
            	} else {
            		
            		Log.e(TAG, new Object[] { "NO VALID PROFILE/CONFIG FOUND" });
                	return(false); // no config found, abort everything

            	}
	    } catch (Exception e) {
	    	Log.e(TAG, new Object[] { String.format("error processing directory XML %s %s", dirFilePath, e.getMessage()) });
	    	return(false); // if any error, abort everything
	    }
        
        return(true); // if we reach here all files were processed without problems
        
    }

    // load directory profile data into the query database from the stored profile files,
    // or into the update database when isQueryInstance is false

    public static boolean loadWifiRecords(Context context, boolean isQueryInstance) {
    	
    	String filePath = "";
    	Config cfgInstance = null;
		WifiNetworkHelper helperInstance = null;
		
    	// Stored before any instance exists, because the query branch builds paths from mContext.
    	mContext = context;
    	
    	// The query branch reads the Profile directory and does not empty the tables first, so it
    	// adds to any rows already in the query file. checkDbUpgrade calls it right after the
    	// tables have been recreated empty.
    	if(isQueryInstance) {
    		
            try {
            	// load wifiNetwork records from all profiles/directories 
            	
            	cfgInstance = Config.getInstance(mContext);
            	
				if (cfgInstance.isValid()) {
					helperInstance = WifiNetworkHelper.getInstance(mContext);
		            
						// One parser serves every directory; its directory ID and forced-connect
						// setting are reset before each file.
						IpassDirectoryParser parser = new IpassDirectoryParser(helperInstance);
						
						// read from all the directories stored on disk 
						
						for (DirectoryXml dir : cfgInstance.getDirectoryXmlList()) {
							
							InputStream is = null;
							
							try {
								
								// open the XML based on info from the stored configuration
								
								filePath = mContext.getDir("Profile", Context.MODE_PRIVATE) + "/" + dir.getFileName();
								is = new FileInputStream(filePath); 
								
								// Call the parser with the current XML stream
								
								parser.setDirectoryID(dir.getId());
								boolean forcedAutoConnect = cfgInstance.getDirectoryRecord(dir.getId()).getForcedAutoConnect();
								parser.setForcedAutoConnect(forcedAutoConnect);
								parser.readXML(is);
								
							} catch (FileNotFoundException e) {
								
								Log.e(TAG, new Object[] { String.format("XML file not found %s %s", filePath, e.getMessage()) });
								return(false); // return false and abort further processing
								
							} catch (Exception e) {
								
								Log.e(TAG, new Object[] { String.format("error reading directory XML %s %s", filePath, e.getMessage()) });
								return(false); // return false and abort further processing
      						
							} finally {
								
								close(is);
							}
						}
					// Reached only when every directory file was opened and parsed without an
					// exception.
					return(true); // successful completion
					
				} else {
					
					Log.e(TAG, new Object[] { "NO VALID PROFILE/CONFIG FOUND" });
					return(false); // no config found to process
				}
			} catch (Exception e) {
				Log.e(TAG, new Object[] { String.format("error reading directory XML %s %s", filePath, e.getMessage()) });
				return(false); // abort further processing on error
			}
    	} else {
    		
            // The update case has its own routine, which also clears the tables first.
            return (loadWifiRecords(context));
            
    	}

    }
    
    /**
     * Pairs a wildcard row id with its compiled regex. A pattern that fails to compile is logged
     * once and leaves mPattern null, so that entry never matches but stays in the cache.
     */
    private class WildCardPattern {
    	int mId;
    	String mRegExPattern;
    	Pattern mPattern;
    	public WildCardPattern(int rid,String regEx) {
    		mId = rid;
    		mRegExPattern = regEx;
    		mPattern = null;
    		init();
    	}
    	
    	private void init() {
    		try
    		{
    			mPattern = Pattern.compile(mRegExPattern);
    		}
    		catch(Exception e) {
    	        Log.e(TAG, new Object[] { e.getMessage() });
    		}
    	}
 
    	public int getID() {
    		return mId;
    	}
    	
    	/**
    	 * Full-string match only. A null pattern gives false, and a null ssid makes matcher()
    	 * throw; that is caught here and also gives false.
    	 */
    	public boolean matches(String ssid) {
    		
    		boolean isMatchFound = false;
    		Matcher m;
    		try
    		{    			
    			if(mPattern != null) {
    				
	    			m = mPattern.matcher(ssid);
	    			
	        		if(m.matches()) {
	        			isMatchFound =  true;
	        			
	        			Log.i(TAG, new Object[] { String.format("found wildcard match for regEx  %s : %s", mRegExPattern, ssid) });
	        		}
    			}
    		}
    		catch(Exception e) {
    	        Log.e(TAG, new Object[] { e.getMessage() });
    		}
    		
    		return isMatchFound;
    	}   	

    }
    
    /**
     * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
     * lower than DATABASE_VERSION. Both network tables share one column definition.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

    	public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    		super(context, name, factory, version);
        }

		@Override
    	public void onCreate(SQLiteDatabase db) {
    		
    		 // commonColumn leaves its parenthesis open so each table can close it: wifi_network
    		 // appends ")", while the wildcard table appends " , wildcardpattern text )". Inserts
    		 // and queries name their columns, so the declared order here, with outer_identity
    		 // before inner_identity, does not affect them. Two columns have no declared type,
    		 // which SQLite accepts.
    		 Log.i(TAG, new Object[] { "onCreate" });
    		
            // Create the tables if they don't already exist.
    	    
            String commonColumn = "(id integer primary key autoincrement, " + 
            " priority integer, " +
            " ssid text, " +
            " prefix text, " +
            " suffix text, " +
            " auth_method text, " +
            " security_mode text, " +
            " security_key text, " +
            " dir_id text, " +
            " protocol text, " +
            " outer_identity text, " +
            " inner_identity text, " + 
            " ca_certificate text, " +
            " forced_connect text, "+
            " use_gateway_returned_url, " +
            " post_connect_url, " + 
            " inpr text," +
            " supportedprefixlist text," +
            " supportedsuffixlist text," +
            " commonrateselector text," +
            " iseelenabled text"
            ;
            
            // Each create is wrapped separately, so one existing table does not stop the others
            // from being created.
            try {
	            db.execSQL(
	    		    "create table wifi_network " + commonColumn + ")"
	   	        );
            } catch (SQLiteException e) {
            	// table already exists
            }
            
            try {
                db.execSQL(
        		    "create table " + TBL_WIFI_NETWORK_WILDCARD + commonColumn +
        		    " , wildcardpattern text )"
       	        );
            } catch (SQLiteException e) {
	            // table already exists
            }
            
            try {
                db.execSQL(
        		    "create table " + TBL_DIRECTORY_DATA + "(id integer primary key autoincrement, " + 
        		    " dir_id text, " +
        		    " filename text, " +
        		    " version text, " +
        		    " version_delimiter text, " +
        		    " geo_region text) " 
       	        );
            } catch (SQLiteException e) {
	            // table already exists
            }
        }

        /**
         * Set only by onUpgrade on this helper object; checkDbUpgrade reads it to decide whether a
         * reload is needed.
         */
        private boolean mIsUpgraded = false;
    	
        /**
         * Drops all three tables, ignoring any that are missing, then recreates them empty. All
         * records are lost, which is why checkDbUpgrade reloads afterwards.
         */
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    		
    		Log.i(TAG, new Object[] { String.format("onUpgrade from %d to %d", oldVersion, newVersion) });
    		
    		try {
    			
				db.execSQL("drop table wifi_network");
				        			
			} catch (SQLiteException e) {
				
				// already deleted
				
			}
    		
    		try {
    			
    			db.execSQL("drop table " + TBL_WIFI_NETWORK_WILDCARD);
    			        			
			} catch (SQLiteException e) {
    			
    			// already deleted
    			
			}
    		
    		try {
    			
    			db.execSQL("drop table " + TBL_DIRECTORY_DATA);
    			        			
			} catch (SQLiteException e) {
    			
    			// already deleted
    			
			}
    		
    		onCreate(db);
    		
    		mIsUpgraded = true;
    	}
        
        public boolean isUpgraded() { return mIsUpgraded; }

    }  // end of OpenHelper class

    /**
     * Opens the query file through a temporary OpenHelper so any pending upgrade runs at once. If
     * the tables were recreated, it reloads directory data and network records into that file
     * through the normal query instance. The update file name is only logged here; that file is
     * upgraded when an update instance first opens it, and nothing here reloads it.
     */
    public static void checkDbUpgrade(Context context) {
    	
    	String queryDbFilename;
   		String updateDbFilename;
   		
		mContext = context;
   		
   		// set the database filenames to use based on the UserPref flag

   		if (UserPref.getInstance(mContext).isUsingWifiA()) {
   			
   			queryDbFilename = WIFI_A;
   			updateDbFilename = WIFI_B;
   			
   		} else {
   			
   			queryDbFilename = WIFI_B;
   			updateDbFilename = WIFI_A;
   		}
   		
   		Log.i(TAG, new Object[] { String.format("query=%s update=%s", queryDbFilename, updateDbFilename) });
   		
        try {
        	
        	// open the query database with OpenHelper so that its upgrade callback runs

            OpenHelper query = new OpenHelper(context, queryDbFilename, null, DATABASE_VERSION);
            
            // do a simple read query to trigger the upgrade check

            Cursor cursor = query.getReadableDatabase().query(
                    "wifi_network", 
                    new String[] {"count(*)"},
                    null, null, null, null, null);
            
            // The count is not used; opening the database was the point, since that is when
            // onUpgrade runs.
            cursor.close();
            
            // The temporary helper is closed before reloading, so the file is written only through
            // the query instance's own helper.
            if (query.isUpgraded()) {
            	
            	// the tables were recreated empty, so reload them
            	
            	// close the temporary OpenHelper instance
            	query.close();
            	
            	// now store directory data into the query database
            	prepareDirectoryDB(mContext, true);
            	
            	// now parse wifi network records into the query database
        		loadWifiRecords(mContext, true);

            } else {
            	
            	// no upgrade ran, so just close the temporary OpenHelper instance
            	query.close();
            }
       }

        catch (SQLiteException e) {
        	Log.e(TAG, new Object[] { e.getMessage()} );
        }
       
    }
  
    /**
     * Adds one directory_data row with the directory's ID, file name, version, delimiter and geo
     * region, with nulls stored as "". An SQLiteException is logged and swallowed.
     */
    public void insertDirectoryData(DirectoryXml directoryXml) {
    	
        try {
            if (mInsertDirInfo == null) {
                mInsertDirInfo = mOpenHelper.getWritableDatabase().compileStatement(
		    		    "insert into " + 
		    		    TBL_DIRECTORY_DATA + " (dir_id, filename, version , version_delimiter, geo_region) " + 
		    		    " values (" +
		                "?,?,?,?, ?" + 
		                ")"
		            ); 
            }

            mInsertDirInfo.bindString(1, nullToEmpty(directoryXml.getId()));
            mInsertDirInfo.bindString(2, nullToEmpty(directoryXml.getFileName()));
            mInsertDirInfo.bindString(3, nullToEmpty(directoryXml.getVersion()));
            mInsertDirInfo.bindString(4, nullToEmpty(directoryXml.getDelimiter()));
            mInsertDirInfo.bindString(5, nullToEmpty(directoryXml.getGeoRegion()));
            
            mInsertDirInfo.executeInsert();
            
	    } catch (SQLiteException e) {
	    	Log.e(TAG, new Object[] { e.getMessage()} );
	    }
    }
    
    /**
     * Rebuilds DirectoryXml objects from distinct directory_data rows. Any SQLException yields
     * whatever was read so far, possibly an empty list, never null.
     */
    public List<DirectoryXml> getDirectoryXmlList() {
    	
        DirectoryXml dirXml;
        List<DirectoryXml> listDirectoryXml = new ArrayList<DirectoryXml>();

        try {
            
        	String[] select_Columns = new String[] {
									"dir_id",
			                        "filename",
			                        "version", 
			                        "version_delimiter",
			                        "geo_region"
			                       };
        	
        	Cursor cursor;

	        cursor = mOpenHelper.getReadableDatabase().query(
	            true, 
	            TBL_DIRECTORY_DATA, 
	            select_Columns,
	            null, null, null, null, null, null);          
	
	        if (cursor != null) {
	
	            while (cursor.moveToNext()) {
	            	
	                dirXml = new DirectoryXml(cursor.getString(0), cursor.getString(1), cursor.getString(2), 
	                			cursor.getString(3), cursor.getString(4));
	                listDirectoryXml.add(dirXml);
	            }
	            
	            cursor.close();
	        }
	        
	        Log.i(TAG,new Object[] { "Total directory record count : ", listDirectoryXml.size()});
        } catch (SQLException e) {
        	Log.e(TAG, new Object[] {e.getMessage()});
        }
        return listDirectoryXml;
   }
    
    /**
     * Returns the dir_id of the first row the distinct query yields. No order is set, so "first"
     * follows SQLite's return order. Returns "" when the table is empty or the query fails.
     */
    public String getFirstDirectoryIdFromList() {
    	
        String directoryId = "";

        try {
            
        	String[] select_Columns = new String[] {"dir_id"};
        	
        	Cursor cursor;

	        cursor = mOpenHelper.getReadableDatabase().query(
	            true, 
	            TBL_DIRECTORY_DATA, 
	            select_Columns,
	            null, null, null, null, null, null);          
	
	        if (cursor != null) {
	
	            if (cursor.moveToNext()) {
	            	
	            	directoryId = cursor.getString(0);
	            }
	            
	            cursor.close();
	        }
	        
        } catch (SQLException e) {
        	Log.e(TAG, new Object[] {e.getMessage()});
        }
        return directoryId;
   }
      
    /**
     * Null-safe close used in the loaders' finally blocks; a close failure is logged, not thrown.
     */
    private static void close(InputStream is) {
    	
        if (is != null) {
        	
        	try {
	               is.close();
	               
             } catch (IOException io) {
            	 
            	    Log.e(TAG, new Object[] { "IOException: ", io.getMessage()} );
             }
        }
    }
    
	
}
