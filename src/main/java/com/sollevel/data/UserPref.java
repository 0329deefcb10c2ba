/*
 * Persists the app's user settings in the default SharedPreferences through one shared instance
 * that getInstance creates on its first call with a non-null context. Most getters read one key
 * with a fixed default, and each setter commits its keys at once. Credential getters apply the
 * Config accounts rules: when the config forbids editing the prefix, username, password or domain,
 * they return config values, and the prefix and domain getters also rewrite the stored value.
 * Passwords and ACA secrets live in UserOptionPref, with older plain and encrypted password keys
 * read as fallbacks. GCM transaction IDs use a separate preference file, and the VPN mode, host
 * name and launch permission are cached in fields that every getInstance call reloads from
 * storage.
 */
package com.sollevel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sollevel.constants.EnumCredentialType;
import com.sollevel.util.Base16;
import com.sollevel.util.HotspotDownloadRegionsMapping;
import com.sollevel.util.Log;
import com.sollevel.util.SharedKeyCrypto;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Usid;
import com.sollevel.util.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Apart from the cached debug, test and VPN fields, every value is read from mPrefs on each call,
 * so writes made by other code through getEditor() are seen at once.
 */
public class UserPref
{ 
	/**
	 * The single shared instance; once created it is never replaced.
	 */
	private static UserPref mInstance;
	/**
	 * Overwritten with the context of every getInstance call, so later Config, Resources and GCM
	 * preference lookups use whichever context was passed last.
	 */
	private static Context mContext;
	/**
	 * Set by the constructor to the default SharedPreferences of the context current at that
	 * moment; every getter and setter except the GCM transaction ones goes through it.
	 */
	private static SharedPreferences mPrefs;
	/**
	 * Loaded from the DEBUG key at construction and kept in step only by setDebug; clearPrefs does
	 * not reset it.
	 */
	private boolean mDebug;
	/**
	 * Loaded from TEST_PROFILE at construction and kept in step only by setTestProfileMode.
	 */
	private boolean mTest;
	public static final String LAST_UPDATE = "lastupdate";
	public static final String USER_NAME = "username";
	public static final String USER_DOMAIN = "domain";
	public static final String USER_PWD = "passwd";
	public static final String SAVE_PWD = "savepwd";
	public static final String CONNECTED_TIME = "Connecttime";
	public static final String CONNECTED_SSID = "ConnectedSSID";
	public static final String CLIENT_ID_TIME_STAMP = "timestamp";
	public static final String HOTSPOT_DISTANCE_UNIT = "hotspot_distance_unit";
	public static final String HOTSPOT_OFFLINE_DATA_ON = "hotspot_offline_data_on";
	public static final String INTERNET_DETECTION = "internet_detection";
	public static final String APPLICATION_VERSION = "app_version";
	public static final String EMAIL = "email";
	public static final String PIN = "pin";
	public static final String PROFILE = "profile_id";
	public static final String WHITELIST_DB = "white_list_db";
	public static final String DIALER_COUNTER = "dialerCounter";
	
	/*
	 * Offline download instrumentation states
	 */
	public static final String LAST_OFFLINE_DL_TIME = "last_offline_download_time";
	public static final String OFFLINE_DL_STATUS = "offline_download_status";
	public static final String LAST_OFFLINE_DL_STATUS = "last_offline_download_status";
	public static final String OFFLINE_UPDATE_RETRY_HOURS = "offline_update_retry_hours";
	public static final String LAST_SEARCH_HSF_PREVIEW_TIME = "last_search_hsf_preview_time";
	public static final String TEMP_USER_NAME = "temp_username";
	public static final String TEMP_USER_DOMAIN = "temp_domain";
	public static final String TEMP_USER_PWD = "temp_passwd";
	public static final String MDS_USAGE_UNIT = "mds_usage_unit";
	public static final String MDS_USAGE_LIMIT = "mds_usage_limit";
	public static final String MDS_USAGE_WARNING = "mds_usage_warning";
	public static final String GCM_REG_ID = "registration_id";
	public static final String CRED_STATE = "cred_state";
	public static final String PREVIOUS_AUTH_CHECK_RESULT = "previous_auth_check_result";
	public static final String PREVIOUS_AUTH_CHECK_NAI = "previous_auth_check_NAI";
	public static final String AUTH_CHECK_RESULT = "auth_check_result";
	public static final String TRAVEL_PREFERENCE_HOME_COUNTRY = "travel_preference_home_country";
	public static final String TRAVEL_PREFERENCE_FIRST_LAUNCH = "travel_preference_first_launch";
	public static final String TRAVEL_PREFERENCE_FIRST_LAUNCH_ON_STOP = "travel_preference_first_launch_on_stop";
	public static final String NEXT_SCAN_NOTIFICATION_TIME = "next_scan_notify_time";
	public static final String SCAN_NOTIFICATION_ENABLE_STATE = "scan_notify_enable_state";
	public static final String SCAN_NOTIFICATION_SNOOZE_STATE = "scan_notify_snooze_state";
	public static final String WHATS_NEW_DISPLAY_LAUNCH = "whats_new_display_launch";
	public static final String RTN_ENABLE_STATE = "rtn_enable_state";
	public static final String OFFLINE_REGIONS_STATUS = "offline_regions_status";
	public static final String HSF_SITE_TYPE_FILTER = "hsf_site_type_filter";
	public static final String TEMP_PREFIX = "temp_prefix";
	public static final String DEVICE_SETTINGS_LANGUAGE = "settings_language";
	public static final String PREFIX = "prefix";
	public static final String AUTO_CONNECT = "auto_connect"; // used for migration
	public static final String AUTO_CONNECT_NEW = "auto_connect_new";
	/**
	 * Holds the credential type text that getCredType compares against AUTO_ASSIGNED and
	 * ACA_MIGRATED.
	 */
	private static final String CRED_TYPE = "CRED_TYPE";
	private static final String ACTIVATION_EMAIL = "ACTIVATION_EMAIL";
	public static final String USAGE_START_DATE = "usage_start_date";
	public static final String SHOW_TRAVEL_PREFERENCE_HOME_COUNTRY_DIALOG = "show_travel_preference_home_country_dialog";
	public static final String ACA_MIGRATED = "ACAMigrated";
	public static final String AUTO_ASSIGNED = "AutoAssigned";
	public static final String REPORT_INTERVAL = "report_interval"; 
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String FIRST_OFFLINE_DL_AFTER_POWER_ON = "first_offline_dl_after_power_on";
    public static final String LAST_OFFLINE_DL_MD5SUM = "last_offline_dl_md5sum";
    public static final String OFFLINE_DL_UPGRADE_STATUS = "offline_dl_upgrade_status";
    /**
     * Holds the Base16 form of the password key with bytes 0 and 5 swapped; only the deprecated
     * password methods use it, and clearUserCredData removes it.
     */
    private static final String ENCRYPTION_KEY = "hashValue"; 
    /**
     * Holds the encrypted password written by setPasswordOld.
     */
    private static final String ENC_USER_PWD = "counterValue";
    private static final String TAG = "OM.UserPref";
    private static final String LOG_LEVEL = "log_level";
	/*
	 * RTN preauth failure
	 */
    private static final String RTN_PREAUTH_CREDS_REJECTED = "rtn_preauth_creds_rejected";
    public static final String OFFLINE_DL_FINISH_PERCENTAGE = "offline_dl_finish_percentage";
    private static final String LAUNCH_TIME = "launch_time";
    
    public static final String VPN_PREF = "vpn_pref";
    /*
     * Stores last credential verification time stamp
     */
    private static final String CREDENTIALS_VERIFIED_TIME = "credentials_verified_time";
    private final static String TEST_PROFILE = "test_profile";
    private final static String PROBE_DIALER_COUNTER = "probe_dialer_counter";
    private final static String GCM_PREFERENCE_NAME = "gcmPreference";
    private final static String GCM_TRANSID_NAME = "transId";
    /*
     * Default number of remaining credential check retries
     */
    private static final int CHECK_CREDENTIALS_RETRY_LIMIT = 3;
    /*
     * Number of credential check retries left
     */
    private static final String CREDENTIALS_CHECKED_REMAINING_RETRY = "credentials_checked_remaining_retry";
    private static final int DEFAULT_TRANSACTION_ID = -1;
    private static final String USING_HSF_DB_A = "using hotspot_a.db";
    private static final String USING_BLNWRK_DB_A = "using blnwrk_a.db";
    private static final String USING_FPNWRK_DB_A = "using false_networks_a.db";
    private static final String USING_WIFI_A = "using wifi_a.db";
	/**
	 * Three states stored under AUTO_CONNECT_NEW: 1 and 0 record an explicit choice, and 2 means
	 * no choice was made, which lets autoConnectPrefExists tell the cases apart where a plain
	 * boolean could not.
	 */
	private static final int AUTOCONNECT_PREF_SET_TRUE = 1;
	private static final int AUTOCONNECT_PREF_SET_FALSE = 0;
	private static final int AUTOCONNECT_PREF_NOT_SET = 2;
    private static final String CREDENTIALS_CHECKED = "credentials_checked";
    private static final String CRED_VERIFIED = "cred_verified";
    private static final String DEBUG = "debugging";
    private final static String ISEEL_KEYS_VALID = "iseel_keys_valid";
    /**
     * Sentinel stored under CLIENT_ID_TIME_STAMP to mean no timestamp; getClientIDTimestamp
     * replaces it with the current time.
     */
    private static final String NULL = "null";
    private static final String ALL_NOTIFICATION_ENABLE_STATE = "all_notify_enable_state";
    private static final String IMPORTANT_NOTIFICATION_ENABLE_STATE = "important_notify_enable_state";
// VPN configuration
    private static final String VPN_APP_PERMISSION = "vpn_app_permission";
    private static final String VPN_LOCATION = "vpn_location";
    private static final String VPN_MODE = "vpn_mode";
    /**
     * Holds the password, unverified password and ACA secret and token; this class only forwards
     * to it.
     */
    private UserOptionPref mUserOptionPref;
    /**
     * In-memory copies of VPN_MODE, VPN_LOCATION and VPN_APP_PERMISSION, reloaded from mPrefs on
     * every getInstance call; the VPN setters update the field and the stored value together.
     */
    private int mVpnMode;
    private String mVpnHostName;
    private boolean mIsAllowAppToLaunchVpn;
    /**
     * Reassigned by each getGcmTransId call, so it keeps only the last array returned.
     */
    private String[] mGcmTransId;

	/**
	 * Needs mContext set beforehand, which getInstance does. After loading the debug and test
	 * flags, it converts the boolean AUTO_CONNECT into the three-state AUTO_CONNECT_NEW once: true
	 * gives 1, false gives 0, and a missing key gives 2. The new key is written even when the
	 * boolean is missing, so this step does not run again on later constructions.
	 */
	private UserPref()
    {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mUserOptionPref = UserOptionPref.getInstance(mContext);
        mDebug = mPrefs.getBoolean(DEBUG, false);
        mTest = mPrefs.getBoolean(TEST_PROFILE, false);
        
        if (!mPrefs.contains(AUTO_CONNECT_NEW)){
        	
        	SharedPreferences.Editor ed = mPrefs.edit();
        	int initialAutoconnectSetting = AUTOCONNECT_PREF_NOT_SET;
        	// Only a key that is present counts as a choice; reading it without contains() would
        	// turn a missing key into an explicit false.
        	if(mPrefs.contains(AUTO_CONNECT)){
        		if(mPrefs.getBoolean(AUTO_CONNECT, false)){
        			initialAutoconnectSetting = AUTOCONNECT_PREF_SET_TRUE;
        		}else{
        			initialAutoconnectSetting = AUTOCONNECT_PREF_SET_FALSE;
        		}
        	}
        	
    		ed.putInt(AUTO_CONNECT_NEW, initialAutoconnectSetting);
        	ed.commit();
        }
    }

    /**
     * A new instance is built only when the context is non-null and none exists yet. Every call
     * then reloads the three VPN fields from storage, so in-memory values are replaced by stored
     * ones; for example, a host name that getVpnHostName took from the config reverts to the
     * stored empty string.
     */
    public synchronized static UserPref getInstance(Context context)
    {
        mContext = context;
        
        if (mContext != null && mInstance == null)
            mInstance = new UserPref();
        
        // The mode defaults to 1 when never saved; the host name defaults to "", which makes
        // getVpnHostName fall back to the config.
        mInstance.mVpnMode = mPrefs.getInt(VPN_MODE, 1);
        
        mInstance.mVpnHostName = mPrefs.getString(VPN_LOCATION, "");
        mInstance.mIsAllowAppToLaunchVpn = mPrefs.getBoolean(VPN_APP_PERMISSION, false);
        return mInstance;
    }
    
    /**
     * Defaults to 1 when no start date has been stored.
     */
    public int getMdsUsageStartDate()
    {
    	return mPrefs.getInt(USAGE_START_DATE, 1);
    }
    
    public void setUsageStartDate(int date)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putInt(USAGE_START_DATE, date);
    	ed.commit();
    }   
    
    /**
     * Returns -1 when no state has been stored.
     */
    public int getRTNEnableState()
    {
    	return mPrefs.getInt(RTN_ENABLE_STATE, -1);
    }
    
    public void setRTNEnableState(int state)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putInt(RTN_ENABLE_STATE, state);
    	ed.commit();
    }
    
    public boolean isMdsUsageWarningEnabled()
    {
    	return mPrefs.getBoolean(MDS_USAGE_WARNING, false);
    }
    
    public void setMdsUsageWarningEnabled(boolean bool)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putBoolean(MDS_USAGE_WARNING, bool);
    	ed.commit();
    }
    
    public float getMdsUsageLimit()
    {   
    	return tryGetMdsUsageLimit();
    }
    
    /**
     * Reads the limit as a float with default 4. SharedPreferences throws ClassCastException when
     * the key holds another type, so the catch reads it again as an int and widens it to float. If
     * that also fails, 4 is returned. Example: a stored int 10 yields 10.0f.
     */
    private float tryGetMdsUsageLimit()
    {
    	float usageValue = 4;
    	try{
    		usageValue = mPrefs.getFloat(MDS_USAGE_LIMIT, usageValue);
    	} catch(ClassCastException e1) {
    		Log.e(TAG, e1.getMessage());
    		// older versions stored the limit as an int
    		try{ 
    			// The default is cast because getInt needs an int; 4.0f becomes 4.
    			usageValue = mPrefs.getInt(MDS_USAGE_LIMIT, (int)usageValue);
    		} catch(Exception e2) {
    			Log.e(TAG, e2.getMessage());
    		}
    	}
    	return usageValue;
    }
    
    /**
     * Reads the key only as an int with default 4, without the float fallback of
     * tryGetMdsUsageLimit.
     */
    public int getMdsUsageLimitInt()
    {
    	return mPrefs.getInt(MDS_USAGE_LIMIT, 4);
    }
    
    /**
     * Multiplies limit by unit in float arithmetic and truncates to long. With the defaults, 4
     * times 1,073,741,824 gives 4,294,967,296; a limit of 2.5 gives 2,684,354,560.
     */
    public long getMdsUsageLimitBytes()
    {
    	return  (long) (getMdsUsageLimit() * getMdsUsageUnit());
    }
    
    public void setMdsUsageLimit(Float limit)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putFloat(MDS_USAGE_LIMIT, limit);
    	ed.commit();
    }
    
    public long getMdsUsageUnit()
    {
    	// The default 1024 * 1024 * 1024 = 1,073,741,824 is computed in int, stays below
    	// Integer.MAX_VALUE and widens to long without loss.
    	return mPrefs.getLong(MDS_USAGE_UNIT, 1024 * 1024 * 1024);
    }
    
    public void setMdsUsageUnit(long unit)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putLong(MDS_USAGE_UNIT, unit);
    	ed.commit();
    }
    
    public int getReportInterval() {
    	// Returns 0 when no interval has been stored.
    	return mPrefs.getInt(REPORT_INTERVAL, 0);
    }
    
    public void setReportInterval(int interval) {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putInt(REPORT_INTERVAL, interval);
    	ed.commit();
    	
    }
    /**
     * Returns the cached flag rather than reading storage, so a DEBUG value written through
     * getEditor() is not seen here.
     */
    public boolean isDebugging()
    {
        return mDebug;
    }
    
    /**
     * Lets callers tell a stored level from the default 3 that getLogLevel returns.
     */
    public boolean isUserLogLevelDefined(){
    	return mPrefs.contains(LOG_LEVEL);
    }
    
    public int getLogLevel(){    	
    	return mPrefs.getInt(LOG_LEVEL, 3);
    }
    
    public void setLogLevel(int logLevel){
    	SharedPreferences.Editor ed = getEditor();
    	ed.putInt(LOG_LEVEL, logLevel);
    	ed.commit();
    }

    /**
     * Commits first and then updates the cache, so isDebugging matches storage after the call.
     */
    public void setDebug(boolean bool)
    {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(DEBUG, bool);
        ed.commit();
        mDebug = bool;
    }
    
    public void setTestProfileMode(boolean bool)
    {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(TEST_PROFILE, bool);
        ed.commit();
        mTest = bool;
    }

    public boolean isTestMode()
    {
        return mTest;
    }
    
    /**
     * True only after an explicit choice; both a missing key and the stored value 2 read as 2 and
     * give false.
     */
    public boolean autoConnectPrefExists() {
    	return mPrefs.getInt(AUTO_CONNECT_NEW, AUTOCONNECT_PREF_NOT_SET) != AUTOCONNECT_PREF_NOT_SET;
    }
    
    /**
     * Only the value 1 enables autoconnect; 0 and 2 both give false.
     */
    public boolean isAutoconnect()
    {
    	return mPrefs.getInt(AUTO_CONNECT_NEW, AUTOCONNECT_PREF_NOT_SET) == AUTOCONNECT_PREF_SET_TRUE;
    }

    /**
     * Always stores an explicit choice, so autoConnectPrefExists returns true afterwards.
     */
    public void setAutoconnect(boolean bool)
    {
    	SharedPreferences.Editor ed = getEditor();
    	int autoConnectPref;
    	if(bool){
    		autoConnectPref = AUTOCONNECT_PREF_SET_TRUE;
    	}else{
    		autoConnectPref = AUTOCONNECT_PREF_SET_FALSE;
    	}
    	ed.putInt(AUTO_CONNECT_NEW, autoConnectPref);
        ed.commit();
    }
    
    /**
     * Resolves the prefix in effect from the stored value and the accounts rules. When the config
     * forbids editing, a stored non-empty prefix is erased as a side effect and the config default
     * is returned, even if the stored prefix matched it. When editing is allowed, the stored
     * prefix is used unless it is null or empty. Example: with stored "abc" and editing allowed,
     * "abc" is returned; with editing forbidden, the config prefix is returned and the store is
     * reset to "".
     */
    public String getPrefix()
    {
    	Config config = Config.getInstance(mContext);
    	AccountsXml acct = config.getAccounts();
    	String prefix = mPrefs.getString(PREFIX, "");
        String configDefaultValue = Config.getInstance(mContext).getCustomerAuthPrefix();
        if (!acct.allowModifyPrefix())
        {
            if (!StringUtil.isNullOrEmpty(prefix))
            {
            	Log.i(TAG, prefix + "prefix cleared");
                clearPrefix();
            }
            return configDefaultValue;
        }
        
        return StringUtil.isNullOrEmpty(prefix)? configDefaultValue : prefix;
    }
    
    /*
     *  Same as getPrefix(), but uses the given config.
     */
    public String getPrefix(Config config)
    {
    	// Takes both the accounts rules and the default prefix from the passed config, never from
    	// the Config instance.
    	AccountsXml acct = config.getAccounts();
    	String prefix = mPrefs.getString(PREFIX, "");
        String configDefaultValue = config.getCustomerAuthPrefix();
        if (!acct.allowModifyPrefix())
        {
            if (!StringUtil.isNullOrEmpty(prefix))
            {
            	Log.i(TAG, prefix + "prefix cleared");
                clearPrefix();
            }
            return configDefaultValue;
        }
        
        return StringUtil.isNullOrEmpty(prefix)? configDefaultValue : prefix;
    }

    /**
     * When the config forbids editing, the stored name is ignored but, unlike the prefix, left in
     * place.
     */
    public String getUserName()
    {
    	AccountsXml acct = Config.getInstance(mContext).getAccounts();
        if (!acct.allowModifyUsername())
            return acct.usernameDefaultValue();
        return mPrefs.getString(USER_NAME, "");
    }

    /* Deprecated : 
     *  - keeping it for migration purposes
     *  - use UserOptionPref to get password
     *  
     */
    @Deprecated
    public String getPasswordOld()
    {
    	// When the password cannot be edited, the config default is returned before any stored
    	// value is read.
    	AccountsXml acct = Config.getInstance(mContext).getAccounts();
        if (!acct.allowModifyPassword())
            return acct.passwordDefaultValue();
        
        String password = null;
        String encPassword = mPrefs.getString(ENC_USER_PWD, null);
        String secretKey = mPrefs.getString(ENCRYPTION_KEY, null);
        
        // Decryption is tried only when both the encrypted text and the key are stored; otherwise
        // the plain USER_PWD key is read, with "" as its default.
        if (encPassword != null && secretKey != null) {
        	// The key is stored with bytes 0 and 5 swapped, and swapping them again restores the
        	// key that encrypted the password.
        	SharedKeyCrypto crypto = new SharedKeyCrypto(obfuscate(Base16.decode(secretKey)));
        	if (crypto.getSecretKey() != null) {
        		// A decryption that returns null is reported as "", without falling back to
        		// USER_PWD.
        		password = crypto.decrypt(encPassword);
        		// return null passwords as empty password.
        		return password != null ? password : "";
        	}
        }
        // Encrypted password does not exist, fall back to the plain value.
        password = mPrefs.getString(USER_PWD, "");
        
        return password;
    }
    /* Usage : This should be used only when migrating passwords
     * After migration, use setPassword(password);
     */
    public void clearUserCredData() {
    	// Removes only the encrypted password and its key; the plain USER_PWD key and the values
    	// held by UserOptionPref stay.
    	SharedPreferences.Editor ed = getEditor();
    	ed.remove(ENCRYPTION_KEY);
    	ed.remove(ENC_USER_PWD);
    	ed.commit();
    }
    
    /**
     * Stores the verified prefix, name and domain in one commit; no password is written here, that
     * goes through setPassword. SAVE_PWD is also written by setUnverifiedCredentials, so whichever
     * runs last sets the remember flag.
     */
    public void setCredentials(String prefix,  
    		String username,  
    		String domain,  
    		boolean rememberPassword) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(PREFIX, prefix);
		editor.putString(USER_NAME, username);
    	editor.putString(USER_DOMAIN, domain);	
    	editor.putBoolean(SAVE_PWD, rememberPassword);
        editor.commit();
    }
    
    /*
     *  Stores credentials that have not been verified yet in the temp_* preferences.
     */
    public void setUnverifiedCredentials(String prefix,  
										String username,  
										String domain, 
										String password,
										boolean rememberPassword) {	
    	
    	// Written before the temp keys through setUnverifiedPassword, so when the config forbids
    	// editing the password it is dropped while the other fields are still stored.
    	setUnverifiedPassword(password);
    	
    	SharedPreferences.Editor editor = getEditor();
    	editor.putString(TEMP_PREFIX, prefix);
    	editor.putString(TEMP_USER_NAME, username);
    	editor.putString(TEMP_USER_DOMAIN, domain);	
    	// Shares SAVE_PWD with the verified credentials, so storing unverified data also changes
    	// what getRememberpwd and getUnverifiedRememberPassword report.
    	editor.putBoolean(SAVE_PWD, rememberPassword);
        editor.commit();
    }
    
    public String getUnverifiedPrefix() {
		return mPrefs.getString(TEMP_PREFIX, "");
	}
    
    public String getUnverifiedUserName() {
		return mPrefs.getString(TEMP_USER_NAME, "");
	}
    
    public String getUnverifieddomain() {
    	return mPrefs.getString(TEMP_USER_DOMAIN, "");
    }

    /**
     * Returns the config default when the password cannot be edited. Otherwise it returns the
     * UserOptionPref value, then the TEMP_USER_PWD key, which this class only reads, and "" when
     * neither is set.
     */
    public String getUnverifiedPassword() {
    	AccountsXml acct = Config.getInstance(mContext).getAccounts();
        if (!acct.allowModifyPassword())
            return acct.passwordDefaultValue();

        String unVerifiedPwd = mUserOptionPref.getUnverifiedPassword();
    	return unVerifiedPwd != null ? unVerifiedPwd : mPrefs.getString(TEMP_USER_PWD, "");
    }
    
    public boolean getUnverifiedRememberPassword() {
    	return mPrefs.getBoolean(SAVE_PWD, false);
    }

	/**
	 * Stores the argument as given under CRED_VERIFIED, and areCredentialsIncorrect returns that
	 * same value, so passing true makes areCredentialsIncorrect return true.
	 */
	public void setCredentialsAreIncorrect(boolean isCorrect)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(CRED_VERIFIED, isCorrect);
        editor.commit();
	}
	
	/**
	 * Returns false when nothing has been stored.
	 */
	public boolean areCredentialsIncorrect()
	{
		return mPrefs.getBoolean(CRED_VERIFIED, false);
	}
	
	public void setCredentialSavedState(boolean saved) 
	{
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(CRED_STATE, saved);
        editor.commit();
    }

	public boolean areCredentialsSaved() 
	{
        // Defaults to true, so credentials count as saved until setCredentialSavedState(false) is
        // called.
        return mPrefs.getBoolean(CRED_STATE, true);
    }

	/**
	 * Type and activation email are always committed, null or empty values included. The ACA
	 * secret and token go to UserOptionPref only when both are non-empty; if either is missing,
	 * the pair stored earlier is left unchanged.
	 */
	public void setDynamicCredData(String credType, String activationEmail, String secret, String userAuthToken)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putString(CRED_TYPE, credType);
		editor.putString(ACTIVATION_EMAIL, activationEmail);
		editor.commit();
		// the ACA secret and token are only stored when both are present
		if (!StringUtil.isNullOrEmpty(secret) && !StringUtil.isNullOrEmpty(userAuthToken))
		{
			mUserOptionPref.setACASecret(secret);
			mUserOptionPref.setACAUserAuthToken(userAuthToken);
		}
	}

	public String getAcaSecret()
	{
		return mUserOptionPref.getAcaSecret();
	}

	public String getAcaUserAuthToken()
	{
		return mUserOptionPref.getACAUserAuthToken();
	}

	/**
	 * Maps the stored text to a type, ignoring case; null, empty and unknown text all give
	 * MANUAL_ASSIGNED. Example: "acamigrated" gives ACA_MIGRATED, and "manual" gives
	 * MANUAL_ASSIGNED.
	 */
	public EnumCredentialType getCredType()
	{
		EnumCredentialType type = EnumCredentialType.MANUAL_ASSIGNED;
		String credType = mPrefs.getString(CRED_TYPE, null);
		if (!StringUtil.isNullOrEmpty(credType))
		{
			if (credType.equalsIgnoreCase(AUTO_ASSIGNED))
			{
				type = EnumCredentialType.AUTO_ASSIGNED;
			}
			else if (credType.equalsIgnoreCase(ACA_MIGRATED))
			{
				type = EnumCredentialType.ACA_MIGRATED;
			}
		}
		return type;
	}

	public boolean isAutoAssignedCredentials()
	{
		EnumCredentialType type = getCredType();
		// Both automatic types count; only MANUAL_ASSIGNED gives false.
		return type == EnumCredentialType.AUTO_ASSIGNED || type == EnumCredentialType.ACA_MIGRATED;
	}

	/**
	 * Requires an automatic credential type and a non-empty token and secret; for the manual type
	 * the token and secret are not read at all.
	 */
	public boolean canDoDynamicPasswordAuth()
	{
		boolean hasAcaCreds = isAutoAssignedCredentials();
		if (hasAcaCreds)
		{
			String acaUserAuthToken = getAcaUserAuthToken();
			String acaSecret = getAcaSecret();
			hasAcaCreds = !StringUtil.isNullOrEmpty(acaUserAuthToken) && !StringUtil.isNullOrEmpty(acaSecret);
		}
		return hasAcaCreds;
	}

	public String getActivationEmail()
	{
		return mPrefs.getString(ACTIVATION_EMAIL, "");
	}

    // Swaps bytes 0 and 5 of the stored key
    private byte[] obfuscate(byte[] data) {
    	// Swapping the same two positions twice restores the input, so this one helper both
    	// prepares a key for storage and recovers it on load. The array is changed in place and
    	// also returned, and it must hold at least six bytes.
    	byte temp = data[5];
    	data[5] = data[0];
    	data[0] = temp;
    	return data;
    }
    
	public void clearPassword() {
		// Goes through setPassword, so it has no effect when the config forbids editing the
		// password.
		setPassword("");
	}
	/**
	 * Resolves the domain in effect. With the domain field hidden, the first config domain is
	 * returned, so the list must not be empty. When editing is allowed, a stored empty domain
	 * yields the first config domain. When editing is forbidden, a stored domain that matches no
	 * config domain, ignoring case, is erased and the first config domain is returned; a match is
	 * returned with its stored casing. With an empty domain list, the stored value is returned
	 * unchanged.
	 */
	public String getDomain()
	{	
		AccountsXml acct = Config.getInstance(mContext).getAccounts();
		List<String> domains = acct.getDomainList();
		boolean domainExist = false;
		String savedDomain = "";
		
		if (!acct.showDomain())
		{
			// Hide the domain textbox and use the value from config
			return domains.get(0);
		}
		else
		{
			savedDomain = mPrefs.getString(USER_DOMAIN, "");
			if (acct.allowModifyDomain())
			{
				// If the saved domain is empty, clear it and use the first domain from config
				if (domains.size() >= 1 && StringUtil.isNullOrEmpty(savedDomain))
				{
					// Writes "" over a value that is already empty, so nothing is kept and the
					// config default is picked again on every call.
					clearDomain();
					return domains.get(0);
				}
			}
			else
			{
				// Domain is disabled for editting
				if (domains.size() > 1)
				{
					// if there is more than one domain in domain xml
					for (String domain : domains)
					{
						// Example: with domains [corp, lab], a stored "LAB" matches here and "LAB"
						// is returned; a stored "test" matches neither, so it is erased and "corp"
						// is returned.
						if (savedDomain.compareToIgnoreCase(domain) == 0)
						{
							domainExist = true;
							break;
						}
					}
					// savedDomain is not in the list, so clear it and use the first domain of the list
					if (!domainExist)
					{
						// The store is reset to "", not to the returned domain, so the same check
						// runs again on the next call.
						clearDomain();
						savedDomain = domains.get(0); 
					}
				}
				else if (domains.size() == 1)
				{
					// Only one domain in the list and if preference domain is diff than that in the list, then reset preference value
					if (savedDomain.compareToIgnoreCase(domains.get(0)) != 0)
					{
						// Example: with the single domain "corp", a stored "Corp" compares equal
						// and is kept; a stored "lab" is erased and "corp" is returned.
						clearDomain();
						savedDomain = domains.get(0); 
					}		
				}
			}	
		}
		
		return savedDomain;
	}

	/*
	 *  Same as getDomain(), but uses the given config.
	 */
	
	public String getDomain(Config config)
	{	
		// Applies the same rules as getDomain(), with the domain list and flags taken from the
		// passed config; the stored domain still comes from mPrefs.
		AccountsXml acct = config.getAccounts();
		List<String> domains = acct.getDomainList();
		boolean domainExist = false;
		String savedDomain = "";
		
		if (!acct.showDomain())
		{
			// Hide the domain textbox and use the value from config
			return domains.get(0);
		}
		else
		{
			savedDomain = mPrefs.getString(USER_DOMAIN, "");

			if (acct.allowModifyDomain())
			{
				// If the saved domain is empty, clear it and use the first domain from config
				if (domains.size() >= 1 && StringUtil.isNullOrEmpty(savedDomain))
				{
					clearDomain();
					return domains.get(0);
				}
			}
			else
			{
				// Domain is disabled for editing
				if (domains.size() > 1)
				{
					// if there is more than one domain in domain xml
					for (String domain : domains)
					{
						if (savedDomain.compareToIgnoreCase(domain) == 0)
						{
							domainExist = true;
							break;
						}
					}
					// savedDomain is not in the list, so clear it and use the first domain of the list
					if (!domainExist)
					{
						clearDomain();
						savedDomain = domains.get(0); 
					}
				}
				else if (domains.size() == 1)
				{
					// Only one domain in the list and if preference domain is diff than that in the list, then reset preference value
					if (savedDomain.compareToIgnoreCase(domains.get(0)) != 0)
					{
						clearDomain();
						savedDomain = domains.get(0); 
					}		
				}
			}	
		}
		
		return savedDomain;
	}

    public boolean getRememberpwd()
    {
        // The stored flag counts only when the config allows editing the cache; otherwise false is
        // returned whatever is stored.
        if (Config.getInstance(mContext).getAccounts().allowEditCache())
            return mPrefs.getBoolean(SAVE_PWD, false);
        return false;
    }

    public String getConnectedSSID() {
        // Only read here; the public CONNECTED_SSID key with getEditor() allows writing it.
        return mPrefs.getString(CONNECTED_SSID, "");
    }
    
    public long getConnectedTime() {
        // Returns -1 when no connection time has been stored.
        return mPrefs.getLong(CONNECTED_TIME, -1);
    }
    
    /**
     * Each call returns a new editor, and its changes stay invisible to readers until commit() is
     * called on it.
     */
    public SharedPreferences.Editor getEditor() {
        return mPrefs.edit();
    }
    
    /**
     * Does nothing when the config forbids editing the password. With no stored key, the
     * no-argument SharedKeyCrypto is used. If the crypto holds a key, the password is encrypted
     * and the key is saved as Base16 with bytes 0 and 5 swapped, the form getPasswordOld reads. If
     * there is no key, the password is stored as plain text under USER_PWD and an error is logged.
     */
    @Deprecated
    public void setPasswordOld(String password)
    {
    	AccountsXml acct = Config.getInstance(mContext).getAccounts();
        if (!acct.allowModifyPassword())
            return;

        SharedKeyCrypto crypto;
        String encPassword = null;
        String secretKey = mPrefs.getString(ENCRYPTION_KEY, null);
        
        if (secretKey == null) {
        	// encryption key does not exist
        	crypto = new SharedKeyCrypto();
        } else {
        	crypto = new SharedKeyCrypto(Base16.decode(secretKey));
        }
        
        if (crypto.getSecretKey() != null) {
        	encPassword = crypto.encrypt(password);
        }
        
        SharedPreferences.Editor ed = getEditor();
        if (encPassword != null) {
        	ed.putString(ENCRYPTION_KEY, Base16.encode(obfuscate(crypto.getSecretKey())));
            ed.putString(ENC_USER_PWD, encPassword);
            ed.commit();
        } else {
        	Log.e(TAG, "failed to generate encryption key");
        	ed.putString(USER_PWD, password);
        	ed.commit();
        }
    }
    
    /**
     * Prefers the UserOptionPref password; a null there falls back to the plain USER_PWD key, and
     * to "" when that is also absent. When editing is forbidden, the config default is returned
     * without reading either store.
     */
    public String getPassword() {
    	AccountsXml acct = Config.getInstance(mContext).getAccounts();
        if (acct.allowModifyPassword()) 
        {
        	String pwd = mUserOptionPref.getPassword();
        	if(pwd == null)
        	{
        		pwd = mPrefs.getString(USER_PWD, "");
        	}
        	return pwd;
        }
        
        return acct.passwordDefaultValue();
    }
    /**
     * Ignored when the config forbids editing, leaving the stored password as it was.
     */
    public void setPassword(String password) {
    	AccountsXml acct = Config.getInstance(mContext).getAccounts();
        if (acct.allowModifyPassword()) 
        {
        	mUserOptionPref.setPassword(password);
        }
    }

    /**
     * Like setPassword, ignored when the config forbids editing the password.
     */
    public void setUnverifiedPassword(String password) {
    	AccountsXml acct = Config.getInstance(mContext).getAccounts();
        if (acct.allowModifyPassword()) 
        {
        	mUserOptionPref.setUnverifiedPassword(password);
        }
    }
    
    /**
     * A stored choice wins, and only when none is stored does the default depend on the locale.
     * Locale.equals compares language, country and variant, so only exactly en_US defaults to
     * false; plain "en" or en_GB default to kilometres.
     */
    public boolean isHotspotDistanceKMUnit() {
    	boolean isKM = true;
    	Locale locale = mContext.getResources().getConfiguration().locale;
    	if (locale.equals(Locale.US)) {
    		isKM = false;
    	}
    	return mPrefs.getBoolean(HOTSPOT_DISTANCE_UNIT, isKM);
    }
    
    public void setHotspotDistanceKMUnit (boolean bool) {
    	SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(HOTSPOT_DISTANCE_UNIT, bool);
        ed.commit();
    }
    
    public boolean isHotspotOfflineDataOn() {
    	// Returns false when never stored.
    	return mPrefs.getBoolean(HOTSPOT_OFFLINE_DATA_ON, false);
    }
    
    public void setHotspotOfflineDataOn (boolean bool) {
    	SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(HOTSPOT_OFFLINE_DATA_ON, bool);
        ed.commit();
    }

    public void clearDomain() {
        // Stores "" rather than removing the key; getDomain treats "" as no saved domain.
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString(USER_DOMAIN, "");
        e.commit();
    }
    
    public void clearPrefix() {
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString(PREFIX, "");
        e.commit();
    }
    
    public boolean isUsingWifiA() {
        // The defaults are true, so the A copy is assumed for each of these four databases until a
        // setter stores false.
        return mPrefs.getBoolean(USING_WIFI_A, true);
    }
    
    public boolean isUsingBlacklistDbA() {
        return mPrefs.getBoolean(USING_BLNWRK_DB_A, true);
    }
    
    public boolean isUsingFalsePositiveDbA() {
        return mPrefs.getBoolean(USING_FPNWRK_DB_A, true);
    }
    
    public boolean isUsingHotspotDbA() {
        return mPrefs.getBoolean(USING_HSF_DB_A, true);
    }
    
    public boolean isDbSelectorExists() {
        // Reads the same key with opposite defaults, and the two results are equal only when the
        // key is stored, so this returns true exactly when USING_WIFI_A has been written.
        return (mPrefs.getBoolean(USING_WIFI_A, true) == mPrefs.getBoolean(USING_WIFI_A, false) 
                ? true : false);
    }
    
    public void setLaunchTime() {
        // Records the time only while none is stored, so later calls keep the first launch time;
        // after clearPrefs the next call records a new one.
        if (getLaunchTime() == 0)
        {
            SharedPreferences.Editor ed = getEditor();
            ed.putLong(LAUNCH_TIME, System.currentTimeMillis());
            ed.commit();
        }
    }
    
    public long getLaunchTime() {
        // Returns 0 when no launch time has been recorded.
        return mPrefs.getLong(LAUNCH_TIME, 0);
    }

    public void setUsingWifiA(boolean bool) {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(USING_WIFI_A, bool);
        ed.commit();
    }
    
    public void setUsingBlacklistDbA(boolean usingA) {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(USING_BLNWRK_DB_A, usingA);
        ed.commit();
    }
    
    public void setUsingFalsePositiveDbA(boolean usingA) {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(USING_FPNWRK_DB_A, usingA);
        ed.commit();
    }
    
    public void setUsingHotspotDbA(boolean usingA) {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(USING_HSF_DB_A, usingA);
        ed.commit();
    }
    
    /**
     * A missing key and the stored "null" sentinel both produce the current time in milliseconds.
     * The value is written back on every call, so the first generated timestamp stays the same
     * until resetClientIDTimestamp.
     */
    public String getClientIDTimestamp(){
    	String ts = mPrefs.getString(CLIENT_ID_TIME_STAMP, ""+NULL);
    	if(ts.equals(NULL))
    		ts = ""+System.currentTimeMillis();
    	setClientIDTimestamp(ts);
    	return ts;
    	
    }
    
    public void setClientIDTimestamp(String ts){
    	SharedPreferences.Editor ed = getEditor();
    	ed.putString(CLIENT_ID_TIME_STAMP, ts);
    	ed.commit();
    }
    
    public void resetClientIDTimestamp(){
    	// Stores the sentinel instead of removing the key, so the next getClientIDTimestamp call
    	// creates a new timestamp.
    	setClientIDTimestamp(""+NULL);
    }
    
    public String getDialerCounter(){    	
    	// Passes the stored counter, 0 when absent, and 3 to Usid.getEncodedCounter; no method
    	// here writes DIALER_COUNTER.
    	return Usid.getEncodedCounter( mPrefs.getLong(DIALER_COUNTER, 0),3);
    }
    
    public long getDialerCounterNumeric(){    	
		// The raw counter behind getDialerCounter, 0 when absent.
		return mPrefs.getLong(DIALER_COUNTER, 0);
    }
    
    public long getProbeDialerCounter(){
    	// Returns 0 when nothing has been stored.
    	return mPrefs.getLong(PROBE_DIALER_COUNTER, 0);
    }
    
    public void setProbeDialerCounter(long dialerCounter)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putLong(PROBE_DIALER_COUNTER, dialerCounter);
    	ed.commit();
    }
    
    public void setCredVerifiedTime(long lastCredCheckAllowTime)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putLong(CREDENTIALS_VERIFIED_TIME, lastCredCheckAllowTime);
    	ed.commit();
    }
    
    public long getCredVerifiedTime()
    {
    	// Returns 0 when no verification time has been stored.
    	long credTimeStamp =  mPrefs.getLong(CREDENTIALS_VERIFIED_TIME, 0);
    	return credTimeStamp;
    }
    
    public void setProfileID(String profileId)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putString(PROFILE, profileId);
    	ed.commit();
    }
    
    public void setPin(String pin)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putString(PIN, pin);
    	ed.commit();
    }
    
    public void setEmail(String email)
    {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putString(EMAIL, email);
    	ed.commit();
    }
    
    public String getProfileID()
    {
    	String pin = mPrefs.getString(PROFILE,"");
    	return pin;
    }
    
    public String getPin()
    {
    	String pin = mPrefs.getString(PIN,"");
    	return pin;
    }
    
    public String getEmail()
    {
    	String email = mPrefs.getString(EMAIL,"");
    	return email;
    }
    
    public boolean isAllNotificationsEnabled() {
    	// Defaults to true, so all notifications count as enabled until a value is stored.
    	return mPrefs.getBoolean(ALL_NOTIFICATION_ENABLE_STATE, true);
    }
    
    public boolean isScanNotificationsPrefPresent() {
    	// Used by migrateNotificationPrefs to decide whether the scan setting still has to be
    	// moved.
    	return mPrefs.contains(SCAN_NOTIFICATION_ENABLE_STATE);
    }
    
    public boolean isScanNotificationsEnabled() {
    	return mPrefs.getBoolean(SCAN_NOTIFICATION_ENABLE_STATE, true);
    }
    
    public void removeScanNotificationsEnabled() {
    	SharedPreferences.Editor ed = getEditor();
    	ed.remove(SCAN_NOTIFICATION_ENABLE_STATE);
    	ed.commit();
    }
    
    public void setAllNotificationsEnableState(boolean enableState) {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putBoolean(ALL_NOTIFICATION_ENABLE_STATE, enableState);
    	ed.commit();
    }
    
    public void setImportantNotificationsEnableState(boolean enable) {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putBoolean(IMPORTANT_NOTIFICATION_ENABLE_STATE, enable);
    	ed.commit();
    }
    
    public boolean isImportantNotificationsEnabled() {
    	// Defaults to true when never stored.
    	return mPrefs.getBoolean(IMPORTANT_NOTIFICATION_ENABLE_STATE, true);
    }

    public long getNextNotificationtime() {
        // Returns 0 when no next notification time has been stored.
        return mPrefs.getLong(NEXT_SCAN_NOTIFICATION_TIME, 0);
    }
    
    public void setNextNotificationtime(long stime) {
        SharedPreferences.Editor ed = getEditor();
        ed.putLong(NEXT_SCAN_NOTIFICATION_TIME, stime);
        ed.commit();
    }
    
    public boolean getNotificationSnoozeState() {
    	// Returns false when never stored.
    	return mPrefs.getBoolean(SCAN_NOTIFICATION_SNOOZE_STATE, false);
    }
    
    public void setScanNotificationSnoozeState(boolean enableState) {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putBoolean(SCAN_NOTIFICATION_SNOOZE_STATE, enableState);
    	ed.commit();
    }
    
    public void setLastSearchHSFPreviewTime(long time) {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putLong(LAST_SEARCH_HSF_PREVIEW_TIME, time);
    	ed.commit();
    }
    
    public long getLastSearchHSFPreviewTime() {
    	// Returns 0 when no preview time has been stored.
    	return mPrefs.getLong(LAST_SEARCH_HSF_PREVIEW_TIME, 0);
    }
    
    public void setOfflineUpdateRetryHours(int hours) {
    	SharedPreferences.Editor ed = getEditor();
    	ed.putInt(OFFLINE_UPDATE_RETRY_HOURS, hours);
    	ed.commit();
    }
    
    public int getOfflineUpdateRetryHours() {
    	// Defaults to 1 when no retry interval has been stored.
    	return mPrefs.getInt(OFFLINE_UPDATE_RETRY_HOURS, 1);
    }
    
    public int getOfflineDLStatus() {
    	// Returns 0 when no status has been stored.
    	return mPrefs.getInt(OFFLINE_DL_STATUS, 0);
    }
    
    public void setOfflineDLStatus(int status) {
    	Log.d("OM.HotspotDownload", "setOfflineDLStatus(int status):", status);
    	SharedPreferences.Editor ed = getEditor();
    	ed.putInt(OFFLINE_DL_STATUS, status);
    	ed.commit();
    }
    
    /**
     * Builds one entry per HotspotRegions constant in declaration order, which the LinkedHashMap
     * keeps. Each flag is read from the region name plus "-selectedTravelPreference" and defaults
     * to true, so a region that was never saved counts as selected.
     */
    public LinkedHashMap<String, Boolean> getRegionsTravelPreferenceSelected() {
    	LinkedHashMap<String, Boolean> map = new LinkedHashMap<String, Boolean>();
    	for(int i = 0; i < HotspotDownloadRegionsMapping.HotspotRegions.values().length; i++) {
    		map.put(HotspotDownloadRegionsMapping.HotspotRegions.values()[i].name(),
                    mPrefs.getBoolean(HotspotDownloadRegionsMapping.HotspotRegions.values()[i].name() 
                    + "-selectedTravelPreference", true));
    	}
    	return map;
    }
    
    /**
     * Writes every key of the map in one commit, and regions missing from the map keep their
     * stored flag. Each value is unboxed, so the map must not hold null values.
     */
    public void setRegionsTravelPreferenceSelected(LinkedHashMap<String, Boolean> map) {
    	SharedPreferences.Editor ed = getEditor();
    	Set<String> regions = map.keySet();
    	for (String r : regions) {
    		ed.putBoolean(r + "-selectedTravelPreference", map.get(r));
    	}
    	ed.commit();
    }
    
    public boolean isTravelPreferenceFirstLaunch() {
    	// Defaults to true, so the first launch is assumed until false is stored.
    	return mPrefs.getBoolean(TRAVEL_PREFERENCE_FIRST_LAUNCH, true);
    }
    
    public void setTravelPreferenceFirstLaunch(boolean bool) {
    	SharedPreferences.Editor ed = getEditor();
		ed.putBoolean(TRAVEL_PREFERENCE_FIRST_LAUNCH, bool);
		ed.commit();
    }
    
    public boolean isTravelPreferenceFirstLaunchOnStop() {
    	// Defaults to false when never stored.
    	return mPrefs.getBoolean(TRAVEL_PREFERENCE_FIRST_LAUNCH_ON_STOP, false);
    }
    
    public void setTravelPreferenceFirstLaunchOnStop(boolean bool) {
    	SharedPreferences.Editor ed = getEditor();
		ed.putBoolean(TRAVEL_PREFERENCE_FIRST_LAUNCH_ON_STOP, bool);
		ed.commit();
    }
    
	public String getTravelPreferenceHomeCountry() {
		// Returns "" when no home country has been stored.
		return mPrefs.getString(TRAVEL_PREFERENCE_HOME_COUNTRY, "");
	}
	
	public void setTravelPreferenceHomeCountry(String homeCountry) {
    	SharedPreferences.Editor ed = getEditor();
		ed.putString(TRAVEL_PREFERENCE_HOME_COUNTRY, homeCountry);
		ed.commit();
    }
	
	public boolean showTravelPreferenceHomeCountryFragmentDialog() {
        // Defaults to false when never stored.
        return mPrefs.getBoolean(SHOW_TRAVEL_PREFERENCE_HOME_COUNTRY_DIALOG, false);
	}
	
	public void setShowTravelPreferenceHomeCountryFragmentDialog(boolean show) {
        SharedPreferences.Editor ed = getEditor();
        ed.putBoolean(SHOW_TRAVEL_PREFERENCE_HOME_COUNTRY_DIALOG, show);
        ed.commit();
	}
	
	public void setWhatsNewDisplayLaunchPreference(boolean bool) {
    	SharedPreferences.Editor ed = getEditor();
		ed.putBoolean(WHATS_NEW_DISPLAY_LAUNCH, bool);
		ed.commit();
    }
	
	public boolean isWhatsNewDisplayed() {
    	// Returns false until the flag is stored.
    	return mPrefs.getBoolean(WHATS_NEW_DISPLAY_LAUNCH, false);
    }
	
	public String getOfflineRegionsStatus() {
		// Kept as a single string; returns "" when absent.
		return mPrefs.getString(OFFLINE_REGIONS_STATUS, "");
	}
	
	public void setOfflineRegionsStatus(String statusMap) {
    	SharedPreferences.Editor ed = getEditor();
		ed.putString(OFFLINE_REGIONS_STATUS, statusMap);
		ed.commit();
    }
	
	/**
	 * Always returns exactly these four site types, each defaulting to true; their names serve as
	 * bare preference keys with no prefix.
	 */
	public Map<String, Boolean> getHSFSiteTypeFilter(){
		Map<String, Boolean> filter = new HashMap<String, Boolean>();
		filter.put("RESTAURANT", mPrefs.getBoolean("RESTAURANT", true));
		filter.put("HOTEL", mPrefs.getBoolean("HOTEL", true));
		filter.put("AIRPORT", mPrefs.getBoolean("AIRPORT", true));
		filter.put("OTHER", mPrefs.getBoolean("OTHER", true));
		return filter;
	}
	
	/**
	 * Each map key is written as a bare preference key, and keys other than the four read by
	 * getHSFSiteTypeFilter are stored but not read back here. Values are unboxed, so none may be
	 * null.
	 */
	public void setHSFSiteTypeFilter(Map<String, Boolean> filter){
		SharedPreferences.Editor ed = getEditor();
		Set<String> filterKeys = filter.keySet();
		for (String r : filterKeys) {
    		ed.putBoolean(r, filter.get(r));
    	}
		ed.commit();
	}
	
	public String getRegionLastOfflineDlMd5sum(String region) {
		// The key for each region is the region string plus "-md5sum"; returns "" when nothing is
		// stored.
		return mPrefs.getString(region + "-md5sum", "");
	}
	
	public void setRegionLastOfflineDlMd5sum(String region, String md5sum) {
        SharedPreferences.Editor ed = getEditor();
        ed.putString(region + "-md5sum", md5sum);
        ed.commit();
	}
    
	/**
	 * Clear preference.
	 */
	public void clearPrefs() {
	    // Clears only the default preference file. The GCM transaction file and the values held by
	    // UserOptionPref stay, and the cached mDebug, mTest and VPN fields keep their old values.
	    SharedPreferences.Editor ed = getEditor();
	    ed.clear();
	    ed.commit();
	}
	
    @Override
    public String toString()
    {
        // Goes through getPrefix() and getDomain(), so building this text can erase a stored
        // prefix or domain that the config rules reject. Password and pin are reported only as
        // empty or not empty, and the username passes through Util.getLogFilteredString.
        StringBuilder sb = new StringBuilder();
        sb.append("### UserPref\n");
        sb.append("getClientID=");
        sb.append(ApplicationPrefs.getInstance(mContext).getClientID());
        sb.append("\ngetPrefix=");
        sb.append(getPrefix());
        sb.append("\ngetUsername=");
        sb.append(Util.getLogFilteredString(StringUtil.null2Empty(getUserName()), 2));
        sb.append("\ngetDomain=");
        sb.append(getDomain());
        sb.append("\ngetPassword=");
        sb.append(getPassword().length() > 0 ? "not empty" : "empty");
        sb.append("\ngetRememberpwd=");
        sb.append(getRememberpwd());
        sb.append("\ngetprofileID=");
        sb.append(getProfileID());
        sb.append("\ngetPin=");
        sb.append(StringUtil.isNullOrEmpty(getPin()) ? "empty" : "not empty");
        sb.append("\n");
        return sb.toString();
    }
    
    /*
     * migrate AUTO_CONNECT preference to AUTO_CONNECT_NEW
     * */
    public void migrateAutoConnectPref(){
    	
    	// Unlike the constructor, this overwrites AUTO_CONNECT_NEW every time, so a choice made
    	// through setAutoconnect is replaced by the boolean AUTO_CONNECT value, or by 2 when that
    	// key is absent.
    	SharedPreferences.Editor ed = mPrefs.edit();
    	
    	if(mPrefs.contains(AUTO_CONNECT)){
    		if(mPrefs.getBoolean(AUTO_CONNECT, false)){
    			ed.putInt(AUTO_CONNECT_NEW, AUTOCONNECT_PREF_SET_TRUE);
    			ed.commit();
    		}else{
    			ed.putInt(AUTO_CONNECT_NEW, AUTOCONNECT_PREF_SET_FALSE);
    			ed.commit();
    		}
    		
    	}else{
    		ed.putInt(AUTO_CONNECT_NEW, AUTOCONNECT_PREF_NOT_SET);
    		ed.commit();
    	}
    }
    
    public void removeAutoconnectPref(){
    	// Writes 2 instead of removing the key, so autoConnectPrefExists returns false, while the
    	// constructor's conversion, which runs only when the key is missing, is still skipped.
    	SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt(AUTO_CONNECT_NEW, AUTOCONNECT_PREF_NOT_SET);
    	ed.commit();
    }
    
    /*
     * Store registered GCM regID 
     */
    public void storeRegistrationId(String regId, int appVersion)
    {
         // Writes the registration ID and app version in one commit, so they are stored together.
         SharedPreferences.Editor editor = getEditor();
         editor.putString(GCM_REG_ID, regId);
         editor.putInt(PROPERTY_APP_VERSION, appVersion);
         editor.commit();   
    }
    
    public String getRegistrationId()
    {
    	// Returns "" and logs a message when no ID is stored.
    	String registrationId = mPrefs.getString(GCM_REG_ID, "");
        if (StringUtil.isNullOrEmpty(registrationId)) {
        	Log.i(TAG, "Registration not found.");
            return "";
        }
        return registrationId;
    }
    
    public int getAppVersion() {
        // Returns Integer.MIN_VALUE when never stored, which differs from any positive version
        // code.
        return mPrefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }
    /**
     * Stores the device settings language.
     */
    public void storeLanguage(String language)
    {
         SharedPreferences.Editor editor = getEditor();
         editor.putString(DEVICE_SETTINGS_LANGUAGE, language);
         editor.commit();   
    }
    
    public String getLanguage()
    {
    	// Returns "" when no language has been stored.
    	return mPrefs.getString(DEVICE_SETTINGS_LANGUAGE, "");
    }
    
	/*
	 * Store transaction ID for GCM on an array
	 */

	public void storeGcmTransId(String transId) {
		// Uses its own private preference file, so clearPrefs does not touch it. The list is kept
		// as keys transId_0, transId_1 and so on, plus a count under transId_size.
		final SharedPreferences prefs = mContext.getSharedPreferences(GCM_PREFERENCE_NAME, Context.MODE_PRIVATE);
		int gcmTransIdSize = prefs.getInt(GCM_TRANSID_NAME + "_size", -1);
		SharedPreferences.Editor editor = prefs.edit();
		// A missing count reads as -1 and is set to 0, so both branches write at the next free
		// index. Example: with a count of 2, transId_2 is written and the count becomes 3; an
		// empty store writes transId_0 and stores 1.
		if (gcmTransIdSize == -1) {
			gcmTransIdSize = 0;
			editor.putString(GCM_TRANSID_NAME + "_" + 0, transId);
		} else {
			editor.putString(GCM_TRANSID_NAME + "_" + gcmTransIdSize, transId);
		}
		editor.putInt(GCM_TRANSID_NAME + "_size", gcmTransIdSize + 1);
		editor.commit();
	}

	/*
	 * Get transaction ID for GCM from an array
	 */
	public String[] getGcmTransId() {
		
		final SharedPreferences prefs = mContext.getSharedPreferences(GCM_PREFERENCE_NAME, Context.MODE_PRIVATE);
		int gcmTransIdSize = prefs.getInt(GCM_TRANSID_NAME + "_size", -1);
		mGcmTransId = null;
		// Returns null when the count is absent or 0; otherwise returns an array of that length,
		// in which an index missing from the file gives a null element.
		if (gcmTransIdSize > 0) {
			mGcmTransId = new String[gcmTransIdSize];
			for (int i = 0; i < gcmTransIdSize; i++)
				mGcmTransId[i] = prefs.getString(GCM_TRANSID_NAME + "_" + i, null);
		}
		return mGcmTransId;
	}

	/**
	 * Clears the store for the Transaction Ids.
	 */

	public void clearGcmTransIdStore() {
		final SharedPreferences prefs = mContext.getSharedPreferences(GCM_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing count reads as 0 here, so only the count removal runs. Each entry is removed
		// with its own commit and the count last, after which storeGcmTransId starts again at
		// index 0.
		int gcmTransIdSize = prefs.getInt(GCM_TRANSID_NAME + "_size", 0);
		if (gcmTransIdSize > 0) {
			for (int i = 0; i < gcmTransIdSize; i++)
				prefs.edit().remove(GCM_TRANSID_NAME + "_" + i).commit();
		}
		prefs.edit().remove(GCM_TRANSID_NAME + "_size").commit();
	}
	
	public void setWhiteListcopied(boolean isCopied) 
	{
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(WHITELIST_DB, isCopied);
        editor.commit();
	}
	
	public Boolean isWhiteListDbCopied() 
	{
        // Returns false when never stored.
        return mPrefs.getBoolean(WHITELIST_DB, false);
	}
	/**
	 * Returns the stored prefix without applying the config rules
	 */
	String getSavedPrefix()
	{
		// Never erases anything, unlike getPrefix; returns "" when absent.
		return  mPrefs.getString(PREFIX, "");
	}
	/**
	 * Returns the stored domain without applying the config rules
	 */
	String getSavedDomain()
	{
		// Never erases anything, unlike getDomain; returns "" when absent.
		return  mPrefs.getString(USER_DOMAIN, "");
	}
	
	public void setAuthCheckResult(String authCheckresult)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putString(AUTH_CHECK_RESULT, authCheckresult);
		editor.commit();
	}

    public String getAuthCheckResult()
    {
        // Returns "" when no result has been stored.
        return mPrefs.getString(AUTH_CHECK_RESULT, "");
    }
    
    public void setCredentialsCheckState(boolean isChecked)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(CREDENTIALS_CHECKED, isChecked);
        editor.commit();
    }

    public boolean areCredentialsChecked()
    {
        // Defaults to true, so credentials count as checked until setCredentialsCheckState(false)
        // is stored.
        return mPrefs.getBoolean(CREDENTIALS_CHECKED, true);
    }
	
	/*
	 * Which NAI was used when credentialsCheck was performed.
	 */
	public void setPreviousNAIForAuthCheck(String nai)
	{
		SharedPreferences.Editor editor = getEditor();
        editor.putString(PREVIOUS_AUTH_CHECK_NAI, nai);
        editor.commit();
	}
	
	public String getPreviousNAIForAuthCheck()
	{
		// Returns "" when no NAI has been stored.
		return mPrefs.getString(PREVIOUS_AUTH_CHECK_NAI, ""); 
	}
	/**
	 * Result of the previous credential check.
	 */ 
	public void setPreviousAuthCheck(String authCheckresult)
	{
		SharedPreferences.Editor editor = getEditor();
        editor.putString(PREVIOUS_AUTH_CHECK_RESULT, authCheckresult);
        editor.commit();
	}

    public String getPreviousAuthCheck()
    {
        // Returns "" when no previous result has been stored.
        return mPrefs.getString(PREVIOUS_AUTH_CHECK_RESULT, "");
    }
	
	/**
	 *  Flag to indicate whether ISEEL keys are valid or not.
	 */
	public void setISEELKeysValid(boolean valid)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(ISEEL_KEYS_VALID, valid);
		editor.commit();
	}
	
	public boolean isISEELKeysValid()
	{
		// Returns false until a value is stored.
		return mPrefs.getBoolean(ISEEL_KEYS_VALID, false);
	}
	
	/**
	 * Stores the number of remaining credential check retries
	 */
	public void setCredentialsCheckRemainingRetry(int times)
	{
		SharedPreferences.Editor ed = getEditor();
        ed.putInt(CREDENTIALS_CHECKED_REMAINING_RETRY,times);
        ed.commit();
	}
	
	/**
	 * Returns the number of remaining credential check retries.
	 */
	public int getCredentialsCheckRemainingRetry()
	{
		// Falls back to CHECK_CREDENTIALS_RETRY_LIMIT, 3, when no count is stored, so an unset
		// store allows the full number of retries.
		return mPrefs.getInt(CREDENTIALS_CHECKED_REMAINING_RETRY, CHECK_CREDENTIALS_RETRY_LIMIT);
	}
	/**
     * removes obsolete preferences
     */
    public void removeObsoletePreferences()
    {
        // Removes these six keys in one commit; the "-md5sum" keys for each region, written by
        // setRegionLastOfflineDlMd5sum, are separate and stay.
        SharedPreferences.Editor editor = getEditor();
        editor.remove(FIRST_OFFLINE_DL_AFTER_POWER_ON);
        editor.remove(OFFLINE_DL_FINISH_PERCENTAGE);
        editor.remove(LAST_OFFLINE_DL_STATUS);
        editor.remove(LAST_OFFLINE_DL_TIME);
        editor.remove(OFFLINE_DL_UPGRADE_STATUS);
        editor.remove(LAST_OFFLINE_DL_MD5SUM);
        editor.commit();
    }
    // RTN pre-auth credential rejections
    public void saveRTNPreAuthCredRejected(boolean credsRejected){
    	SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(RTN_PREAUTH_CREDS_REJECTED, credsRejected);
        editor.commit();
    }
    
    public boolean getRTNPreAuthCredRejected() {
    	// Returns false when never stored.
    	return mPrefs.getBoolean(RTN_PREAUTH_CREDS_REJECTED, false);
    }
    
    /*
     * Moves the old scan notification setting to the all/important notification settings.
     */
    public void migrateNotificationPrefs() {
    	// Runs only while the scan key exists. Its value is copied to both the all and the
    	// important setting, and then the key is removed, so later calls take the else branch and
    	// leave the newer settings alone.
    	if (isScanNotificationsPrefPresent()) {
    		boolean enabled = false;
    		if (isScanNotificationsEnabled()) {
    			enabled = true;
    			setAllNotificationsEnableState(true);
    			setImportantNotificationsEnableState(true);
    		}
    		else {
    			setAllNotificationsEnableState(false);
    			setImportantNotificationsEnableState(false);
    		}
    		removeScanNotificationsEnabled();
    		Log.i(TAG, "Migrated notification preferences... NotificationsEnabled = ", enabled);
    	}
    	else {
    		Log.i(TAG, "Migration of notification preferences not required...");
    	}
    }
    
    public void saveAllowAppToLaunchVpn(boolean allow){
    	// Updates the cached field first so allowAppToLaunchVpn reflects the change at once, then
    	// commits.
    	mIsAllowAppToLaunchVpn = allow;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(VPN_APP_PERMISSION, allow);
        editor.commit();
    }
    
    public boolean allowAppToLaunchVpn(){
    	// Returns the cached field loaded by getInstance, which is false when nothing was stored.
    	return mIsAllowAppToLaunchVpn;
    }
    
    public boolean isVpnEnabled() {
    	// Read directly from storage with default true; no method here writes VPN_PREF.
    	return mPrefs.getBoolean(VPN_PREF, true);
    }
    
    public void setVpnMode(int vpnMode){
    	// Field and store are updated together, and getVpnMode reads only the field.
    	mVpnMode = vpnMode;
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(VPN_MODE, mVpnMode);
		editor.commit();
    }
    
    public int getVpnMode(){
    	return mVpnMode;
    }
    
    public void setVpnHostName(String hostName){
		// Lower-cases with Locale.ENGLISH so the result does not depend on the device locale; for
		// example, "Host-A" becomes "host-a". The name must not be null.
		mVpnHostName = hostName.toLowerCase(Locale.ENGLISH);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(VPN_LOCATION, mVpnHostName);
		editor.commit();
    }
    
    /**
     * When the cached host name is null or empty, the config default is taken and cached in the
     * field only, not written to storage, so the next getInstance call reloads "" and the config
     * is read again. When no VpnConfig exists, the cached value is returned unchanged.
     */
    public String getVpnHostName(){
    	if (StringUtil.isNullOrEmpty(mVpnHostName)) {
			VpnConfig vpnConfig = Config.getInstance(mContext).getVpnConfig();
			if (vpnConfig != null) {
				mVpnHostName = vpnConfig.getDefaultHostName();
			}
		}

		return mVpnHostName;
    }
}
